/*
 * Handles the reply to signing out a task from the main screen. On success it clears stale cached
 * steps for that task, refreshes the list and opens GYTaskDetailActivity with request code 200.
 * Error 2007 with a JSON array means another task is already in progress: if it is the same task,
 * the detail screen simply reopens. Otherwise a confirmation dialog offers to abandon it, and
 * GiveUpCallback then signs out the requested task.
 */
package com.dorridor.gysdk.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.dialog.MessageDialog;
import app.http.ApiCallback;
import app.task.TaskCache;
import app.api.ApiClient;

import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.result.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignInCallback extends ApiCallback {
    public final GYMainActivity activity;
    public final String taskId;

    public SignInCallback(GYMainActivity activity, String taskId) {
        this.activity = activity;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(ApiResult result) {
        activity.hideLoading();
        Object object = result.getData();
        // Anything other than a JSON object, null included, counts as failure, and no screen is
        // opened.
        if (!(object instanceof JSONObject)) {
            Toast.makeText(activity, "签出失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        TaskData taskData = TaskData.fromJson((JSONObject) object);
        TaskCache.getInstance().clearSteps(activity, taskId);
        activity.loadData(false);
        Intent intent = new Intent(activity.activity, GYTaskDetailActivity.class);
        intent.putExtra("task_id", taskData.getTaskId());
        intent.putExtra("task_data_id", taskData.getTaskDataId());
        activity.startActivityForResult(intent, 200);
    }

    @Override
    public void onError(int code, String message, ApiResult result) {
        activity.hideLoading();
        // Only error 2007 with a JSON array payload takes the running-task path; every other error
        // just shows the server message.
        if (code != 2007
                || result == null
                || !(result.getData() instanceof JSONArray)
        ) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        String runningTaskId = "", runningTaskDataId = "";
        {
            JSONArray array = (JSONArray) result.getData();
            // Only the first array element is read; an empty array or a non-object element leaves
            // both ids as empty strings.
            JSONObject object = array.optJSONObject(0);
            if (object != null) {
                runningTaskId = object.optString("taskId", "");
            }
            if (object != null) {
                runningTaskDataId = object.optString("taskDataId", "");
            }
        }
        // Example: asking for task B while B is already running reopens B; asking for B while A is
        // running shows the dialog, and confirming gives up A, then signs out B.
        if (TextUtils.equals(taskId, runningTaskId)) {
            activity.loadData(false);
            Intent intent = new Intent(activity.activity, GYTaskDetailActivity.class);
            intent.putExtra("task_id", runningTaskId);
            intent.putExtra("task_data_id", runningTaskDataId);
            activity.startActivityForResult(intent, 200);
        } else {
            MessageDialog dialog = new MessageDialog();
            dialog.title = "警告";
            dialog.content = "是否放弃正在进行中的任务？";

            // The ids are copied into new locals because the originals are reassigned above, so
            // the lambda cannot capture them.
            String runningId = runningTaskId;
            String runningDataId = runningTaskDataId;
            dialog.confirmText = "放弃";
            dialog.confirmTextColor = Color.parseColor("#FF3B30");
            dialog.confirmListener = dialog1 -> {
                activity.showLoading("请稍等...");
                ApiClient.getInstance().giveUpTask(activity, runningId, runningDataId, new GiveUpCallback(this, runningId, taskId));
            };

            dialog.cancelText = "再想一想";
            dialog.cancelListener = DialogFragment::dismiss;
            dialog.show(activity.getSupportFragmentManager(), "dialog-giveup");
        }
    }

    @Override
    public void onFinish() {
    }
}
