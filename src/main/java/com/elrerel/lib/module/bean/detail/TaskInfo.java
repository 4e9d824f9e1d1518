/*
 * Head-card data with getters only: display strings such as the title, the reward and its tip, the
 * marker title, step text and times, plus tag strings and summary tiles. Times are kept as
 * strings, not numbers, so no date arithmetic happens here.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.List;

/**
 * The head card of a task detail.
 */
public class TaskInfo {

    public String title;
    public String desc;
    public String imageUrl;
    public String reward;
    public String rewardTip;
    public String markerTitle;
    public String stepDesc;
    public String taskTip;
    public String taskTime;
    public String verifyTime;
    public List<String> tags;
    /**
     * Each tile is a TaskInfoDesc and may carry its own scheme; the list may be null.
     */
    public List<TaskInfoDesc> descList;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReward() {
        return reward;
    }

    public String getRewardTip() {
        return rewardTip;
    }

    public String getMarkerTitle() {
        return markerTitle;
    }

    public String getStepDesc() {
        return stepDesc;
    }

    public String getTaskTip() {
        return taskTip;
    }

    public String getTaskTime() {
        return taskTime;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<TaskInfoDesc> getDescList() {
        return descList;
    }
}
