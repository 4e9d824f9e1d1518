/*
 * Finishes a task submission. On success it shows a confirmation, clears the task's cached steps,
 * returns result code 300 and closes the detail screen; on error it shows the server message, and
 * the loading dialog is hidden in both cases.
 */
package com.dorridor.gysdk.ui.activity;

import android.widget.Toast;

import app.http.ApiCallback;
import app.task.TaskCache;

import com.dorridor.gysdk.api.result.ApiResult;

public final class SubmitTaskCallback extends ApiCallback {
    public final GYTaskDetailActivity activity;

    public SubmitTaskCallback(GYTaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        Toast.makeText(activity, "任务已提交", Toast.LENGTH_SHORT).show();
        // The cache key comes from the loaded taskData, so this relies on taskData having been set
        // by TaskLoadCallback.
        TaskCache.getInstance().clearSteps(activity, activity.taskData.getTaskId());
        activity.setResult(300);
        activity.finish();
    }

    @Override
    public void onError(int code, String message, ApiResult result) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
    }
}
