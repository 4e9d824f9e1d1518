// Stand-in for the AdvancedWebView library (a WebView with a page listener), repackaged under the SDK's
// name; written from the callers: page callbacks to a Listener, back handling and scroll start/stop.
package com.elrerel.lib.widgets.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);

        void onLoadResource(WebView view, String url);
    }

    public interface ScrollListener {
        void startScroll();

        void stopScroll();
    }

    private static final long SCROLL_IDLE_MS = 300;

    private Listener listener;
    private WebViewClient customClient;
    private DownloadListener customDownload;
    private ScrollListener scrollListener;
    private boolean scrolling;
    private final Runnable scrollStopped = () -> {
        scrolling = false;
        if (scrollListener != null) scrollListener.stopScroll();
    };

    public AdvancedWebView(Context context) {
        this(context, null);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.setWebViewClient(new Client());
        super.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (customDownload != null) {
                customDownload.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            } else if (listener != null) {
                listener.onDownloadRequested(url, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    /**
     * The activity is ignored here. The library keeps it so it can start a file chooser when a
     * page asks for a file upload.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.customClient = client;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.customDownload = listener;
    }

    /** @return true when the page may be left, false when the web view went back one page. */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * Empty in this stub. The library uses this call to hand files picked in the chooser back to
     * the page's file input, so here an upload from a page never receives a file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolling) {
            scrolling = true;
            if (scrollListener != null) scrollListener.startScroll();
        }
        removeCallbacks(scrollStopped);
        postDelayed(scrollStopped, SCROLL_IDLE_MS);
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return customClient != null && customClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) listener.onPageStarted(url, favicon);
            if (customClient != null) customClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) listener.onPageFinished(url);
            if (customClient != null) customClient.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (listener != null) listener.onLoadResource(view, url);
            if (customClient != null) customClient.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (listener != null && request.isForMainFrame()) {
                listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
            if (customClient != null) customClient.onReceivedError(view, request, error);
        }
    }
}
