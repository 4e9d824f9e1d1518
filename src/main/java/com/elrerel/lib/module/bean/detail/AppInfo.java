/*
 * Plain data with getters and no setters, so every value arrives through field access or
 * deserialisation; AppMarketInfo extends it unchanged. Sizes and times are longs, so values beyond
 * the int range fit.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * An app a task asks to install and try: where to get it, and the usage time needed since the task was applied for.
 */
public class AppInfo {

    public String appName;
    public String downLoadUrl;
    public String packageName;
    public long size;
    public long applyTime;
    public long initAppExperienceSeconds;
    public long experienceSeconds;

    public String getAppName() {
        return appName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public long getInitAppExperienceSeconds() {
        return initAppExperienceSeconds;
    }

    public long getExperienceSeconds() {
        return experienceSeconds;
    }
}
