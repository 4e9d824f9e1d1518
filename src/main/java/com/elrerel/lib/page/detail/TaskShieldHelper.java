/*
 * Toggles a task's shielded state through the shield API, using the same guard pattern as
 * collecting. Both public overloads reject null arguments and return while the shared requesting
 * flag is set. The private requestShield sets the flag and the callbacks clear it on cancel or
 * finish. On success, CancelShieldEvent is posted whenever the reported state is unshielded, which
 * for the TaskListItem overload is every success.
 */
package com.elrerel.lib.page.detail;

import com.elrerel.lib.module.bean.common.CommonResult;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.interfaces.IShieldListener;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.CommonCallBack;

public class TaskShieldHelper {

    /**
     * Set when a request is sent; while true, calls return without a request; cancel and finish
     * both clear it.
     */
    public static boolean requesting;

    private static void requestShield(final long taskId, CommonCallBack<CommonResult> callback) {
        CommonBuildPostForm postForm = CommonHttpUtils.post()
                .setUrl(CommonApiConstant.API_TASK_SHIELD())
                .addBodyParameter("taskId", taskId);
        // Set just before execute; both public overloads check it first, so only one shield
        // request is pending at a time.
        requesting = true;
        postForm.execute(callback);
    }

    public static void requestShield(final TaskDetailInfo taskDetailInfo, final IShieldListener iShieldListener) {
        // A null detail or listener, or a pending request, returns without a request or a
        // callback.
        if (taskDetailInfo == null || iShieldListener == null || requesting) {
            return;
        }
        requestShield(taskDetailInfo.getTaskId(), new CommonCallBack<CommonResult>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                requesting = false;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                requesting = false;
            }

            @Override
            public void onSuccess(CommonResult result) {
                super.onSuccess(result);
                // Flips the local value and reports it. For example, true becomes false, false is
                // reported and CancelShieldEvent is posted; false becomes true and no event is
                // posted.
                taskDetailInfo.setShielded(!taskDetailInfo.isShielded());
                iShieldListener.result(taskDetailInfo.getTaskId(), taskDetailInfo.isShielded());
                if (!taskDetailInfo.isShielded()) {
                    Bus.getDefault().post(new EventClazz.CancelShieldEvent(taskDetailInfo.getTaskId()));
                }
            }
        });
    }

    public static void requestShield(final TaskListItem taskItem, final IShieldListener iShieldListener) {
        // Same guard as the detail overload.
        if (taskItem == null || iShieldListener == null || requesting) {
            return;
        }
        requestShield(taskItem.taskId, new CommonCallBack<CommonResult>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                requesting = false;
            }

            @Override
            public void onFinished() {
                super.onFinished();
                requesting = false;
            }

            @Override
            public void onSuccess(CommonResult result) {
                super.onSuccess(result);
                // The item's state is not read; false is reported and CancelShieldEvent is posted
                // on every success.
                iShieldListener.result(taskItem.getTaskId(), false);
                Bus.getDefault().post(new EventClazz.CancelShieldEvent(taskItem.getTaskId()));
            }
        });
    }
}
