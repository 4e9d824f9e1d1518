/*
 * Finish outcome whose only content is the dialog to show, read through getDialogInfo.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.dialog.SystemDialogBean;

/**
 * 完成任务结果
 */
public class TaskFinishResult {

    public SystemDialogBean dialogInfo;

    public SystemDialogBean getDialogInfo() {
        return dialogInfo;
    }
}
