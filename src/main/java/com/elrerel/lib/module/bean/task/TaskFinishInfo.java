/*
 * Holds the reply returned when a finished task's reward is claimed. It extends CommonResult and
 * is read from JSON through the annotated parser. The wrapped TaskFinishResult's dialog is reached
 * with a null check, and the taskState string decides both removal (needDel) and whether the
 * reward dialog is shown.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonResult;
import com.elrerel.lib.module.bean.dialog.SystemDialogBean;
import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

/**
 * 完成任务后点击领取返回的信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TaskFinishInfo extends CommonResult{

    private TaskFinishResult info;
    private long taskId;
    private String taskState;

    /**
     * Returns null when no result was received, which showRewardDialog relies on.
     */
    public SystemDialogBean getDialogInfo() {
        if (info != null) {
            return info.getDialogInfo();
        }
        return null;
    }

    public TaskFinishResult getInfo() {
        return info;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTaskState() {
        return taskState;
    }

    /**
     * This is true only for the exact value need_del; a null state gives false, because equals is
     * called on the literal.
     */
    public boolean needDel() {
        return "need_del".equals(taskState);
    }

    public void setInfo(TaskFinishResult info) {
        this.info = info;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    /**
     * 是否显示奖励发放的弹窗
     */
    public boolean showRewardDialog() {
        // Both conditions are needed: a normal state with no result or no dialog still gives
        // false.
        return "normal".equals(taskState) && getDialogInfo() != null;
    }

}
