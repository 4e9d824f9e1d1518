/*
 * Model shared by the screenshot, search and game detail pages, holding flags, timers, scheme
 * strings, app and market info, buttons, and one nullable section for each part of the page. The
 * apply state is a string compared against the two constants. Setters exist only for the fields a
 * page changes locally: collected, shielded, the countdown, the cancel scheme, and the review
 * score and text. dataFeedback is created on first use, so callers can add entries without
 * checking for null.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.bean.common.CommonButtonBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page model of the screenshot, search and game detail pages: the task's state and every section
 * the pages render.
 */
public class TaskDetailInfo {

    /**
     * Values of taskState; TaskDetailDialogInfo compares the same literal "already_apply" inline
     * rather than using this constant.
     */
    public static final String STATE_NOT_APPLY = "not_apply";
    public static final String STATE_ALREADY_APPLY = "already_apply";

    public long taskId;
    public String taskType;
    public String taskState;
    public String source;
    /**
     * A long here, while TaskDetailH5 and TaskDetailDialogInfo hold token as a String, so moving
     * it between them needs a conversion.
     */
    public long token;
    public boolean collected;
    public boolean shielded;
    /** Seconds left to finish an applied task. */
    public long countDownSeconds;
    /**
     * applyTime, initAppExperienceSeconds and experienceSeconds have the same names as AppInfo's
     * fields, but here they sit at task level.
     */
    public long applyTime;
    public long initAppExperienceSeconds;
    public long experienceSeconds;
    /**
     * Scheme strings are stored as given, with no parsing; each may be null when the JSON omits
     * it.
     */
    public String cancelTaskScheme;
    public String openMarketScheme;
    public String orderRuleSchemeUrl;
    public String scSchemeUrl;
    public String agreementContent;
    public String noticeContent;
    /**
     * reviewScore and reviewContent have setters, so a review entered on the page can be kept in
     * this model.
     */
    public boolean reviewShow;
    public int reviewScore;
    public String reviewContent;
    public AppInfo appApkInfo;
    public AppMarketInfo appMarketInfo;
    /**
     * buttonInfo holds a single button and buttonInfoList holds several; either may be null.
     */
    public CommonButtonBean buttonInfo;
    public List<CommonButtonBean> buttonInfoList;
    public List<DetailGameTab> gameTabList;
    public TaskInfo taskInfo;
    public TaskExplain taskExplain;
    public TaskUserInfo userInfo;
    public VerifyError verifyError;
    public ScreenshotStep screenshotStep;
    public ScreenshotUpload screenshotUpload;
    public SearchStep searchStep;
    public Map<String, Object> dataFeedback;

    /**
     * Both checks are false for a null or unknown state, so neither one is the negation of the
     * other.
     */
    public boolean alreadyApply() {
        return STATE_ALREADY_APPLY.equals(taskState);
    }

    public boolean isNotApplied() {
        return STATE_NOT_APPLY.equals(taskState);
    }

    /**
     * Returns null when appApkInfo is missing instead of throwing.
     */
    public String getAppPackageName() {
        return appApkInfo == null ? null : appApkInfo.packageName;
    }

    /** Never null: the submit adds its own entries to it. */
    public Map<String, Object> getDataFeedback() {
        // If two threads find the map null at the same time, each can create its own map, and one
        // thread's entries are lost.
        if (dataFeedback == null) dataFeedback = new HashMap<>();
        return dataFeedback;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTaskState() {
        return taskState;
    }

    public String getSource() {
        return source;
    }

    public long getToken() {
        return token;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * collected and shielded change only in this object; nothing in this class sends the change
     * anywhere.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isShielded() {
        return shielded;
    }

    public void setShielded(boolean shielded) {
        this.shielded = shielded;
    }

    public long getCountDownSeconds() {
        return countDownSeconds;
    }

    /**
     * Lets a page store a new remaining time, in seconds, in this model.
     */
    public void setCountDownSeconds(long countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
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

    public String getCancelTaskScheme() {
        return cancelTaskScheme;
    }

    public void setCancelTaskScheme(String cancelTaskScheme) {
        this.cancelTaskScheme = cancelTaskScheme;
    }

    public String getOpenMarketScheme() {
        return openMarketScheme;
    }

    public String getOrderRuleSchemeUrl() {
        return orderRuleSchemeUrl;
    }

    public String getScSchemeUrl() {
        return scSchemeUrl;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public boolean isReviewShow() {
        return reviewShow;
    }

    public int getReviewScore() {
        return reviewScore;
    }

    public void setReviewScore(int reviewScore) {
        this.reviewScore = reviewScore;
    }

    public String getReviewContent() {
        return reviewContent;
    }

    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }

    public AppInfo getAppApkInfo() {
        return appApkInfo;
    }

    public AppMarketInfo getAppMarketInfo() {
        return appMarketInfo;
    }

    public CommonButtonBean getButtonInfo() {
        return buttonInfo;
    }

    public List<CommonButtonBean> getButtonInfoList() {
        return buttonInfoList;
    }

    public List<DetailGameTab> getGameTabList() {
        return gameTabList;
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public TaskExplain getTaskExplain() {
        return taskExplain;
    }

    public TaskUserInfo getUserInfo() {
        return userInfo;
    }

    public VerifyError getVerifyError() {
        return verifyError;
    }

    public ScreenshotStep getScreenshotStep() {
        return screenshotStep;
    }

    public ScreenshotUpload getScreenshotUpload() {
        return screenshotUpload;
    }

    public SearchStep getSearchStep() {
        return searchStep;
    }
}
