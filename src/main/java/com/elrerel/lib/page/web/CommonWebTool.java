/*
 * Prepares a WebView for the SDK's pages. It enables JavaScript and web storage, fits the page to
 * the screen and, when one is given, exposes CommonWebInterface to page scripts.
 */
package com.elrerel.lib.page.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the SDK's web page, and the name its pages reach CommonWebInterface by.
 */
public class CommonWebTool {

    /**
     * The JS name of CommonWebInterface: pages call e.g. rebate_task_interface.getUserId().
     */
    public static final String JS_INTERFACE_NAME = "rebate_task_interface";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static void setWebSettings(Activity activity, WebView webView, CommonWebInterface webInterface) {
        if (webView == null) {
            // A null view is ignored, so callers need not check.
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // Lets a script call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages cannot load file URLs from the device.
        settings.setAllowFileAccess(false);
        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (webInterface != null) {
            // On API 17 and later, scripts can reach only the methods annotated
            // @JavascriptInterface.
            webView.addJavascriptInterface(webInterface, JS_INTERFACE_NAME);
        }
    }
}
