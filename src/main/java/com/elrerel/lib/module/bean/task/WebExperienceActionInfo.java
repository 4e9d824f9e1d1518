/*
 * One page visit: the seconds spent on it and the page's title and url, passed to buildData in
 * that order.
 */
package com.elrerel.lib.module.bean.task;

/**
 * 网页浏览记录项
 */
public class WebExperienceActionInfo {

    public long seconds;
    public String title;
    public String url;

    public static WebExperienceActionInfo buildData(long seconds, String title, String url) {
        WebExperienceActionInfo info = new WebExperienceActionInfo();
        info.seconds = seconds;
        info.title = title;
        info.url = url;
        return info;
    }
}
