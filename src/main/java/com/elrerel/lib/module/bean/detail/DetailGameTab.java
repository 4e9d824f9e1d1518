/*
 * Tab data with getters only: a title and subtitle for display, and a type string that tells tabs
 * apart.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * A tab of a game task's sub-task list.
 */
public class DetailGameTab {

    public String title;
    public String subtitle;
    public String type;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getType() {
        return type;
    }
}
