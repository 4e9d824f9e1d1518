/*
 * Shows a download-task detail dialog. It renders the title, tip, content, icon and reward tiles
 * from a TaskDetailDialogInfo, and drives one operate button whose label and progress bar follow
 * an APK download. onCreate inflates the layout and registers on the Bus, then runs initData,
 * initView and renderView in that order, because the reward layout needs btnLayoutWidth and
 * rendering needs the found views. setDialogContent stores new info and re-renders, and the null
 * checks in renderView let it run before the views exist. A tap on the button either launches or
 * downloads the app through operateTask, or hands a scheme URL to CommonSchemeUtil. A successful
 * ApplyTaskEvent from the Bus swaps in new content and then runs operateTask.
 */
package com.elrerel.lib.page.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.dialog.TaskDetailDialogInfo;
import com.elrerel.lib.module.bean.task.RewardItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.dialog.BaseDialog;
import com.elrerel.lib.widgets.dialog.helper.OptAnimationLoader;
import com.elrerel.lib.widgets.progress.AnimateHorizontalProgressBar;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Objects;

public class DetailDownloadTaskDialog extends BaseDialog implements View.OnClickListener {
    private CloseClickListener closeClickListener;
    private ButtonClickListener buttonClickListener;

    private ImageView blue_close_btn;
    private LinearLayout tipLayout;
    private TextView tipTv;
    private TextView guide_title;
    private TextView guide_content;
    private RoundImageView guide_task_icon;
    private LinearLayout ll_task_reward;
    private LinearLayout.LayoutParams btnLayoutParams;
    private FrameLayout operateButtonLayout;
    private AnimateHorizontalProgressBar operateProgressBar;
    private CommonRadioTextView operateButtonTitle;

    private View mDialogView;

    private int btnLayoutWidth;

    /**
     * Receives download and install callbacks from SLDownloadManager, both for a fresh download
     * and when an existing one is re-attached. It keeps the button label, progress bar and
     * clickability in step. The install-complete and start-app callbacks also close the dialog.
     */
    private final SLDownloadApkViewHolder downloadApkViewHolder = new SLDownloadApkViewHolder(null, null) {

        @Override
        public void onDownloaded(File apkFile) {
            if (operateButtonTitle != null)
                operateButtonTitle.setText("点击安装");
        }

        @Override
        public void onInstalled(String packageName) {
            if (operateButtonTitle != null)
                operateButtonTitle.setText("继续体验");
        }

        @Override
        public void onInstallStart() {
            super.onInstallStart();
            //安装开始回调
        }

        @Override
        public void onInstallComplete(String packageName, String appName) {
            super.onInstallComplete(packageName, appName);
            CommonToast.show(appName + " 安装完成");
            // Goes through the overridden dismiss, so the Bus registration is dropped as well.
            DetailDownloadTaskDialog.this.dismiss();
        }

        @Override
        public void onStartApp(String packageName) {
            CommonApkUtils.startAppByPackageName(packageName);
            DetailDownloadTaskDialog.this.dismiss();
        }

        @Override
        public void onStarted() {
            super.onStarted();
            // The button stops taking taps once a download starts, so a second tap cannot start it
            // again. It takes taps again when the download ends: success, error or cancel.
            if (operateButtonLayout != null)
                operateButtonLayout.setClickable(false);
        }

        @Override
        public void onLoading(long total, long current) {
            super.onLoading(total, current);
            // The 1f factor forces float division, so the fraction moves between 0 and 1 instead
            // of staying 0 until the end. For example, 3,000,000 of 12,000,000 bytes gives 0.25,
            // which refreshProgress shows as 25%.
            refreshProgress(1f * current / total);
        }

        @Override
        public void onSuccess(File file) {
            super.onSuccess(file);
            // Forces a full bar and the install label even when the last onLoading reported less
            // than total.
            refreshProgress(1f);
            if (operateButtonLayout != null)
                operateButtonLayout.setClickable(true);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            if (operateButtonLayout != null)
                operateButtonLayout.setClickable(true);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            super.onCancelled(cex);
            if (operateButtonLayout != null)
                operateButtonLayout.setClickable(true);
        }

    };

    /**
     * Replayed on the dialog content view each time onStart runs.
     */
    private final AnimationSet mScaleInAnim;

    private TaskDetailDialogInfo taskDetailInfo;

    public DetailDownloadTaskDialog(Context context) {
        super(context, R.style.rt_alert_dialog);
        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.rt_dialog_scale_in);
        AnimationSet scaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.rt_dialog_scale_out);
        scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(() -> DetailDownloadTaskDialog.super.dismiss());
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initData() {
        // The one params object is shared by every reward tile; weight 1 gives the tiles equal
        // shares of the row.
        btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // The reward row width in pixels (248dp). renderTaskReward splits it into a per-tile width
        // for fitting titles.
        btnLayoutWidth = CommonViewUtils.dip2px(rootContext, 248);
    }

    private void initView() {
        // The window's content view is the target of the scale-in animation. requireNonNull throws
        // if the dialog has no window.
        mDialogView = Objects.requireNonNull(getWindow()).getDecorView().findViewById(android.R.id.content);
        ((CommonRadioTextView) findViewById(R.id.rtv_header)).refreshBackground(CommonThemeUtils.getThemeColor80(), CommonThemeUtils.getThemeColor());
        tipLayout = findViewById(R.id.tipLayout);
        tipTv = findViewById(R.id.tipTv);
        blue_close_btn = findViewById(R.id.blue_close_btn);
        guide_title = findViewById(R.id.guide_title);
        guide_task_icon = findViewById(R.id.guide_task_icon);
        guide_content = findViewById(R.id.guide_content);
        ll_task_reward = findViewById(R.id.ll_task_reward);
        operateButtonLayout = findViewById(R.id.operateButtonLayout);
        operateButtonLayout.setOnClickListener(this);
        operateProgressBar = findViewById(R.id.operateProgressBar);
        operateProgressBar.setProgressBarColors(
                Color.parseColor("#c6c6c6"),
                CommonThemeUtils.getThemeColor(),
                CommonViewUtils.dip2px(getContext(), 100));
        operateButtonTitle = findViewById(R.id.operateButtonTitle);
        operateButtonTitle.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
    }

    private void operateTask() {
        // taskDetailInfo must already be set. A null apkInfo only shows an error toast; nothing is
        // saved or downloaded.
        if (taskDetailInfo.apkInfo == null) {
            CommonToast.show("数据异常，请联系客服！");
        } else {
            // Saved before the branch, so the current task is recorded whether the app is launched
            // or downloaded.
            DownloadTaskManager.saveCurrentDownloadTask(taskDetailInfo);
            // An installed package is launched and the dialog closes. Otherwise the download
            // starts, and its progress comes back through downloadApkViewHolder.
            if (CommonApkUtils.isApkInstalled(taskDetailInfo.apkInfo.getPackageName())) {
                CommonApkUtils.startAppByPackageName(taskDetailInfo.apkInfo.getPackageName());
                dismiss();
            } else {
                startDownloadApk();
            }
        }
    }

    /**
     * progress is a fraction. Below 1 the label shows a truncated percentage (0.257 becomes 25)
     * over a transparent background, so the bar shows through. At 1 or more, the install label and
     * the theme background come back.
     */
    private void refreshProgress(float progress) {
        if (operateProgressBar != null) {
            operateProgressBar.setProgressWithNum(progress);
        }
        if (operateButtonTitle != null) {
            if (progress < 1f) {
                operateButtonTitle.setText(String.format("正在下载中%d%%", (int) (100 * progress)));
                operateButtonTitle.refreshBackground(android.R.color.transparent, android.R.color.transparent);
            } else {
                operateButtonTitle.setText("点击安装");
                operateButtonTitle.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
            }
        }
    }

    private void renderTaskReward(List<RewardItem> rewardList) {
        if (ll_task_reward != null) {
            // Cleared first, so calling renderView again does not stack duplicate tiles.
            ll_task_reward.removeAllViews();
            if (rewardList == null || rewardList.isEmpty()) {
                ll_task_reward.setVisibility(View.GONE);
            } else {
                ll_task_reward.setVisibility(View.VISIBLE);

                int size = rewardList.size();
                // With 3 dp to px, btnLayoutWidth is 744 and 25dp is 75. With two rewards that
                // gives 744 - (150 - 1) = 595, then 595 / 2 = 297 px per title.
                int width = btnLayoutWidth - (size * CommonViewUtils.dip2px(rootContext, 25) - 1);
                width /= size;

                for (int i = 0; i < size; i++) {

                    RewardItem rewardItem = rewardList.get(i);
                    // Each tile is inflated fresh. Its title font is fitted between 16 and 12 so
                    // it fits the per-tile width.
                    LinearLayout child = (LinearLayout) View.inflate(rootContext, R.layout.rt_layout_dialog_task_detail_reward, null);
                    child.setLayoutParams(btnLayoutParams);
                    TextView tv_child_title = child.findViewById(R.id.tv_title);
                    TextView tv_child_subtitle = child.findViewById(R.id.tv_subtitle);
                    tv_child_title.setText(rewardItem.title);
                    tv_child_subtitle.setText(rewardItem.subtitle);
                    CommonTextUtils.adaptiveTextSize(tv_child_title, 16, 12, width);

                    ll_task_reward.addView(child);

                    // A 5dp spacer goes only between tiles, so 3 rewards add 5 children.
                    if (i < size - 1) {
                        View spacer = new View(getContext());
                        spacer.setLayoutParams(new LinearLayout.LayoutParams(CommonViewUtils.dip2px(getContext(), 5), 0));
                        ll_task_reward.addView(spacer);
                    }

                }

            }
        }
    }

    private void renderView() {
        // With no info nothing is touched, and the views keep whatever they showed before.
        if (taskDetailInfo != null) {
            if (blue_close_btn != null) {
                blue_close_btn.setVisibility(View.VISIBLE);
                blue_close_btn.setOnClickListener(v -> {
                    // The listener runs before the dialog closes and gets buttonInfo, which may be
                    // null.
                    if (closeClickListener != null) closeClickListener.onClick(this, v, taskDetailInfo.buttonInfo);
                    DetailDownloadTaskDialog.this.dismiss();
                });
            }
            if (guide_title != null) {
                if (!TextUtils.isEmpty(taskDetailInfo.title)) {
                    guide_title.setTextColor(CommonThemeUtils.getThemeColor());
                    CommonTextUtils.loadHtml(taskDetailInfo.title, guide_title);
                    guide_title.setVisibility(View.VISIBLE);
                } else {
                    guide_title.setText("");
                    guide_title.setVisibility(View.GONE);
                }
            }
            if (tipLayout != null) {
                if (!TextUtils.isEmpty(taskDetailInfo.tip)) {
                    tipLayout.setVisibility(View.VISIBLE);
                    CommonTextUtils.loadHtml(taskDetailInfo.tip, tipTv);
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
            }
            if (guide_content != null) {
                if (!TextUtils.isEmpty(taskDetailInfo.content)) {
                    CommonTextUtils.loadHtml(taskDetailInfo.content, guide_content);
                    guide_content.setVisibility(View.VISIBLE);
                    // Only the exact value "left" left-aligns the content; any other value, null
                    // included, centres it.
                    guide_content.setGravity("left".equals(taskDetailInfo.contentStyle) ?
                            Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                } else {
                    guide_content.setText("");
                    guide_content.setVisibility(View.GONE);
                    guide_content.setOnClickListener(null);
                }
            }
            if (guide_task_icon != null) {
                CommonImageHelper.loadImage(taskDetailInfo.imageUrl, guide_task_icon);
            }
            renderTaskReward(taskDetailInfo.rewardList);
            // For an applied task the manager checks the APK's state and attaches the holder, so
            // the button reflects an existing download or install. Otherwise the button shows the
            // buttonInfo title, or nothing.
            if (taskDetailInfo.alreadyApply()) {
                SLDownloadManager.getInstance().checkAndSwitchViewHolder(taskDetailInfo.apkInfo, downloadApkViewHolder);
            } else {
                if (operateButtonTitle != null) {
                    operateButtonTitle.setText(taskDetailInfo.buttonInfo != null ? taskDetailInfo.buttonInfo.title : "");
                }
            }
        }
    }

    private void startDownloadApk() {
        SLDownloadManager.getInstance().startDownloadApk(taskDetailInfo.apkInfo, downloadApkViewHolder);
    }

    @Override
    public void dismiss() {
        // Each close path in this class comes through here, which pairs the unregister with the
        // register in onCreate.
        Bus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operateButtonLayout) {
            // The button listener is notified before either branch runs, and taskDetailInfo must
            // be set.
            if (buttonClickListener != null) buttonClickListener.onClick(this, v, taskDetailInfo.buttonInfo);
            if (DownloadTaskManager.alreadyApply(taskDetailInfo)) {
                operateTask();
            } else {
                String schemeUrl = DownloadTaskManager.buttonSchemeUrl(taskDetailInfo);
                CommonSchemeUtil.getInstance().initData(getContext(), schemeUrl).schemeProcessing();
                // When the scheme URL contains this marker the dialog stays open; any other URL
                // closes it after processing.
                if (!schemeUrl.contains("rebate-task://1003")) {
                    DetailDownloadTaskDialog.this.dismiss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_task_detail);
        Bus.getDefault().register(this);
        // Taps outside do not close the dialog, leaving the close button and the task actions to
        // do it.
        setCanceledOnTouchOutside(false);

        initData();
        initView();
        renderView();
    }

    @BusReceiver
    public void onEvent(EventClazz.ApplyTaskEvent event) {
        if (event.success && !TextUtils.isEmpty(event.info)) {
            try {
                setDialogContent(JSON.parse(URLDecoder.decode(event.info, "UTF-8"), TaskDetailDialogInfo.class));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            operateTask();
        } else {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialogView != null) {
            mDialogView.startAnimation(mScaleInAnim);
        }
    }

    /**
     * Renders at once and returns this, so calls can be chained.
     */
    public DetailDownloadTaskDialog setDialogContent(TaskDetailDialogInfo taskDetailInfo) {
        this.taskDetailInfo = taskDetailInfo;
        renderView();
        return this;
    }

    public void setCloseClickListener(CloseClickListener listener) {
        this.closeClickListener = listener;
    }

    public void setButtonsListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * The empty default body lets callers subclass and override only onClick.
     */
    public static class CloseClickListener {
        public void onClick(DetailDownloadTaskDialog dialog, View v, CommonButtonBean info) {
        }
    }

    public static class ButtonClickListener {
        public void onClick(DetailDownloadTaskDialog dialog, View v, CommonButtonBean info) {
        }
    }

}
