/*
 * Shows a dialog that downloads an app package and tracks its progress. A caller passes the app to
 * setAppInfoAndDownload. That method closes the dialog at once when the info is null or the
 * package is already installed, launching the app in the installed case, and otherwise keeps it
 * open. show then binds the views, fills in the texts and hands the app plus downloadViewHolder to
 * the download manager. The holder's callbacks move the progress bar, change the button label, and
 * close the dialog on cancel, error, finished install or app launch. show only starts a download
 * when appInfo is already set, so setAppInfoAndDownload has to run before show for anything to
 * download.
 */
package com.elrerel.lib.page.download;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.widgets.dialog.BaseDialog;
import com.elrerel.lib.widgets.progress.AnimateHorizontalProgressBar;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.io.File;

public class AppDownloadDialog extends BaseDialog {
    private RoundImageView guide_task_icon;
    private TextView guide_title, guide_content;
    private FrameLayout operateButtonLayout;
    private AnimateHorizontalProgressBar operateProgressBar;
    private CommonRadioTextView operateButtonTitle;
    private ImageView blue_close_btn;
    /**
     * The app being handled. setAppInfoAndDownload sets it, and renderView, startDownload and the
     * file-exists toast in the download callbacks all read it.
     */
    private AppInfo appInfo;

    public AppDownloadDialog(Context context) {
        super(context, R.style.rt_alert_dialog);
    }

    /**
     * Looks up views only after super.show has let the dialog run onCreate and set its content
     * view. Because this runs on every show, the close listener is attached again each time.
     */
    private void initView() {
        blue_close_btn = findViewById(R.id.blue_close_btn);
        guide_title = findViewById(R.id.guide_title);
        guide_task_icon = findViewById(R.id.guide_task_icon);
        guide_content = findViewById(R.id.guide_content);
        operateButtonLayout = findViewById(R.id.operateButtonLayout);
        operateProgressBar = findViewById(R.id.operateProgressBar);
        // The track is fixed grey and the fill follows the theme color, so the bar matches the
        // themed button.
        operateProgressBar.setProgressBarColors(Color.parseColor("#c6c6c6"), CommonThemeUtils.getThemeColor(), CommonViewUtils.dip2px(getContext(), 100));
        operateButtonTitle = findViewById(R.id.operateButtonTitle);
        operateButtonTitle.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
        if (null != blue_close_btn) {
            blue_close_btn.setVisibility(View.VISIBLE);
            // Closing only dismisses the dialog and cancels nothing here. The toast tells the user
            // the download carries on in the background.
            blue_close_btn.setOnClickListener(view -> {
                CommonToast.show("已转为后台下载");
                dismiss();
            });
        }
    }

    /**
     * Maps a 0 to 1 fraction onto the bar and the button label. Below 1 the label shows a
     * truncated percentage on a transparent background: 0.375 gives (int) 37.5 = 37, so it reads
     * 37%. At 1 or above it switches to the install prompt on the theme color, which is what
     * onSuccess triggers by passing 1.
     */
    private void refreshProgress(float progress) {
        if (null != operateProgressBar) {
            operateProgressBar.setProgressWithNum(progress);
        }
        if (null != operateButtonTitle) {
            if (progress < 1) {
                operateButtonTitle.setText(String.format("正在下载中 %d%%", (int) (progress * 100)));
                operateButtonTitle.refreshBackground(android.R.color.transparent, android.R.color.transparent);
            } else {
                operateButtonTitle.setText("点击安装");
                operateButtonTitle.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
            }
        }

    }

    /**
     * Fills the texts only when appInfo is set, and guards each against a missing view. The button
     * starts on a preparing label that refreshProgress replaces once bytes arrive.
     */
    private void renderView() {
        if (null != appInfo) {
            if (null != guide_title) {
                guide_title.setText("下载 " + appInfo.getAppName());
                guide_title.setTextColor(Color.parseColor("#333333"));
                guide_title.setVisibility(View.VISIBLE);
            }
            if (null != guide_content) {
                guide_content.setText("正在为您下载应用，请稍候...");
                guide_content.setTextColor(Color.parseColor("#666666"));
                guide_content.setVisibility(View.VISIBLE);
            }
            if (null != guide_task_icon) {
                if (!TextUtils.isEmpty(appInfo.downLoadUrl)) {
                }
            }
            if (null != operateButtonTitle) {
                operateButtonTitle.setText("准备下载...");
            }
        }
    }

    /**
     * Passes the shared downloadViewHolder, so every download callback updates this dialog's
     * views.
     */
    private void startDownload() {
        if (null != appInfo) {
            SLDownloadManager.getInstance().startDownloadApk(appInfo, downloadViewHolder);
        }
    }

    /**
     * Created with two null arguments. Each override calls super first and then updates this
     * dialog's views or closes it.
     */
    private final SLDownloadApkViewHolder downloadViewHolder = new SLDownloadApkViewHolder(null, null) {
        @Override
        public void onStarted() {
            super.onStarted();
            if (null != operateButtonLayout) {
                // Blocks taps on the button while the file downloads; onSuccess turns them back
                // on.
                operateButtonLayout.setClickable(false);
            }
        }

        @Override
        public void onFileExists(File file, String mimeType) {
            super.onFileExists(file, mimeType);
            CommonToast.show(appInfo.getAppName() + " 文件已存在，准备安装");
        }

        @Override
        public void onInstalled(String packageName) {
            super.onInstalled(packageName);
            if (null != operateButtonTitle) {
                operateButtonTitle.setText("继续体验");
            }
        }

        @Override
        public void onSuccess(File file) {
            super.onSuccess(file);
            refreshProgress(1);
            if (null != operateButtonLayout) {
                operateButtonLayout.setClickable(true);
            }
        }

        @Override
        public void onLoading(long total, long current) {
            super.onLoading(total, current);
            // Fraction of bytes received: 3,000 of 8,000 gives 0.375. The float cast keeps the
            // long division from truncating to 0.
            refreshProgress((float) current / total);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            super.onCancelled(cex);
            CommonToast.show("下载已取消");
            // A cancel closes the dialog after a toast, as does an error below.
            dismiss();
        }

        @Override
        public void onDownloaded(File file) {
            super.onDownloaded(file);
            if (null != operateButtonTitle) {
                operateButtonTitle.setText("点击安装");
            }
        }

        @Override
        public void onInstallComplete(String packageName, String appName) {
            super.onInstallComplete(packageName, appName);
            CommonToast.show(appName + " 安装完成");
            dismiss();
        }

        @Override
        public void onStartApp(String packageName) {
            super.onStartApp(packageName);
            // Launches the installed app by package name, then closes the dialog.
            CommonApkUtils.startAppByPackageName(packageName);
            dismiss();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            CommonToast.show("下载失败: " + ex.getMessage());
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_app_download);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Only the not-installed case returns early and keeps the dialog. A null app shows an error
     * toast, an installed app is launched directly, and both then fall through to dismiss.
     */
    public void setAppInfoAndDownload(AppInfo appInfo) {
        this.appInfo = appInfo;
        if (null == appInfo) {
            CommonToast.show("应用信息错误，请联系客服！");
        } else if (CommonApkUtils.isApkInstalled(appInfo.getPackageName())) {
            CommonApkUtils.startAppByPackageName(appInfo.getPackageName());
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public void show() {
        // super.show comes first so onCreate has already set the layout before initView looks up
        // views.
        super.show();
        initView();
        if (null != appInfo) {
            renderView();
            startDownload();
        }
    }
}
