package com.elrerel.lib.page.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.interfaces.CommonICallBack;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ImageDownloadHelper;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.utils.PermissionHelper;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.utils.other.CompatibleUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.common.util.LogUtil;
import com.elrerel.lib.widgets.progress.ProgressUtil;
import com.elrerel.lib.widgets.titlebar.CommonTitleBarWeb;
import com.elrerel.lib.widgets.web.AdvancedWebView;

import java.io.File;

/**
 * 通用web页面
 */
public class CommonWebActivity extends CommonBaseActivity {
    /**
     * url
     */
    public static final String PARAM_URL = "url";
    /**
     * title
     */
    public static final String PARAM_TITLE = "title";

    public AdvancedWebView rt_web_view;
    public ProgressBar progress_bar;
    public CommonTitleBarWeb rt_title_bar;
    public FrameLayout video_full_layout;

    public String webUrl;
    public String webTitle;

    /**
     * Stays true until the first page finishes, so the first load is not reported to redirectUrl.
     */
    private boolean isFirstWebUrl = true;
    private CommonWebInterface commonWebInterface;

    @Override
    public int getLayout() {
        return R.layout.rt_activity_web_view;
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);

        // Registered before any view exists, so the onEvent handlers check rt_web_view for null
        // before using it.
        Bus.getDefault().register(this);

        // Both values come from the launching Intent under PARAM_URL and PARAM_TITLE; webUrl is
        // loaded in afterViewInit.
        webUrl = ParamsAnalysisUtils.getStringForKey(getIntent(), PARAM_URL, true);
        webTitle = ParamsAnalysisUtils.getStringForKey(getIntent(), PARAM_TITLE);
    }

    @Override
    public void initView() {
        rt_title_bar = findViewById(R.id.rt_title_bar);
        progress_bar = findViewById(R.id.progress_bar);
        // The bar is tinted with white and the theme color from CommonThemeUtils.
        ProgressUtil.setProgressBarColors(progress_bar, Color.parseColor("#ffffff"), CommonThemeUtils.getThemeColor(), 0);

        rt_web_view = findViewById(R.id.rt_web_view);
        video_full_layout = findViewById(R.id.video_full_layout);

        rt_title_bar.hideShareView();
        rt_title_bar.setImmersive(getWindow(), CommonNotificationBarUtil.getInstance().isImmersive(getWindow()));
        rt_title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_write));
        rt_title_bar.setTitleColor(Color.BLACK);
        rt_title_bar.setOnClickListener(new CommonTitleBarWeb.WebOnClickListener() {
            @Override
            public void onBackClick(View backView) {
                // The page is closed only when rt_web_view.onBackPressed() returns true; on false
                // the WebView has dealt with the back action itself.
                if (rt_web_view.onBackPressed()) {
                    finish();
                }
            }

            @Override
            public void onCloseClick(View closeView) {
                finish();
            }

            @Override
            public void onRightClick(View rightView) {
                rightClick(rightView);
            }
        });

        // The interface object gets the starting URL and is passed to setWebSettings; the
        // page-start and resume callbacks below are forwarded to it.
        commonWebInterface = new CommonWebInterface(this, rt_web_view, webUrl);
        CommonWebTool.setWebSettings(this, rt_web_view, commonWebInterface);
        // Downloads are not fetched in place: the URL goes to any app that can view it, and a
        // failure such as no matching activity is only logged.
        rt_web_view.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        rt_web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                commonWebInterface.onPageStarted(url);

                if (progress_bar != null) {
                    progress_bar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (progress_bar != null) {
                    progress_bar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load in the same view; the app's own scheme goes to the scheme
                // handler, and any other scheme opens in an outside app.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(url);
                } else if (url.startsWith("rebate-task://")) {
                    CommonSchemeUtil.getInstance().initData(CommonWebActivity.this, url).schemeProcessing();
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning true for every URL means the WebView never loads a URL on its own, so
                // every case above must load or route it.
                return true;
            }
        });
        rt_web_view.setListener(this, new WebListener());
        rt_web_view.setWebChromeClient(new MoWebChromeClient());
        // A long press on an image or image link offers a save dialog; choice 0 downloads
        // getExtra(), the image URL. Returning false for other targets lets the default long press
        // run.
        rt_web_view.setOnLongClickListener(v -> {
            WebView.HitTestResult result = rt_web_view.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommonWebActivity.this);
                builder.setItems(new String[]{"保存图片到本地", "取消"}, (dialog, which) -> {
                    String imageUrl = result.getExtra();
                    if (which == 0) {
                        downLoadImage(imageUrl);
                    }
                }).show();
                return true;
            }
            return false;
        });
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        // The title from the Intent is shown before loading; WebListener replaces it when a page
        // finishes.
        refreshWebTitle(webTitle);

        rt_web_view.loadUrl(webUrl);
    }

    @Override
    public void onResume() {
        // The WebView is resumed before the base class, and the interface object is told
        // afterwards.
        rt_web_view.onResume();
        super.onResume();

        if (commonWebInterface != null) {
            commonWebInterface.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        rt_web_view.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown stops loading, turns off JavaScript and drops the client before destroy(). Any
        // error is only logged, and super.onDestroy() always runs in finally.
        try {
            Bus.getDefault().unregister(this);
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
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rt_web_view != null) {
            // Activity results are also handed to the WebView, which gets every request code.
            rt_web_view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the WebView returns false it has dealt with the back action itself, and the
        // activity stays open.
        if (!rt_web_view.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * 刷新h5标题
     */
    public void refreshWebTitle(String webTitle) {
        rt_title_bar.setTitle(CommonTextUtils.convertString(webTitle));
    }

    /**
     * 重定向URL
     */
    public void redirectUrl(String url, String currentUrl) {
    }

    /**
     * 标题栏右侧点击按钮
     */
    public void rightClick(View rightView) {
    }

    @BusReceiver
    public void onEvent(EventClazz.WebUpdateProgressEvent webUpdateProgressEvent) {
        if (webUpdateProgressEvent != null && rt_web_view != null) {
            // The JavaScript call is posted through a new Handler on the thread that delivers the
            // event, and the null checks run again when it executes.
            new Handler().post(() -> {
                if (webUpdateProgressEvent != null && rt_web_view != null) {
                    // taskId and progress must be integer types for %d, or format throws. For
                    // taskId 12, progress 40 and data it's, the script is
                    // javascript:refreshProgress('12','40','it\'s'); null data becomes the text
                    // null.
                    String url = String.format("javascript:refreshProgress('%d','%d','%s')",
                            webUpdateProgressEvent.taskId,
                            webUpdateProgressEvent.progress,
                            escapeJs(webUpdateProgressEvent.getWebBackData()));
                    rt_web_view.evaluateJavascript(url, value -> System.out.println(""));
                }
            });
        }
    }

    @BusReceiver
    public void onEvent(EventClazz.WebObtainRewardEvent webObtainRewardEvent) {
        if (webObtainRewardEvent != null && rt_web_view != null) {
            callWebJs(webObtainRewardEvent.getWebBackData());
        }
    }

    @BusReceiver
    public void onEvent(EventClazz.WebBackDataEvent webBackDataEvent) {
        if (webBackDataEvent != null && rt_web_view != null) {
            callWebJs(webBackDataEvent.getWebBackData());
        }
    }

    @BusReceiver
    public void onEvent(EventClazz.WebDownloadAppEvent webDownloadAppEvent) {
        if (webDownloadAppEvent != null && rt_web_view != null && commonWebInterface != null) {
            commonWebInterface.startDownloadGameApk(webDownloadAppEvent.info);
        }
    }

    /**
     * Sends escaped data to the page's callWebJS function; the result of the script is ignored.
     */
    private void callWebJs(String webBackData) {
        String url = String.format("javascript:callWebJS('%s')", escapeJs(webBackData));
        rt_web_view.evaluateJavascript(url, value -> {

        });
    }

    /**
     * 转义后放入单引号的js字符串中
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled: a'b\ becomes a\'b\\ and a line break becomes \n.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Only onPageFinished does any work: it sets the title and reports page changes.
     */
    public class WebListener implements AdvancedWebView.Listener {

        private WebListener() {
        }

        @Override
        public void onPageStarted(String url, Bitmap favicon) {
        }

        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(String url) {
            // A title from the Intent always wins; without one the page's own title is used, and
            // an empty string if the view is gone.
            String title = !TextUtils.isEmpty(webTitle) ? webTitle : (rt_web_view != null ? rt_web_view.getTitle() : "");

            refreshWebTitle(title);

            // The first finished load only clears the flag; each later one, including in-page
            // navigation, calls redirectUrl with an empty second argument.
            if (isFirstWebUrl) {
                isFirstWebUrl = false;
            } else {
                redirectUrl(url, "");
            }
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
     * 自定义webChromeClient
     */
    public class MoWebChromeClient extends WebChromeClient {

        /**
         * These hold the full-screen view the page shows and its callback until onHideCustomView
         * gives them back.
         */
        private WebChromeClient.CustomViewCallback customViewCallBack;
        private View customView;

        private MoWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (progress_bar != null) {
                progress_bar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.i("onConsoleMessage: " + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // When a custom view is already shown, the new one is closed at once through its
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // The video goes into video_full_layout and the WebView is hidden until
            // onHideCustomView.
            video_full_layout.addView(customView);
            customViewCallBack = callback;
            rt_web_view.setVisibility(View.GONE);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame serves as the loading view while the video is prepared.
            FrameLayout frameLayout = new FrameLayout(CommonWebActivity.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // 处理全屏播放操作
            rt_web_view.setVisibility(View.VISIBLE);
            // The WebView is shown again even when no custom view was kept; the callback is called
            // and cleared only when one was.
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            video_full_layout.removeView(customView);
            customViewCallBack.onCustomViewHidden();
            customView = null;
        }

    }

    /**
     * 下载图片
     */
    private void downLoadImage(final String url) {
        // An empty URL shows an error toast and asks for no permission.
        if (TextUtils.isEmpty(url)) {
            CommonToast.show("图片地址错误！请联系客服");
            return;
        }
        // The image is saved only after file permission is granted; nothing happens on denial
        // here.
        PermissionHelper.requestFilePermission(this, new PermissionHelper.IPermissionCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(url)) {
                    ImageDownloadHelper.saveImage(url, new CommonICallBack<File>() {
                        @Override
                        public void onSuccess(File result) {
                            super.onSuccess(result);
                            if (result != null) {
                                // The saved file is passed to CompatibleUtils.updateMedia only
                                // when saveImage returns one.
                                CompatibleUtils.updateMedia(getApplicationContext(), result);
                            }
                        }
                    });
                }
            }
        });
    }
}
