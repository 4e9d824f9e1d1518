/*
 * Receives the result of uploading a step screenshot. The returned URL is stored on the TaskStep
 * kept in the uploader view's tag, cached per task so it survives a reload, and shown in the view
 * through Glide; the view's progress bar is hidden once the request ends, whatever the outcome.
 */
package com.dorridor.gysdk.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import app.http.ApiCallback;
import app.task.TaskCache;
import com.dorridor.gysdk.api.bean.TaskStep;
import com.dorridor.gysdk.api.result.ApiResult;
import com.dorridor.gysdk.ui.component.GYImageUploaderView;

public final class ImageUploadCallback extends ApiCallback {
    public final GYTaskDetailActivity activity;
    public final GYImageUploaderView uploaderView;

    public ImageUploadCallback(GYTaskDetailActivity activity, GYImageUploaderView uploaderView) {
        this.activity = activity;
        this.uploaderView = uploaderView;
    }

    @Override
    public void onSuccess(ApiResult result) {
        // A failed result or a data value of false leaves the step and the image unchanged, but
        // onFinish still hides the progress bar.
        if (!result.isSuccess()) return;
        Object data = result.getData();
        if (data instanceof Boolean && !(Boolean) data) return;
        Object tag = uploaderView.getTag();
        // Only a view tagged with a TaskStep gets its URL cached; the image is loaded in either
        // case.
        if (tag instanceof TaskStep) {
            TaskStep step = (TaskStep) tag;
            step.setGatherUrl(data.toString());
            // 缓存下来
            TaskCache.getInstance().saveOrUpdateStep(activity.activity, activity.taskId, step);
        }

        Glide.with((Context) activity.activity).load(data.toString()).into(uploaderView.getImageView());
    }

    @Override
    public void onError(int code, String message, ApiResult result) {
        Toast.makeText(activity, "截图上传失败：" + message + "(" + code + ")", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        uploaderView.mProgressBar.setVisibility(View.GONE);
    }
}
