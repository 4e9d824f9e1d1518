/*
 * Carries the content string of a task, read from JSON by fromJson.
 */
package com.dorridor.gysdk.api.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务附加信息（搜索类任务的搜索内容）。
 */
public class TaskDataDetail implements Serializable {

    private String content;

    public static TaskDataDetail fromJson(JSONObject jsonObject) {
        // A null object gives a null detail, and a missing content key leaves content null.
        if (jsonObject == null) return null;
        TaskDataDetail detail = new TaskDataDetail();
        detail.content = jsonObject.optString("content", null);
        return detail;
    }

    public String getContent() {
        return content;
    }
}
