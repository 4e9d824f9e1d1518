/*
 * Holds one app that a task depends on. fromJson reads it from JSON, and it is exposed only
 * through getters.
 */
package com.dorridor.gysdk.api.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务依赖的应用：名称、包名与下载地址。
 */
public class PlatformDepend implements Serializable {

    private String name;
    private String packageName;
    private String url;

    public static PlatformDepend fromJson(JSONObject jsonObject) {
        // A null object gives null. A missing key leaves its field null rather than empty, because
        // of the null fallback.
        if (jsonObject == null) return null;
        PlatformDepend depend = new PlatformDepend();
        depend.name = jsonObject.optString("name", null);
        depend.packageName = jsonObject.optString("packageName", null);
        depend.url = jsonObject.optString("url", null);
        return depend;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
