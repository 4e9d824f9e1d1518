/*
 * Keeps one download task in progress at a time, held in a static field and saved through
 * CommonSPUtils, and carries it from apply to finish. applyTask hands the request to
 * TaskApplyHelper and sorts the returned TaskDetail: a normal detail goes to the caller, while a
 * needDel detail removes the local record, posts DelTaskEvent and reports failure.
 * checkAndFinishDownloadTask waits until the task's app is installed and has been used for at
 * least experienceSeconds, then posts a finish request and clears the saved task when the server
 * grants a reward or asks for deletion. jumpDownloadDetail will not open another task's detail
 * dialog while a different task is saved, and the static checking flag stops a second finish
 * request while one is still pending.
 */
package com.elrerel.lib.page.detail;

import android.content.Context;
import android.view.View;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.TaskDetail;
import com.elrerel.lib.module.bean.dialog.TaskDetailDialogInfo;
import com.elrerel.lib.module.bean.task.TaskFinishData;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.DelTaskEvent;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.interfaces.IApplyTaskListener;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.utils.AppUsageStatsManager;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.module.xutils.ex.DbException;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.widgets.dialog.SystemDialog;

import java.util.Map;

public class DownloadTaskManager {

    /**
     * In-memory copy of the saved task. Null means either that no task exists or that it has not
     * been loaded yet, so getCurrentDownloadTask reads preferences again whenever this is null.
     */
    private static TaskDetailDialogInfo currentDownloadTask;

    /**
     * Set just before a finish request is sent and cleared by its error, success or finish
     * callback; while it is true, checkAndFinishDownloadTask returns at once without doing
     * anything.
     */
    private static boolean checking;

    public static boolean alreadyApply(TaskDetailDialogInfo currentDetailTask) {
        // A null task counts as not applied.
        return currentDetailTask != null && currentDetailTask.alreadyApply();
    }

    public static void applyTask(Context context, TaskDetailDialogInfo currentDetailTask, IApplyTaskListener applyCallback) {
        // Needs a non-null task, because its fields are read directly. A missing apkInfo becomes
        // an empty package name, and isLocation and startCheckApkInstall are sent empty, so the
        // helper builds no location and does no install check.
        applyTask(context
                , String.valueOf(currentDetailTask.taskId)
                , currentDetailTask.taskType
                , currentDetailTask.source
                , currentDetailTask.apkInfo != null ? currentDetailTask.apkInfo.packageName : ""
                , "", ""
                , applyCallback);
    }

    /**
     * 申请任务
     * startCheckApkInstall 是否安装检测
     */
    public static void applyTask(final Context context, String taskId, String taskType, String source, String packageName, String isLocation, String startCheckApkInstall, final IApplyTaskListener applyTaskListener) {
        // If another apply is already pending, TaskApplyHelper returns early and neither callback
        // below runs.
        TaskApplyHelper.applyTask(context, taskId, taskType, source, packageName, isLocation, startCheckApkInstall, new IApplyTaskListener() {
            @Override
            public void applySuccess(TaskDetail taskDetail) {
                // A null detail, or a detail that is neither normal nor needDel, reaches neither
                // callback, so the caller hears nothing back.
                if (taskDetail != null) {
                    if (taskDetail.normal()) {
                        if (applyTaskListener != null) {
                            applyTaskListener.applySuccess(taskDetail);
                        }
                    } else if (taskDetail.needDel()) {
                        // Saves the id in preferences, drops the database row and tells listeners
                        // through DelTaskEvent, all before the caller is told the apply failed.
                        CommonSPUtils.setNeedDeleteTaskId(taskDetail.taskId);
                        deleteRecordById(taskDetail.taskId);
                        Bus.getDefault().post(new DelTaskEvent());
                        if (applyTaskListener != null) {
                            applyTaskListener.applyFailure();
                        }
                    }
                }
            }

            @Override
            public void applyFailure() {
                if (applyTaskListener != null) {
                    applyTaskListener.applyFailure();
                }
            }
        });
    }

    public static String buttonSchemeUrl(TaskDetailDialogInfo currentDetailTask) {
        // Returns an empty string instead of null when the task or its button info is missing.
        if (currentDetailTask != null && currentDetailTask.buttonInfo != null) {
            return currentDetailTask.buttonInfo.schemeUrl;
        }
        return "";
    }

    public static void checkAndDeleteTask(TaskListItem item) {
        // Clears the saved task only if this list item is that task; item must not be null.
        if (existTask(item.taskId)) {
            saveCurrentDownloadTask(null);
        }
    }

    public static void checkAndFinishDownloadTask(final Context context) {
        // A request is already pending, so this call is dropped and a later call can try again.
        if (checking) {
            return;
        }
        TaskDetailDialogInfo task = getCurrentDownloadTask();
        // If the package is not installed yet, nothing happens and a later call checks again.
        if (task != null && task.apkInfo != null && CommonApkUtils.isApkInstalled(task.apkInfo.packageName)) {
            long appUseTime;
            // Usage is counted from apkInfo.applyTime, with initAppExperienceSeconds passed along.
            // For example, with experienceSeconds 60, a usage of 45 sends nothing and a usage of
            // 60 sends the finish request.
            appUseTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(ElreRelConfig.getContext(), task.apkInfo.applyTime, task.apkInfo.initAppExperienceSeconds, task.apkInfo.packageName);
            if (appUseTime >= task.experienceSeconds) {
                // Set before the request goes out, so calls that arrive while it is pending return
                // at the top.
                checking = true;
                Map<String, Object> refInfo = AppUsageStatsManager.getInstance().getAppRefInfo(ElreRelConfig.getContext(), appUseTime, task.apkInfo.packageName);

                CommonBuildPostForm postForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_FINISH())
                        .addBodyParameter("taskId", task.taskId)
                        .addBodyParameter("type", task.taskType)
                        .addBodyParameter("token", task.token)
                        .addBodyParameter("source", task.source);
                postForm.addBodyParameter("refInfo", refInfo);
                postForm.addBodyParameter("dataFeedback", task.getDataFeedback());
                postForm.execute(new CommonCallBack<TaskFinishData>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        checking = false;
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        checking = false;
                    }

                    @Override
                    public void onSuccess(TaskFinishData result) {
                        super.onSuccess(result);
                        checking = false;
                        if (result != null && result.data != null) {
                            // The reward path shows the dialog, clears the saved task and deletes
                            // the database row for the id the server returned. The needDel path
                            // only clears the saved task. Either way FinishTaskEvent is posted
                            // once data is non-null.
                            if (result.data.showRewardDialog()) {
                                CommonDialogHelper.getInstance().showSystemDialog(context, result.data.getDialogInfo());
                                saveCurrentDownloadTask(null);
                                deleteRecordById(result.data.getTaskId());
                            } else if (result.data.needDel()) {
                                saveCurrentDownloadTask(null);
                            }
                            Bus.getDefault().post(new EventClazz.FinishTaskEvent());
                        }
                    }
                });
            }
        }
    }

    public static void deleteRecordById(long taskId) {
        // A DbException is printed and not rethrown, so callers carry on even if the row stays.
        try {
            CommonUtils.dbManager().deleteById(TaskListItem.class, taskId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static boolean existTask() {
        return getCurrentDownloadTask() != null;
    }

    public static boolean existTask(long taskId) {
        // Called so the field is loaded from preferences before it is compared.
        getCurrentDownloadTask();
        return currentDownloadTask != null && currentDownloadTask.taskId == taskId;
    }

    public static boolean existTask(TaskDetailDialogInfo currentDetailTask) {
        getCurrentDownloadTask();
        return currentDownloadTask != null && currentDetailTask != null && currentDownloadTask.taskId == currentDetailTask.taskId;
    }

    public static TaskDetailDialogInfo getCurrentDownloadTask() {
        // Loads lazily from preferences. A null stored value is looked up again on every call.
        if (currentDownloadTask == null) {
            currentDownloadTask = CommonSPUtils.getCurrentDownloadTask();
        }
        return currentDownloadTask;
    }

    public static void jumpDownloadDetail(final Context context, String taskType, String currentTaskJson) {
        // If the JSON does not parse to a task, the method does nothing. The taskType argument
        // replaces whatever type the JSON held.
        final TaskDetailDialogInfo currentDetailTask = JSON.parse(currentTaskJson, TaskDetailDialogInfo.class);
        if (currentDetailTask != null) {
            currentDetailTask.taskType = taskType;
            // A different saved taskId blocks the request: a toast and an unfinished-task dialog
            // built from the saved task appear, and the dialog's button opens the saved task's
            // detail instead of the requested one.
            if (existTask() && !existTask(currentDetailTask)) {
                CommonToast.show("您有一个进行中的任务！");
                CommonDialogHelper.getInstance().showSystemDialog(context, RebateConstant.buildUnfinishedTaskDialog(currentDownloadTask)
                        , new SystemDialog.ButtonClickListener() {
                            @Override
                            public void onClick(final SystemDialog dialog, View view, CommonButtonBean buttonInfo) {
                                super.onClick(dialog, view, buttonInfo);
                                CommonDialogHelper.getInstance().showTaskDetailDialog(context, currentDownloadTask);
                            }
                        });
                return;
            }
            CommonDialogHelper.getInstance().showTaskDetailDialog(context, currentDetailTask);
        }
    }

    public static void saveCurrentDownloadTask(TaskDetailDialogInfo task) {
        // Updates memory and preferences together; passing null clears both.
        currentDownloadTask = task;
        CommonSPUtils.setCurrentDownloadTask(task);
    }
}
