/*
 * Sends a task-apply request and reports the outcome through IApplyTaskListener. A static applying
 * flag allows one request at a time: a call made while it is set returns with no callback, and
 * onFinished clears the flag along with the loading dialog. The request carries an optional
 * location, an optional install check for packageName, anti-fraud data and relation info. On a
 * response with data, the detail goes to the listener, any history item is recorded and
 * FinishTaskEvent is posted.
 */
package com.elrerel.lib.page.detail;

import android.content.Context;
import android.text.TextUtils;

import com.elrerel.lib.module.bean.common.CommonLocation;
import com.elrerel.lib.module.bean.detail.TaskDetail;
import com.elrerel.lib.module.bean.detail.TaskDetailData;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.interfaces.IApplyTaskListener;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.services.record.RecordManager;
import com.elrerel.lib.module.utils.PhoneInfoUtils;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonBuildApiParams;
import com.elrerel.lib.module.utils.other.CommonLocationUtil;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.widgets.RTLoadingUtils;

public class TaskApplyHelper {

    private static boolean applying;

    public static void applyTask(Context context, String taskId, String taskType, String source, String packageName, String isLocation, String startCheckApkInstall, final IApplyTaskListener applyListener) {
        // A duplicate call returns silently, so the listener gets neither success nor failure.
        if (applying) {
            return;
        }
        applying = true;
        CommonLocation location = new CommonLocation();
        // An empty CommonLocation is sent unless isLocation equals "true" ignoring case; for
        // example "TRUE" builds a location and "yes" does not.
        if (!TextUtils.isEmpty(isLocation) && "true".equalsIgnoreCase(isLocation)) {
            location = CommonLocationUtil.buildLocation();
        }
        boolean packageInstalled = false;
        // The install check runs only when startCheckApkInstall is "true" and packageName is
        // non-empty; otherwise false is sent even if the app is installed.
        if (!TextUtils.isEmpty(startCheckApkInstall) && !TextUtils.isEmpty(packageName) && "true".equalsIgnoreCase(startCheckApkInstall)) {
            packageInstalled = CommonApkUtils.isApkInstalled(packageName);
        }
        // Shown before the request and hidden in onFinished.
        RTLoadingUtils.showLoadingDialog(context);
        CommonBuildPostForm postForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_APPLY())
                .addBodyParameter("taskId", taskId)
                .addBodyParameter("type", taskType)
                .addBodyParameter("source", source)
                .addBodyParameter("location", location)
                .addBodyParameter("packageInstalled", packageInstalled)
                .addBodyParameter("antifraudInfo", PhoneInfoUtils.antiFraudData())
                .addBodyParameter("relationInfo", CommonBuildApiParams.buildRelationInfo(ElreRelConfig.getContext(), packageName));
        postForm.execute(new CommonCallBack<TaskDetailData>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Reports failure here, while applying stays set until onFinished runs.
                if (applyListener != null) {
                    applyListener.applyFailure();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag here lets the next apply through once this request has ended.
                applying = false;
                RTLoadingUtils.hideLoadingDialog();
            }

            @Override
            public void onSuccess(TaskDetailData result) {
                super.onSuccess(result);
                // The listener is told before the history is saved and the event is posted. A
                // response with null data counts as a failure.
                if (result != null && result.data != null) {
                    TaskDetail detail = result.data;
                    if (applyListener != null) {
                        applyListener.applySuccess(detail);
                    }
                    TaskListItem history = result.data.history;
                    if (history != null) {
                        RecordManager.saveClickTask(history);
                    }
                    Bus.getDefault().post(new EventClazz.FinishTaskEvent());
                } else {
                    if (applyListener != null) {
                        applyListener.applyFailure();
                    }
                }
            }
        });
    }
}
