/*
 * A detail-screen action button that opens a scheme URL, launches an installed app, or downloads
 * that app's APK while showing progress on the button itself. Download callbacks never touch views
 * directly: they post messages to a weak handler, and handleMsg updates the progress bar and label
 * and switches the button's clickability. The progress bar's maximum is the button's pixel width,
 * captured on the first layout, so download progress is drawn in pixels. setApkInfo and
 * setScSchemeUrl only store values, so they must be called before the matching click or renderView
 * for those branches to apply.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.CommonWeakHandler;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.progress.AnimateHorizontalProgressBar;
import com.elrerel.lib.widgets.progress.ProgressUtil;

import java.io.File;

public class DetailGameBarLayout extends BaseFrameLayout<CommonButtonBean> {

    /**
     * Message codes sent by the download callbacks below and dispatched in handleMsg.
     */
    private final int REFRESH_VIEW = 101;
    private final int DOWNLOAD_START = 102;
    private final int DOWNLOAD_END = 103;

    /**
     * Set through setApkInfo; while it is null the button can only use a scheme URL or show the
     * error toast.
     */
    private AppInfo apkInfo;
    private AnimateHorizontalProgressBar animate_progress_bar;
    private TextView tv_button_title;
    private FrameLayout fl_button_layout;
    private String scSchemeUrl;
    /**
     * Button width in pixels, zero until onLayout fills it; used both as the progress bar maximum
     * and to turn a download fraction into bar progress.
     */
    private int progressWidth;

    public DetailGameBarLayout(Context context) {
        super(context);
    }

    public DetailGameBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailGameBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final CommonWeakHandler.IHandler iHandler = new CommonWeakHandler.IHandler() {
        @Override
        public void handleMsg(Message message) {
            switch (message.what) {
                case REFRESH_VIEW:
                    if (message.obj instanceof Float) {
                        Float progress = (Float) message.obj;
                        // Converts the fraction into pixels of the bar, e.g. width 600 and
                        // progress 0.25 give 150.
                        int subFullWidth = (int) (progressWidth * progress);
                        if (animate_progress_bar != null)
                            animate_progress_bar.setProgressWithAnim(subFullWidth);

                        // Below 1 the label shows a percentage truncated to an int, so 0.257 shows
                        // 25; at exactly 1 it returns to the fixed label.
                        if (tv_button_title != null)
                            tv_button_title.setText(progress < 1 ? String.format("\u6b63\u5728\u4e0b\u8f7d\u4e2d%d%%", (int) (progress * 100)) : "\u5f00\u59cb\u4efb\u52a1");
                    }
                    break;
                // The button stays unclickable from onStarted until onSuccess, onError or onCancelled
                // sends DOWNLOAD_END.
                case DOWNLOAD_START:
                    if (fl_button_layout != null)
                        fl_button_layout.setClickable(false);
                    break;
                case DOWNLOAD_END:
                    if (fl_button_layout != null)
                        fl_button_layout.setClickable(true);
                    break;
            }
        }
    };

    private final CommonWeakHandler weakHandler = new CommonWeakHandler(iHandler);

    private void startDownloadApk() {
        // The view holder is given null views, so all UI feedback comes from the overridden
        // callbacks; each calls super first so the base holder's own handling still runs.
        SLDownloadManager.getInstance().startDownloadApk(apkInfo, true, false, new SLDownloadApkViewHolder(null, null) {
            @Override
            public void onLoading(long total, long current) {
                super.onLoading(total, current);

                Message message = Message.obtain();
                message.what = REFRESH_VIEW;
                // Casting current to float before dividing gives a fraction instead of integer
                // division, e.g. 3 of 12 bytes gives 0.25.
                message.obj = (float) current / total;
                weakHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);

                // Sends a full 1.0 before re-enabling the button, so bar and label show completion
                // even if the last onLoading fraction stayed below 1.
                Message message = Message.obtain();
                message.what = REFRESH_VIEW;
                message.obj = 1.0F;
                weakHandler.sendMessage(message);

                Message endMessage = Message.obtain();
                endMessage.what = DOWNLOAD_END;
                weakHandler.sendMessage(endMessage);
            }

            @Override
            public void onStarted() {
                super.onStarted();

                Message message = Message.obtain();
                message.what = DOWNLOAD_START;
                weakHandler.sendMessage(message);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                Message endMessage = Message.obtain();
                endMessage.what = DOWNLOAD_END;
                weakHandler.sendMessage(endMessage);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);

                Message endMessage = Message.obtain();
                endMessage.what = DOWNLOAD_END;
                weakHandler.sendMessage(endMessage);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_game_bar;
    }

    @Override
    public void initData(AttributeSet attributeSet) {

    }

    @Override
    public void initView() {
        LinearLayout ll_contact_cs = findViewById(R.id.ll_contact_cs);
        fl_button_layout = findViewById(R.id.fl_button_layout);
        animate_progress_bar = findViewById(R.id.animate_progress_bar);
        ProgressUtil.setProgressBarColors(animate_progress_bar, Color.parseColor("#c6c6c6"), CommonThemeUtils.getThemeColor(), CommonViewUtils.dip2px(getContext(), 5));
        tv_button_title = findViewById(R.id.tv_button_title);

        // Opens scScchemeUrl as it is at click time, so a later setScSchemeUrl takes effect
        // without rebuilding the view.
        ll_contact_cs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonSchemeUtil.getInstance()
                        .initData(getContext(), scSchemeUrl)
                        .schemeProcessing();
            }
        });

        fl_button_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Priority: a scheme URL on the bound bean wins, then launching the app if
                // installed, then downloading it; without either the user only sees a toast.
                if (tempData != null && !TextUtils.isEmpty(tempData.schemeUrl)) {
                    CommonSchemeUtil.getInstance()
                            .initData(getContext(), tempData.schemeUrl)
                            .schemeProcessing();
                } else if (apkInfo != null) {
                    if (CommonApkUtils.isApkInstalled(getContext(), apkInfo.getPackageName())) {
                        // Launches with the context from ElreRelConfig rather than this view's
                        // context.
                        CommonApkUtils.startAppByPackageName(ElreRelConfig.getContext(), apkInfo.getPackageName());
                    } else {
                        startDownloadApk();
                    }
                } else {
                    CommonToast.show("\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d\uff01");
                }
            }
        });
    }

    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);

        // Runs only while progressWidth is zero, so the width is read once; if the button still
        // has zero width on the first pass, the check repeats on the next layout.
        if (progressWidth == 0) {
            progressWidth = fl_button_layout.getWidth();

            if (animate_progress_bar != null) {
                animate_progress_bar.setMax(progressWidth);
                // Setting progress equal to the maximum shows the bar full before any download
                // starts.
                animate_progress_bar.setProgress(progressWidth);
            }
        }
    }

    @Override
    public void renderView(CommonButtonBean dataBean) {
        super.renderView(dataBean);

        // Label choice follows the same priority as the click handler; with no scheme URL and no
        // apkInfo the label is left as it was.
        if (dataBean != null && !TextUtils.isEmpty(dataBean.schemeUrl)) {
            CommonTextUtils.loadHtml(dataBean.title, tv_button_title);
        } else if (apkInfo != null) {
            if (CommonApkUtils.isApkInstalled(getContext(), apkInfo.getPackageName())) {
                CommonTextUtils.loadHtml("\u53bb\u8bd5\u73a9\u9886\u53d6\u5956\u52b1", tv_button_title);
            } else {
                CommonTextUtils.loadHtml("\u5f00\u59cb\u4efb\u52a1", tv_button_title);
            }
        }
    }

    /**
     * Does not re-render; call before renderView so the label reflects the install state.
     */
    public void setApkInfo(AppInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public void setScSchemeUrl(String scSchemeUrl) {
        this.scSchemeUrl = scSchemeUrl;
    }
}
