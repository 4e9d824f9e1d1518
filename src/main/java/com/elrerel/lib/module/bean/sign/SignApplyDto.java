/*
 * Sign-up outcome model; the one-argument constructor leaves taskId and signItem null and carries
 * only the success flag.
 */
package com.elrerel.lib.module.bean.sign;

/**
 * 签到申请结果 (handed to the web page)
 */
public class SignApplyDto {

    public String taskId;
    public Object signItem;
    public boolean success;

    public SignApplyDto(boolean success) {
        this.success = success;
    }

    public SignApplyDto(String taskId, Object signItem, boolean success) {
        this.taskId = taskId;
        this.signItem = signItem;
        this.success = success;
    }
}
