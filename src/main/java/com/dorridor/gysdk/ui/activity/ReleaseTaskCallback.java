/*
 * Completes giving up a task from the detail screen. It stops and deletes any app download started
 * by the submit button, drops the task's cached steps, and closes the screen with result code 300,
 * the same code SubmitTaskCallback returns.
 */
package com.dorridor.gysdk.ui.activity;

import android.widget.Toast;

import app.http.ApiCallback;
import app.task.TaskCache;

import com.dorridor.gysdk.api.result.ApiResult;

import java.io.File;

public final class ReleaseTaskCallback extends ApiCallback {
    public final GYTaskDetailActivity activity;

    public ReleaseTaskCallback(GYTaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        if (activity.submitButton != null) {
            if (activity.submitButton.downloadHolder != null) {
                // Cancelling stops this task's transfer first; the downloaded file is then
                // removed, but only if it exists.
                activity.submitButton.downloadHolder.cancel();
                File file = activity.submitButton.downloadHolder.getFile();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        TaskCache.getInstance().clearSteps(activity, activity.taskId);
        activity.setResult(300);
        activity.finish();
    }

    @Override
    public void onError(int code, String message, ApiResult result) {
        Toast.makeText(activity, "放弃失败：" + message + "(" + code + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        activity.hideLoading();
    }
}
