/*
 * Hosts an H5 task page in a WebView under a web title bar, alongside a guide layout that follows
 * the task's steps and knows whether the task is finished. beforeViewInit decodes the "info"
 * intent extra into the task bean and takes the URL and title from it. initView builds and
 * configures the views, and afterViewInit sets the title and loads the URL, so these three must
 * run in that order. Each settled page load is passed to the guide layout through redirectUrl.
 * Leaving by back or close goes through checkTaskState, which shows an unfinished-task dialog
 * instead of finishing.
 */
package com.elrerel.lib.page.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.TaskDetailH5;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.dialog.SystemDialog;
import com.elrerel.lib.widgets.progress.ProgressUtil;
import com.elrerel.lib.widgets.task.detail.h5.DetailH5GuideLayout;
import com.elrerel.lib.widgets.titlebar.CommonTitleBarWeb;
import com.elrerel.lib.widgets.web.AdvancedWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情(h5)
 */
public class DetailH5Activity extends CommonBaseActivity {
    public String webUrl;
    public String webTitle;
    private TaskDetailH5 taskDetailH5;
    private DetailH5GuideLayout h5GuideLayout;
    /**
     * Read by page script through getApkDownloadProgress; the download listener resets it to 0
     * only when a download URL carries both the apk name and the package name.
     */
    private int downloadProgress = 0;
    /**
     * Cleared by WebListener on the first page finish and never set back to true.
     */
    private boolean isFirstWebUrl = true;//是否首次进入任务网址

    public CommonTitleBarWeb rt_title_bar;
    public AdvancedWebView rt_web_view;//网页加载
    public ProgressBar progress_bar;//网页加载进度条
    public FrameLayout video_full_layout;//视频全屏

    @Override
    public int getLayout() {
        return R.layout.rt_activity_detail_h5;
    }

    @Override
    public void initView() {
        rt_title_bar = findViewById(R.id.rt_title_bar);
        progress_bar = findViewById(R.id.progress_bar);
        ProgressUtil.setProgressBarColors(progress_bar, Color.parseColor("#ffffff"), CommonThemeUtils.getThemeColor(), 0);
        rt_web_view = findViewById(R.id.rt_web_view);
        h5GuideLayout = findViewById(R.id.countDownBar);
        // taskDetailH5 comes from beforeViewInit, so it must already be parsed; when it is null
        // the guide layout gets a null step list.
        h5GuideLayout.setTaskDetailData(taskDetailH5);
        h5GuideLayout.setGuideList(taskDetailH5 != null ? taskDetailH5.stepConfigs : null);
        video_full_layout = findViewById(R.id.video_full_layout);
        rt_title_bar.hideShareView();
        rt_title_bar.setImmersive(getWindow(), CommonNotificationBarUtil.getInstance().isImmersive(getWindow()));
        rt_title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_write));
        rt_title_bar.setTitleColor(Color.BLACK);
        rt_title_bar.setOnClickListener(new CommonTitleBarWeb.WebOnClickListener() {
            @Override
            public void onBackClick(View v) {
                // A false result from the web view ends handling here and keeps the activity open;
                // only a true result goes on to the task check.
                if (!rt_web_view.onBackPressed()) return;
                if (!checkTaskState()) return;
                finish();
            }

            @Override
            public void onCloseClick(View v) {
                // Close skips the web view's back handling and goes straight to the task check.
                if (!checkTaskState()) return;
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        // Exposes this activity's @JavascriptInterface methods, here getApkDownloadProgress, to
        // page script under this name.
        rt_web_view.addJavascriptInterface(this, "welfare_game_interface");

        rt_web_view.setVerticalScrollBarEnabled(false);
        rt_web_view.setHorizontalScrollBarEnabled(false);

        WebSettings webSetting = rt_web_view.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        //设置是否允许WebView使用File协议
        webSetting.setAllowFileAccess(true);
        //支持缩放
        webSetting.setSupportZoom(true);
        // This zoom value is overridden by the density switch below.
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDefaultFontSize(16);
        webSetting.setDomStorageEnabled(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int density = dm.densityDpi;	// 屏幕密度
        // For example, a 160 dpi screen (DENSITY_MEDIUM) gets MEDIUM and a 120 dpi screen gets
        // CLOSE; every other density, such as 480, falls through to FAR.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            default:
                webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // If either welfareGameApkName or welfareGamePackageName is missing from the download URL,
        // the URL goes to an external ACTION_VIEW activity; otherwise only the progress is reset
        // and nothing else starts here.
        rt_web_view.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            //解析Scheme数据,取apk名和包名
            String apkName = ParamsAnalysisUtils.getSchemeStringForKey(url, "welfareGameApkName");
            String packageName = ParamsAnalysisUtils.getSchemeStringForKey(url, "welfareGamePackageName");

            if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(packageName)) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the intent resolves only by action,
                    // data and browsable category; a failure such as no matching activity is
                    // caught and printed.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else downloadProgress = 0;
        });
        rt_web_view.setWebViewClient(new WebViewClient() {

            // Set true when a page starts and cleared when a new URL is overridden, so only the
            // last page in a redirect chain is reported. For example, A starts (true), A redirects
            // to B (false), A finishes (not reported), B starts (true), B finishes (reported
            // once).
            public boolean realFinish;

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                realFinish = false;
                // http and https URLs stay inside this web view.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    boolean isTaskScheme = url.startsWith("rebate-task://");
                    try {
                        if (isTaskScheme) CommonSchemeUtil.getInstance().initData(DetailH5Activity.this, url).schemeProcessing();
                        else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                realFinish = true;
                if (progress_bar != null) progress_bar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                if (progress_bar != null) progress_bar.setVisibility(View.GONE);
                if (realFinish) {
                    // Cleared first so that a second finish callback for the same load does not
                    // report again.
                    realFinish = false;
                    redirectUrl(url, view.getTitle());
                }
            }
        });
        rt_web_view.setListener(this, new WebListener());
        rt_web_view.setWebChromeClient(new MoWebChromeClient());
        // Only the start of a scroll is passed on to the guide layout.
        rt_web_view.setScrollListener(new AdvancedWebView.ScrollListener() {
            @Override
            public void startScroll() {
                if (null != h5GuideLayout) h5GuideLayout.webViewStartScroll();
            }

            @Override
            public void stopScroll() {
            }
        });
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        // The extra holds URL-encoded JSON; if decoding throws, the raw string is kept and parsed
        // as it is.
        String info = ParamsAnalysisUtils.getStringForKey(getIntent(), "info");
        try {
            info = URLDecoder.decode(info, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        taskDetailH5 = JSON.parse(info, TaskDetailH5.class);
        // Without a bean or its h5Browser, webUrl and webTitle stay null.
        if (null != taskDetailH5 && null != taskDetailH5.h5Browser) {
            webUrl = taskDetailH5.h5Browser.experienceUrl;
            webTitle = taskDetailH5.h5Browser.name;
        }
        try {
            // The URL inside the decoded JSON is URL-decoded a second time on its own.
            if (!TextUtils.isEmpty(webUrl)) webUrl = URLDecoder.decode(webUrl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        rt_title_bar.setTitle(CommonTextUtils.convertString(webTitle));
        rt_web_view.loadUrl(webUrl);
    }

    @Override
    public void onResume() {
        rt_web_view.onResume();
        super.onResume();
        // The guide layout is told the page is in the foreground here, and onPause tells it the
        // opposite.
        if (null != h5GuideLayout) h5GuideLayout.setForeground(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        rt_web_view.onPause();
        if (null != h5GuideLayout) h5GuideLayout.setForeground(false);
    }

    @Override
    public void onDestroy() {
        // resultData runs before the web view is torn down, while both views still exist.
        if (null != h5GuideLayout) h5GuideLayout.resultData();
        try {
            // Teardown goes stop loading, disable script, remove child views, detach the client,
            // destroy; any Throwable is printed, and the finally block still runs super.onDestroy.
            if (rt_web_view != null) {
                rt_web_view.stopLoading();
                rt_web_view.getSettings().setJavaScriptEnabled(false);
                rt_web_view.removeAllViewsInLayout();
                rt_web_view.removeAllViews();
                rt_web_view.setWebViewClient(null);
                rt_web_view.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
        requestUrlList.clear();
    }

    @Override
    public void onBackPressed() {
        if (!rt_web_view.onBackPressed()) return;
        if (!checkTaskState()) return;
        super.onBackPressed();
    }

    @JavascriptInterface
    public int getApkDownloadProgress() {
        // Called from page script; returns the last value stored by the download listener.
        return downloadProgress;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are also forwarded to the web view after the base class has seen them.
        rt_web_view.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Handles full-screen video by moving the page's custom view into video_full_layout and hiding
     * the web view until the view is dismissed.
     */
    public class MoWebChromeClient extends WebChromeClient {
        private View custom_view;
        private CustomViewCallback custom_view_call_back;

        private MoWebChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom view at a time: a second request is refused by calling its
            // callback's onCustomViewHidden at once.
            if (null != custom_view) {
                callback.onCustomViewHidden();
                return;
            }
            custom_view = view;
            video_full_layout.addView(custom_view);
            custom_view_call_back = callback;
            rt_web_view.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            rt_web_view.setVisibility(View.VISIBLE);
            if (custom_view != null) {
                custom_view.setVisibility(View.GONE);
                video_full_layout.removeView(custom_view);
                custom_view_call_back.onCustomViewHidden();
                // Clearing the reference lets the next onShowCustomView be accepted.
                custom_view = null;
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame serves as the loading view, so no spinner is drawn.
            FrameLayout frameLayout = new FrameLayout(DetailH5Activity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (null != progress_bar) progress_bar.setProgress(newProgress);
        }
    }

    /**
     * Passes the URL and title of each settled page to the guide layout.
     */
    public void redirectUrl(String url, String title) {
        if (null != h5GuideLayout) h5GuideLayout.setCurrentPage(url, title);
    }


    private final List<String> requestUrlList = new ArrayList<>();

    /**
     * Of these callbacks, only onPageFinished does anything, and it only clears isFirstWebUrl.
     */
    public class WebListener implements AdvancedWebView.Listener {
        private WebListener() {
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(String url) {
            if (isFirstWebUrl) {
                isFirstWebUrl = false;
            }
        }

        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

        }

        @Override
        public void onExternalPageRequest(String url) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }
    }

    /**
     * 任务中状态校验
     *
     * @return 任务是否已完成
     */
    @SuppressWarnings("Duplicates")
    private boolean checkTaskState() {
        // h5GuideLayout must already be set by initView. When the task is finished this returns
        // true and the caller leaves. Otherwise it shows the unfinished dialog, whose close button
        // finishes the activity, and returns false so the caller does not finish now.
        boolean finishedTask = h5GuideLayout.finishedTask();
        if (!finishedTask) {
            CommonDialogHelper.getInstance().showSystemDialog(this, RebateConstant.buildH5UnfinishedDialog(),
                    null, new SystemDialog.CloseClickListener() {

                        @Override
                        public void onClick(SystemDialog systemDialog, View view, CommonButtonBean btn) {
                            super.onClick(systemDialog, view, btn);
                            finish();
                        }
                    }, null);
        }
        return finishedTask;
    }

}
