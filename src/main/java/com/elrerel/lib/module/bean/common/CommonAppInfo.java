/*
 * Plain data holder for host app details; versionCode is a long, not an int.
 */
package com.elrerel.lib.module.bean.common;

/**
 * 宿主应用信息 (sent to web pages)
 */
public class CommonAppInfo {

    public String appName;
    public String packageName;
    public String versionName;
    public long versionCode;
    public String sdkVersion;
}
