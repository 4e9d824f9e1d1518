/*
 * Data with getters and no setters: urlMd5 keeps its own string beside the URL, and surplusSeconds
 * and experienceSeconds are stored separately, with no logic here relating them.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * A page visited during an H5 task: its step, URL and the seconds still to stay on it.
 */
public class TaskDetailH5Record {

    public String title;
    public String url;
    public String urlMd5;
    public int pageNum;
    public long surplusSeconds;
    public long experienceSeconds;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlMd5() {
        return urlMd5;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getSurplusSeconds() {
        return surplusSeconds;
    }

    public long getExperienceSeconds() {
        return experienceSeconds;
    }
}
