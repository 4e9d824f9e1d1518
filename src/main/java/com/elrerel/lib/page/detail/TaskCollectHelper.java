/*
 * Toggles a task's collected state through the collect API. Both public overloads check their
 * arguments and the shared requesting flag, then send the taskId through the private
 * requestCollect, which sets the flag; their callbacks clear it on cancel or finish. The
 * TaskDetailInfo overload flips the local collected value on success and reports the new value,
 * while the TaskListItem overload reports false.
 */
package com.elrerel.lib.page.detail;

import com.elrerel.lib.module.bean.common.CommonResult;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.interfaces.ICollectListener;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.CommonCallBack;

public class TaskCollectHelper {

    /**
     * Set when a request is sent; while true, calls return without a request; cancel and finish
     * both clear it.
     */
    public static boolean requesting;

    private static void requestCollect(final long taskId, CommonCallBack<CommonResult> callback) {
        CommonBuildPostForm postForm = CommonHttpUtils.post()
                .setUrl(CommonApiConstant.API_TASK_COLLECT())
                .addBodyParameter("taskId", taskId);
        // Set just before execute. Every public caller checks it first, so at most one collect
        // request is pending at a time.
        requesting = true;
        postForm.execute(callback);
    }

    public static void requestCollect(final TaskDetailInfo taskDetailInfo, final ICollectListener iCollectListener) {
        // A null detail or listener, or a pending request, returns without a request or a
        // callback.
        if (taskDetailInfo == null || iCollectListener == null || requesting) {
            return;
        }
        requestCollect(taskDetailInfo.getTaskId(), new CommonCallBack<CommonResult>() {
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
                // Flips the local value instead of reading one from the server. A task marked
                // collected becomes uncollected, and false is reported.
                taskDetailInfo.setCollected(!taskDetailInfo.isCollected());
                iCollectListener.result(taskDetailInfo.getTaskId(), taskDetailInfo.isCollected());
            }
        });
    }

    public static void requestCollect(final TaskListItem taskItem, final ICollectListener iCollectListener) {
        // Same guard as the detail overload.
        if (taskItem == null || iCollectListener == null || requesting) {
            return;
        }
        requestCollect(taskItem.taskId, new CommonCallBack<CommonResult>() {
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
                // The item's own state is neither read nor changed; false is reported as the new
                // state.
                iCollectListener.result(taskItem.getTaskId(), false);
            }
        });
    }
}
