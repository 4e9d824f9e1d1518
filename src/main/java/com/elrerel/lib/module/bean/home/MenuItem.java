/*
 * One home menu entry with an image, a title and a scheme, read through plain getters.
 */
package com.elrerel.lib.module.bean.home;

/**
 * 首页菜单
 */
public class MenuItem {

    public String imageUrl;
    public String title;
    public String schemeUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public MenuItem() {
    }

    /**
     * Fills all three fields at once; the no-argument constructor leaves them null so they can be
     * set one at a time.
     */
    public MenuItem(String imageUrl, String title, String schemeUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.schemeUrl = schemeUrl;
    }
}
