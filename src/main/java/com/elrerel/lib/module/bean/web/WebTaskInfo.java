/*
 * Web task model; id is a long while taskId is an int, so the two values cannot be used in place
 * of each other.
 */
package com.elrerel.lib.module.bean.web;

import com.elrerel.lib.module.bean.detail.AppInfo;

/**
 * 网页任务
 */
public class WebTaskInfo {

    public long id;
    public int taskId;
    public String token;
    public String showTips;
    public String appName;
    public long experienceSeconds;
    public AppInfo apkInfoDto;
}
