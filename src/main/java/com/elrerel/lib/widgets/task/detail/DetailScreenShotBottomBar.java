/*
 * Drives the screenshot task's submit bar through two states chosen by whether the task was
 * already applied for. Before applying, a tap opens the button's scheme URL. After applying, a
 * per-second timer counts down the stored remaining seconds and shows them in the title, and a tap
 * first checks the required app-experience time. It then validates the upload layout, uploads its
 * images and submits them with the typed inputs, then posts a commit event and shows a dialog.
 * setTaskDetailInfo and setUploadLayout must be called before rendering or tapping, and destroy
 * must be called to stop the timer and any pending app launch.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bean.task.TaskFinishData;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.interfaces.ImageUploadListener;
import com.elrerel.lib.module.utils.AppUsageStatsManager;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ImageUploadHelper;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.page.detail.SearchTaskManager;
import com.elrerel.lib.widgets.RTLoadingUtils;

import java.util.List;
import java.util.Map;

public class DetailScreenShotBottomBar extends DetailScreenShotBarLayout {
    private TaskDetailInfo taskDetailInfo;
    private List<CommonButtonBean> buttonInfoList;
    private CommonButtonBean buttonBean;

    /**
     * Timer length and tick period in milliseconds per second of countdown.
     */
    private static final long countDownInterval = 1000;
    /**
     * Seconds taken off the stored countdown on each tick.
     */
    private static final long countDownSecondInterval = 1;
    private CountDownTimer countDownTimer;

    private DetailScreenShotUploadLayout uploadLayout;

    public DetailScreenShotBottomBar(Context context) {
        super(context);
    }

    public DetailScreenShotBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScreenShotBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pending delayed app launch; it is kept so a new check or destroy can cancel it, leaving at
     * most one launch queued.
     */
    private Runnable openAppRunnable;

    /**
     * 检查应用体验时间
     *
     * @return true:通过，false:未达到体验时间或应用未安装
     */
    private boolean checkAppExperienceTime() {
        // Passes when no app info is set, or when the package, app name or a positive experience
        // time is missing, so the check applies only to tasks that fully describe an app to try.
        if (this.taskDetailInfo.getAppApkInfo() == null) {
            return true;
        }
        String packageName = taskDetailInfo.getAppApkInfo().getPackageName();
        String appName = taskDetailInfo.getAppApkInfo().getAppName();
        long experienceSeconds = taskDetailInfo.getAppApkInfo().getExperienceSeconds();

        if (TextUtils.isEmpty(packageName) || experienceSeconds <= 0 || TextUtils.isEmpty(appName)) {
            return true;
        }

        // 检查应用是否安装
        if (!CommonApkUtils.isApkInstalled(packageName)) {
            CommonToast.show(String.format("请按照任务步骤下载%s，完成体验", appName));
            return false;
        }

        // 获取真实的使用时间
        long realTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(
                getContext(),
                taskDetailInfo.getApplyTime(),
                taskDetailInfo.getInitAppExperienceSeconds(),
                packageName
        );

        if (realTime >= experienceSeconds) {
            return true;
        }

        // For example, a 60 second requirement with 45 seconds measured shows "still 15 seconds"
        // and schedules a launch of the app 3 seconds later.
        long remainTime = experienceSeconds - realTime;
        CommonToast.show(String.format("请继续体验%s，还需%d秒", appName, remainTime));

        // 延迟3秒后尝试打开应用
        if (openAppRunnable != null) {
            removeCallbacks(openAppRunnable);
        }
        // The runnable clears its own field first so destroy and later checks do not try to remove
        // a callback that has already run.
        openAppRunnable = () -> {
            openAppRunnable = null;
            // 检查View是否仍然附加到窗口，以及Context是否仍然有效
            if (getWindowToken() != null && getContext() != null) {
                CommonApkUtils.startAppByPackageName(packageName);
            }
        };
        postDelayed(openAppRunnable, 3000);

        return false;
    }

    private void renderViewByState() {
        // Applied tasks get the countdown state; others just show the plain button title.
        if (taskDetailInfo.alreadyApply()) {
            if (null != buttonInfoList && buttonInfoList.size() > 0) {
                // The first entry of the button list supplies the cancel scheme; the cancel label
                // is shown only when that scheme is non-empty.
                taskDetailInfo.setCancelTaskScheme(buttonInfoList.get(0).schemeUrl);
            }

            if (!TextUtils.isEmpty(taskDetailInfo.getCancelTaskScheme()) && null != cancelTaskTv) {
                cancelTaskTv.setVisibility(VISIBLE);
            }

            // Any running timer is stopped before a new one starts, so rendering again does not
            // leave two timers updating the title.
            if (null != countDownTimer) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // A remainder of zero or less goes straight to the timed-out state with taps disabled,
            // and no timer is started.
            if (taskDetailInfo.getCountDownSeconds() <= 0) {
                setTitleText("任务已超时");
                setButtonLayoutDisable();
                return;
            }
            // For example, 125 stored seconds gives a 125000 ms timer that ticks every 1000 ms.
            countDownTimer = new CountDownTimer(taskDetailInfo.getCountDownSeconds() * countDownInterval, countDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Lowering the stored seconds on each tick lets a later render restart the
                    // countdown from what is left rather than from the original value.
                    taskDetailInfo.setCountDownSeconds(taskDetailInfo.getCountDownSeconds() - countDownSecondInterval);
                    setTitleText(String.format("提交审核\n<small>剩余时间 %s</small>", CommonTextUtils.getCountTimeBySearch(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    setTitleText("任务已超时");
                    setButtonLayoutDisable();
                }
            };
            countDownTimer.start();
        } else {
            setTitleText(null != buttonBean ? buttonBean.title : "");
        }
    }

    /**
     * Left empty so the single-argument render does not set the title; this bar renders only
     * through the two-argument overload.
     */
    @Override
    public void renderView(CommonButtonBean model) {

    }

    public void setImageProgressListener(Map<String, Object> map, int currentPosition, int total) {

    }

    /**
     * Stores the button data and renders the state, then styles the cancel label in the theme
     * color. The cancel listener reads the scheme when tapped, so a scheme changed by a later
     * render is the one that opens.
     */
    public void renderView(CommonButtonBean buttonBean, List<CommonButtonBean> buttonInfoList) {
        this.buttonBean = buttonBean;
        this.buttonInfoList = buttonInfoList;

        renderViewByState();

        cancelTaskTv.refreshStokeColor(CommonThemeUtils.getThemeColor());
        cancelTaskTv.setTextColor(CommonThemeUtils.getThemeColor());
        cancelTaskTv.setOnClickListener(v -> {
            if (null != taskDetailInfo) {
                CommonSchemeUtil.getInstance().initData(getContext(), taskDetailInfo.getCancelTaskScheme()).schemeProcessing();
            }
        });
    }

    @Override
    public void buttonLayoutClick() {
        if (taskDetailInfo.alreadyApply()) {
            // 检查应用体验时间
            if (taskDetailInfo.getAppApkInfo() == null || checkAppExperienceTime()) {

                if (null == uploadLayout) {
                    CommonToast.show("页面异常！");
                    return;
                }

                // When the upload layout's content is not valid, the tap does nothing further here
                // and no loading dialog is shown.
                if (uploadLayout.isLegal()) {
                    RTLoadingUtils.showLoadingDialog(getContext(), "正在提交中...");
                    // Upload happens first; only the image info list it returns is sent with the
                    // typed inputs and feedback to finish the task.
                    new ImageUploadHelper(uploadLayout.getImageList(), new ImageUploadListener() {
                        @Override
                        public void onSuccess(List<ImageInfo> list) {
                            SearchTaskManager.finishSearchTask(taskDetailInfo.getTaskId(), taskDetailInfo.getToken(), taskDetailInfo.getTaskType(), taskDetailInfo.getSource(), list, uploadLayout.getInputList(),taskDetailInfo.getDataFeedback(), new CommonCallBack<TaskFinishData>() {
                                @Override
                                public void onFinished() {
                                    // The loading dialog is hidden here, after the finish request
                                    // ends whether it worked or not; the upload failure path hides
                                    // it itself in onFailure.
                                    super.onFinished();
                                    RTLoadingUtils.hideLoadingDialog();
                                }

                                @Override
                                public void onError(Throwable t, boolean isOnCallback) {
                                    super.onError(t, isOnCallback);
                                }

                                @Override
                                public void onSuccess(TaskFinishData response) {
                                    super.onSuccess(response);

                                    // The commit event and dialog appear only when the response
                                    // carries data.
                                    if (null != response && null != response.data) {
                                        Bus.getDefault().post(new EventClazz.TaskCommitEvent());
                                        //完成任务
                                        CommonDialogHelper.getInstance().showSystemDialog(DetailScreenShotBottomBar.this.getContext(), RebateConstant.buildSearchCommitDialog());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            RTLoadingUtils.hideLoadingDialog();
                            CommonToast.show("提交失败！");
                        }
                    }).start(getContext());
                }
            }
        } else {
            // A task not yet applied for opens the button's scheme URL, or an empty string when no
            // button is bound.
            String schemeUrl = buttonBean != null ? buttonBean.schemeUrl : "";
            CommonSchemeUtil.getInstance().initData(getContext(), schemeUrl).schemeProcessing();
        }
    }

    /**
     * Must be called when the bar is discarded, or timer ticks and the delayed launch keep running
     * against this view.
     */
    public void destroy() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (openAppRunnable != null) {
            removeCallbacks(openAppRunnable);
            openAppRunnable = null;
        }
    }

    public void setTaskDetailInfo(TaskDetailInfo taskDetailInfo) {
        this.taskDetailInfo = taskDetailInfo;
    }

    public void setUploadLayout(DetailScreenShotUploadLayout uploadLayout) {
        this.uploadLayout = uploadLayout;
    }
}
