/*
 * Receives a task's details for the detail screen and merges in step answers saved locally, so
 * screenshots and texts entered before a reload are kept. The merged data is then handed to the
 * activity to render, update its state and check dependencies. The loading dialog is hidden
 * whatever the outcome.
 */
package com.dorridor.gysdk.ui.activity;

import android.util.Log;
import android.widget.Toast;

import app.http.ApiCallback;
import app.task.TaskCache;

import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.bean.TaskStep;
import com.dorridor.gysdk.api.result.ApiResult;

import java.util.ArrayList;
import java.util.List;

public final class TaskLoadCallback extends ApiCallback {
    public final GYTaskDetailActivity activity;

    public TaskLoadCallback(GYTaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        activity.taskData = (TaskData) result.getData();
        // A null payload leaves taskData null and skips the merge and all rendering.
        if (activity.taskData != null) {
            ArrayList<TaskStep> cacheSteps = TaskCache.getInstance().loadSteps(activity.activity, activity.taskId);
            List<TaskStep> steps = activity.taskData.getSteps();
            if (cacheSteps != null) {
                for (TaskStep cacheStep : cacheSteps) {
                    Log.d("GYTaskDetailActivity", "onSuccess: cache step=" + cacheStep);
                    for (TaskStep step : steps) {
                        // Steps are matched by step order, and the first match wins. For example,
                        // a cached step with order 2 and URL X puts URL X on the server's order-2
                        // step; cached steps with no matching order are ignored.
                        if (step.getStepOrder() == cacheStep.getStepOrder()) {
                            step.setGatherUrl(cacheStep.getGatherUrl());
                            step.setGatherText(cacheStep.getGatherText());
                            break;
                        }
                    }
                }
            }
            // These run after the merge, so they receive steps that already carry the restored URL
            // and text.
            activity.showTaskData();
            activity.updateTaskState();
            activity.checkIfDepends();
        }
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
