/*
 * Parses a task's configuration from a JSONObject into a Serializable bean. fromJson fills every
 * field and uses a default when a key is missing: int fields become 0, string fields null, and
 * reviewTime null when it is absent or JSON null. A null JSONObject returns null instead of an
 * empty config.
 */
package com.dorridor.gysdk.api.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class TaskConfig implements Serializable {
    private String deviceModel;
    private int osLimit;
    private int priority;
    /**
     * Boxed so that a missing review time stays null instead of being read as 0.
     */
    private Long reviewTime;
    private int reviewType;
    private int runtime;
    private String systemVersion;
    private String systemVersionMin;
    private int timeLimit;

    public static TaskConfig fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TaskConfig taskConfig = new TaskConfig();
        // optInt also converts numbers given as strings or decimals, so "30" gives 30 and 2.9
        // gives 2.
        taskConfig.setTimeLimit(jsonObject.optInt("timeLimit", 0));
        taskConfig.setReviewType(jsonObject.optInt("reviewType", 0));
        // isNull is true for a missing key as well as a JSON null, so in both cases reviewTime
        // stays null; otherwise optLong reads the value and gives 0 if it cannot be read as a
        // number.
        taskConfig.setReviewTime(jsonObject.isNull("reviewTime") ? null : jsonObject.optLong("reviewTime"));
        taskConfig.setRuntime(jsonObject.optInt("runtime", 0));
        // The null fallback is returned when the key is missing, so an absent version stays null
        // rather than an empty string.
        taskConfig.setSystemVersion(jsonObject.optString("systemVersion", null));
        taskConfig.setSystemVersionMin(jsonObject.optString("systemVersionMin", null));
        taskConfig.setDeviceModel(jsonObject.optString("deviceModel", null));
        taskConfig.setPriority(jsonObject.optInt("priority", 0));
        taskConfig.setOsLimit(jsonObject.optInt("osLimit", 0));
        return taskConfig;
    }

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public int getOsLimit() {
        return this.osLimit;
    }

    public int getPriority() {
        return this.priority;
    }

    public Long getReviewTime() {
        return this.reviewTime;
    }

    public int getReviewType() {
        return this.reviewType;
    }

    public int getRuntime() {
        return this.runtime;
    }

    public String getSystemVersion() {
        return this.systemVersion;
    }

    public String getSystemVersionMin() {
        return this.systemVersionMin;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsLimit(int osLimit) {
        this.osLimit = osLimit;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setReviewTime(Long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public void setReviewType(int reviewType) {
        this.reviewType = reviewType;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setSystemVersionMin(String systemVersionMin) {
        this.systemVersionMin = systemVersionMin;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }
}
