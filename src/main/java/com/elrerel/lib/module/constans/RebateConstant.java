/*
 * Builds the SDK's built-in dialogs as SystemDialogBean values: a title, HTML content and buttons
 * in the order passed. Two-button dialogs put the cancel button first and the action second.
 */
package com.elrerel.lib.module.constans;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.dialog.SystemDialogBean;
import com.elrerel.lib.module.bean.dialog.TaskDetailDialogInfo;

import java.util.ArrayList;

/**
 * SDK 内置弹窗
 * Each call builds a new bean. A "cancel" style button closes the dialog; the other button goes
 * to the caller's button listener (or runs its scheme when there is none).
 */
public class RebateConstant {

    public static final String STYLE_CANCEL = "cancel";

    /**
     * The buttons are added to a new ArrayList in argument order, so every bean owns its own list
     * and changing one dialog's buttons leaves the others alone.
     */
    private static SystemDialogBean build(String title, String content, CommonButtonBean... buttons) {
        SystemDialogBean bean = new SystemDialogBean();
        bean.titleHtml = title;
        bean.contentHtml = content;
        bean.buttons = new ArrayList<>();
        for (CommonButtonBean button : buttons) {
            bean.buttons.add(button);
        }
        return bean;
    }

    private static CommonButtonBean cancel(String title) {
        // Cancel buttons get no scheme; the style alone marks them.
        return new CommonButtonBean(title, STYLE_CANCEL, null);
    }

    private static CommonButtonBean confirm(String title, String schemeUrl) {
        // The "confirm" style is a literal here, unlike STYLE_CANCEL; every dialog except the
        // service dialog passes a null scheme.
        return new CommonButtonBean(title, "confirm", schemeUrl);
    }

    public static SystemDialogBean buildUsageStatsPermissionsDialog() {
        return build("开启权限", "完成任务需要开启<b>使用情况访问权限</b>，用于确认任务应用的体验时长，请在设置中开启。",
                cancel("取消"), confirm("去开启", null));
    }

    public static SystemDialogBean buildFilePermissionsDialog() {
        return build("开启权限", "下载和保存图片需要<b>存储权限</b>，请在设置中开启。",
                cancel("取消"), confirm("去开启", null));
    }

    public static SystemDialogBean buildGpsPermissionsDialog() {
        return build("开启权限", "当前任务需要<b>位置信息</b>，请在设置中开启定位权限。",
                cancel("取消"), confirm("去开启", null));
    }

    /**
     * Here the cancel text means leaving the page and the confirm text means staying to keep
     * browsing.
     */
    public static SystemDialogBean buildH5UnfinishedDialog() {
        return build("任务未完成", "还差一点就完成浏览任务了，现在离开将无法获得奖励。",
                cancel("残忍离开"), confirm("继续浏览", null));
    }

    public static SystemDialogBean buildHowScreenshotDialog() {
        return build("如何截图", "同时按住<b>电源键</b>和<b>音量减键</b>即可截图，截图保存在相册中。",
                confirm("我知道了", null));
    }

    public static SystemDialogBean buildSearchCommitDialog() {
        return build("提交成功", "任务已提交审核，审核结果会在任务管理中显示。",
                confirm("我知道了", null));
    }

    public static SystemDialogBean buildServiceDialog() {
        // The only built-in dialog whose confirm button carries its own scheme.
        return build("联系客服", "任务遇到问题？可以联系客服投诉或反馈。",
                cancel("取消"), confirm("联系客服", "rebate-task://1050?channel=customer_service&businessData=complaint_task"));
    }

    /**
     * The in-progress download task; its button reopens that task.
     */
    public static SystemDialogBean buildUnfinishedTaskDialog(TaskDetailDialogInfo taskInfo) {
        // Falls back to a fixed name when the info or its title is null, so a null argument is
        // accepted.
        String name = taskInfo != null && taskInfo.title != null ? taskInfo.title : "下载任务";
        return build("有进行中的任务", "您还有进行中的任务<b>" + name + "</b>，请先完成它。",
                cancel("取消"), confirm("去完成", null));
    }
}
