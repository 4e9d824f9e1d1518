/*
 * Drives the bottom action button of a search task detail screen through a chain of states: the
 * market app is missing, the task is applied but the target app is missing, the target app is
 * installed but not used long enough, and finally ready to submit. setTaskDetailInfo must run
 * before renderView or buttonLayoutClick, since both read taskDetailInfo without a null check.
 * renderViewByState picks the title and starts the countdown timers, and buttonLayoutClick tests
 * the same conditions again to pick the matching action. setStepLayout and
 * setImageProgressListener feed input and image progress from the step view into the submit
 * counter. Submitting uploads the images first, then reports the task through SearchTaskManager.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.bean.detail.AppMarketInfo;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bean.task.CommitInputInfo;
import com.elrerel.lib.module.bean.task.TaskFinishData;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.interfaces.ImageUploadListener;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.utils.AppUsageStatsManager;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ImageUploadHelper;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.page.detail.SearchTaskManager;
import com.elrerel.lib.widgets.RTLoadingUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DetailSearchBarLayout extends DetailScreenShotBarLayout {

    /**
     * Milliseconds per timer tick; it also converts the stored countdown seconds into the timer's
     * total length.
     */
    private static final long countDownInterval = 1000;
    /**
     * Seconds taken off the task's stored countdown on each tick, so the stored value follows the
     * running timer.
     */
    private static final long countDownSecondInterval = 1;
    /**
     * At most one timer runs; renderViewByState and destroy cancel it before it is replaced or
     * dropped.
     */
    private CountDownTimer countDownTimer;
    private SLDownloadApkViewHolder downloadApkViewHolder;
    private DetailSearchStepLayout stepLayout;
    /**
     * Number of screenshots the task requires; submitting is allowed only when imageChooseProgress
     * equals it.
     */
    private int imageChooseCount;
    private int imageChooseProgress;
    /**
     * Chosen images, handed as they are to ImageUploadHelper on submit.
     */
    private Map<String, Object> images;
    private TaskDetailInfo taskDetailInfo;
    /**
     * Cached from taskDetailInfo in setTaskDetailInfo; null counts as a market app that is not
     * installed.
     */
    private AppMarketInfo appMarketInfo;

    public DetailSearchBarLayout(Context context) {
        super(context);
    }

    public DetailSearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData(AttributeSet attrs) {
        super.initData(attrs);
        // Receives the market app's download callbacks; the same holder goes to SLDownloadManager
        // from both renderViewByState and buttonLayoutClick, so progress reaches this layout.
        downloadApkViewHolder = new SLDownloadApkViewHolder(null, null) {

            @Override
            public void onDownloaded(File file) {
                setTitleText(String.format("安装%s", getMarketName()));
            }

            @Override
            public void onInstalled(String packageName) {
                setTitleText(String.format("打开%s去操作", getMarketName()));
            }

            @Override
            public void onLoading(long total, long current) {
                super.onLoading(total, current);
                // Progress is the fraction downloaded, e.g. 30 of 120 bytes gives 0.25, shown as
                // 25%.
                refreshProgress((float) current / total);
            }

            @Override
            public void onStarted() {
                super.onStarted();
                // Clicks stay blocked while a download runs, so a second tap cannot start another
                // download. onSuccess, onError and onCancelled turn them back on.
                if (buttonLayout != null) {
                    buttonLayout.setClickable(false);
                }
            }

            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                refreshProgress(1f);
                if (buttonLayout != null) {
                    buttonLayout.setClickable(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                if (buttonLayout != null) {
                    buttonLayout.setClickable(true);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                if (buttonLayout != null) {
                    buttonLayout.setClickable(true);
                }
            }
        };
    }

    private String getMarketName() {
        if (appMarketInfo != null && !TextUtils.isEmpty(appMarketInfo.appName)) {
            return appMarketInfo.appName;
        }
        return "应用市场";
    }

    /**
     * A null AppInfo counts as not installed.
     */
    private boolean appInstalled(AppInfo appInfo) {
        return appInfo != null && CommonApkUtils.isApkInstalled(appInfo.packageName);
    }

    /**
     * Below 1 the title shows the whole percentage on a transparent background, e.g. 0.457 becomes
     * 45; at 1 it switches to the install prompt on the theme color.
     */
    private void refreshProgress(float progress) {
        setProgressWithNum(progress);
        int titleBackground = android.R.color.transparent;
        if (progress < 1) {
            setTitleText(String.format("正在下载中%d%%", (int) (progress * 100)));
        } else {
            setTitleText(String.format("安装%s", getMarketName()));
            titleBackground = CommonThemeUtils.getThemeColor();
        }
        setTitleBackground(titleBackground);
    }

    /**
     * 渲染进度
     */
    private void renderButtonProgress() {
        // The counter is shown only once the market and target apps are installed and the usage
        // time reaches the required seconds; otherwise the current title is left as it is.
        boolean needRenderProgress = true;
        if (!appInstalled(appMarketInfo)) {
            needRenderProgress = false;
        } else if (!appInstalled(taskDetailInfo.getAppApkInfo())) {
            needRenderProgress = false;
        } else {
            long appUsageTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(ElreRelConfig.getContext(), taskDetailInfo.getApplyTime(), taskDetailInfo.getInitAppExperienceSeconds(), taskDetailInfo.getAppPackageName());
            if (appUsageTime < taskDetailInfo.getExperienceSeconds()) {
                needRenderProgress = false;
            }
        }
        if (needRenderProgress) {
            int realInputSize = getRealInputSize();
            // Max is required images plus real inputs, and progress is chosen images plus filled
            // inputs, e.g. 2 required, 1 chosen, 3 inputs, 2 filled shows 3/5.
            int progressMax = imageChooseCount + realInputSize;
            List<CommitInputInfo> inputList = getInputList();
            int progressNum = imageChooseProgress + (inputList != null && !inputList.isEmpty() ? inputList.size() : 0);
            setTitleText(String.format("提交审核（%d/%d）", progressNum, progressMax));
        }
    }

    @Override
    public void buttonLayoutClick() {
        // Branches match renderViewByState, so a tap does what the title says: download the
        // market, open the market by scheme, launch the target app, or submit.
        if (!appInstalled(appMarketInfo)) {
            if (taskDetailInfo.isNotApplied() || taskDetailInfo.alreadyApply()) {
                SLDownloadManager.getInstance().startDownloadApk(appMarketInfo, downloadApkViewHolder);
            }
        } else if (taskDetailInfo.alreadyApply()) {
            if (!appInstalled(taskDetailInfo.getAppApkInfo())) {
                CommonSchemeUtil.getInstance().initData(getContext(), taskDetailInfo.getOpenMarketScheme()).schemeProcessing();
            } else {
                long appUsageTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(ElreRelConfig.getContext(), taskDetailInfo.getApplyTime(), taskDetailInfo.getInitAppExperienceSeconds(), taskDetailInfo.getAppPackageName());
                long experienceSeconds = taskDetailInfo.getExperienceSeconds();
                if (appUsageTime >= experienceSeconds) {// 弹出提交框
                    if (taskDetailInfo.isReviewShow()) {   //checkReview
                        int reviewScore = taskDetailInfo.getReviewScore();
                        // Both review checks return early, before any loading dialog or upload
                        // starts.
                        if (reviewScore <= 0) {
                            CommonToast.show("请先完成测评，选择您的使用感受！");
                            return;
                        }
                        String reviewContent = taskDetailInfo.getReviewContent();
                        if (!TextUtils.isEmpty(reviewContent) && reviewContent.length() > 100) {
                            CommonToast.show("测评内容不能超过100个字！");
                            return;
                        }
                    }
                    // Review score and content go into the feedback map sent with the finish
                    // request.
                    Map<String, Object> dataFeedback = taskDetailInfo.getDataFeedback();
                    dataFeedback.put("reviewScore", taskDetailInfo.getReviewScore());
                    dataFeedback.put("reviewContent", taskDetailInfo.getReviewContent());
                    // The loading dialog opened here is closed in onFinished or onError of the
                    // finish call, or in onFailure of the upload.
                    if (imageChooseCount == imageChooseProgress) {
                        // start image upload
                        RTLoadingUtils.showLoadingDialog(getContext());
                        new ImageUploadHelper(images, new ImageUploadListener() {
                            @Override
                            public void onSuccess(List<ImageInfo> resultInfoList) {
                                getInputList();
                                SearchTaskManager.finishSearchTask(taskDetailInfo.getTaskId(), taskDetailInfo.getToken(),
                                        taskDetailInfo.getTaskType(), taskDetailInfo.getSource(), resultInfoList, getInputList(), dataFeedback, new CommonCallBack<TaskFinishData>() {
                                            @Override
                                            public void onFinished() {
                                                super.onFinished();
                                                RTLoadingUtils.hideLoadingDialog();
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                super.onError(ex, isOnCallback);
                                                RTLoadingUtils.hideLoadingDialog();
                                            }

                                            @Override
                                            public void onSuccess(TaskFinishData result) {
                                                super.onSuccess(result);
                                                // Only a result carrying data posts the commit event
                                                // and shows the commit dialog; other results just
                                                // close the loader.
                                                if (result != null && result.data != null) {
                                                    Bus.getDefault().post(new EventClazz.TaskCommitEvent());
                                                    CommonDialogHelper.getInstance().showSystemDialog(getContext(), RebateConstant.buildSearchCommitDialog());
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

                    } else {
                        CommonToast.show("请选择截图！");
                    }
                } else {
                    // Usage time is still short, so the tap launches the target app to keep it
                    // running.
                    CommonApkUtils.startAppByPackageName(taskDetailInfo.getAppPackageName());
                }
            }
        } else {
            // Task not applied here: opens the server-given scheme, or an empty one when tempData
            // is null.
            String schemeUrl = "";
            if (tempData != null) {
                schemeUrl = tempData.schemeUrl;
            }
            CommonSchemeUtil.getInstance().initData(getContext(), schemeUrl).schemeProcessing();
        }
    }

    @Override
    public void renderView(CommonButtonBean commonButtonBean) {
        super.renderView(commonButtonBean);
        // Title and timers are rendered before the cancel button is styled; the cancel click works
        // only once taskDetailInfo is set.
        renderViewByState();
        cancelTaskTv.refreshStokeColor(CommonThemeUtils.getThemeColor());
        cancelTaskTv.setTextColor(CommonThemeUtils.getThemeColor());
        cancelTaskTv.setOnClickListener((view) -> {
            if (taskDetailInfo != null) {
                CommonSchemeUtil.getInstance().initData(getContext(), taskDetailInfo.getCancelTaskScheme()).schemeProcessing();
            }
        });
    }

    private void renderViewByState() {
        // Cancelling first keeps repeated renders from leaving two timers that both change the
        // title and both count the stored seconds down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTv != null) {
            countDownTv.setVisibility(GONE);
        }
        if (cancelTaskTv != null) {
            cancelTaskTv.setVisibility(GONE);
        }

        // With the market missing, only not-applied or applied tasks get the download title and a
        // relinked download holder; other states show the server title.
        if (!appInstalled(appMarketInfo)) {// 搜索任务，应用市场未下载
            if (taskDetailInfo.isNotApplied() || taskDetailInfo.alreadyApply()) {
                setTitleText(String.format("下载%s", getMarketName()));
                SLDownloadManager.getInstance().checkAndSwitchViewHolder(appMarketInfo, downloadApkViewHolder);
            } else {
                setTitleText(tempData.title);
            }
        } else if (taskDetailInfo.alreadyApply()) {
            boolean appInstalled = appInstalled(taskDetailInfo.getAppApkInfo());
            if (!appInstalled) {
                if (!TextUtils.isEmpty(taskDetailInfo.getCancelTaskScheme())) {// 是否允许取消任务
                    if (cancelTaskTv != null) {
                        cancelTaskTv.setVisibility(VISIBLE);
                    }
                }
                // 进入目标应用市场，开始倒计时
                countDownTimer = new CountDownTimer(taskDetailInfo.getCountDownSeconds() * countDownInterval, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        taskDetailInfo.setCountDownSeconds(taskDetailInfo.getCountDownSeconds() - countDownSecondInterval);
                        String titleText = String.format("打开%s去操作", getMarketName());
                        CharSequence countTimeBySearch = CommonTextUtils.getCountTimeBySearch(millisUntilFinished);
                        titleText = String.format(titleText + "\n<small>剩余时间 %s</small>", countTimeBySearch);
                        setTitleText(titleText);
                    }

                    @Override
                    public void onFinish() {
                        setTitleText("任务已超时");
                        // On expiry the button is disabled and stays so until a new render.
                        setButtonLayoutDisable();
                    }
                }.start();
            } else { //appInstalled
                // The countdown runs only when countDownTv exists, but the usage check below runs
                // either way.
                if (countDownTv != null) {
                    countDownTv.setVisibility(VISIBLE);
                    //已经超时，UI 展示任务已超时
                    if (taskDetailInfo.getCountDownSeconds() <= 0) {
                        countDownTv.setVisibility(GONE);
                        setTitleText("任务已超时");
                        setButtonLayoutDisable();
                        return;
                    }

                    // 进入目标应用去操作，继续倒计时
                    countDownTimer = new CountDownTimer(taskDetailInfo.getCountDownSeconds() * countDownInterval, countDownInterval) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            taskDetailInfo.setCountDownSeconds(taskDetailInfo.getCountDownSeconds() - countDownSecondInterval);
                            setCountDownText(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            setCountDownText(0);
                            setTitleText("任务已超时");
                            setButtonLayoutDisable();
                        }
                    }.start();
                }
                long appUsageTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(ElreRelConfig.getContext(), taskDetailInfo.getApplyTime(), taskDetailInfo.getInitAppExperienceSeconds(), taskDetailInfo.getAppPackageName());
                long experienceSeconds = taskDetailInfo.getExperienceSeconds();
                // Enough usage shows the submit counter; otherwise the title prompts opening the
                // app.
                if (appUsageTime >= experienceSeconds) {
                    renderButtonProgress();
                } else {
                    setTitleText("打开应用体验");
                }
            }
        } else {
            setTitleText(tempData.title);
        }
    }

    /**
     * Returns 0 without a step layout, which leaves the counter max to the image count alone.
     */
    public int getRealInputSize() {
        return stepLayout == null ? 0 : stepLayout.getRealInputSize();
    }

    public List<CommitInputInfo> getInputList() {
        return stepLayout == null ? null : stepLayout.getInputList();
    }

    /**
     * 监听图片操作
     *
     * @param images           所有图片
     * @param imageChooseCount 图片选择总数
     * @param progress         图片操作进度
     */
    public void setImageProgressListener(Map<String, Object> images, int imageChooseCount, int progress) {
        // Storing the values then re-rendering updates the counter on each image change.
        this.images = images;
        this.imageChooseCount = imageChooseCount;
        this.imageChooseProgress = progress;
        renderButtonProgress();
    }

    public void setStepLayout(DetailSearchStepLayout stepLayout) {
        this.stepLayout = stepLayout;
    }

    public void setTaskDetailInfo(TaskDetailInfo taskDetailInfo) {
        this.taskDetailInfo = taskDetailInfo;
        this.appMarketInfo = taskDetailInfo.getAppMarketInfo();
    }

    /**
     * Cancelling stops tick callbacks from changing the title and stored seconds after the screen
     * is gone.
     */
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
