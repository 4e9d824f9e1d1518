/*
 * Download dialog model: task id, type and state, texts, an image, the app to install, the stay
 * time, a button and a reward list, plus a feedback map created on first use.
 */
package com.elrerel.lib.module.bean.dialog;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.bean.task.RewardItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page model of a download task, shown in the download dialog.
 */
public class TaskDetailDialogInfo {

    public long taskId;
    public String taskType;
    public String taskState;
    public String token;
    public String source;
    public String title;
    public String tip;
    public String content;
    public String contentStyle;
    public String imageUrl;
    public long experienceSeconds;
    public AppInfo apkInfo;
    public CommonButtonBean buttonInfo;
    public List<RewardItem> rewardList;
    public Map<String, Object> dataFeedback;

    /**
     * Uses the same literal as TaskDetailInfo.STATE_ALREADY_APPLY; a null or any other state
     * returns false.
     */
    public boolean alreadyApply() {
        return "already_apply".equals(taskState);
    }

    public Map<String, Object> getDataFeedback() {
        // Created on first access, so callers can put entries without a null check.
        if (dataFeedback == null) dataFeedback = new HashMap<>();
        return dataFeedback;
    }
}
