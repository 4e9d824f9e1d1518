/*
 * Handles the reply to abandoning a running task when the user wants to sign out a different one.
 * On success it clears the abandoned task's cached steps, refreshes the main list and immediately
 * signs out the new task with a fresh SignInCallback.
 */
package com.dorridor.gysdk.ui.activity;

import android.widget.Toast;

import app.http.ApiCallback;
import app.task.TaskCache;
import app.api.ApiClient;

import com.dorridor.gysdk.api.result.ApiResult;

public final class GiveUpCallback extends ApiCallback {
    public final SignInCallback parent;
    public final String newTaskId;
    public final String oldTaskId;

    /**
     * SignInCallback builds this as (this, runningId, taskId), so the first id is the task being
     * abandoned and the second is the one the user asked to sign out.
     */
    public GiveUpCallback(SignInCallback parent, String taskIdOld, String taskIdNew) {
        this.parent = parent;
        this.newTaskId = taskIdNew;
        this.oldTaskId = taskIdOld;
    }

    @Override
    public void onSuccess(ApiResult result) {
        TaskCache.getInstance().clearSteps(parent.activity, oldTaskId);
        parent.activity.loadData(false);

        // 放弃任务成功之后再继续签出第二个
        parent.activity.showLoading("正在签出...");
        ApiClient.getInstance().signTask(parent.activity, newTaskId, new SignInCallback(parent.activity, newTaskId));
    }

    @Override
    public void onError(int code, String message, ApiResult result) {
        // On failure no sign-out is attempted, and the loading dialog opened by SignInCallback's
        // confirm action is closed here.
        parent.activity.hideLoading();
        Toast.makeText(parent.activity, "操作失败：" + code + " " + message + ", 请重试！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        // 成功时加载框留给随后的签出请求，由 SignInCallback 关闭
    }
}
