package com.elrerel.lib.module.utils.other;

import android.webkit.WebSettings;

import com.elrerel.lib.module.constans.ElreRelConfig;

/**
 * 系统信息: the WebView user agent, read once off the main thread by initUserAgent.
 */
public class CommonSystemInfoUtils {

    private static volatile String userAgent;

    public static void initUserAgent() {
        if (userAgent != null || ElreRelConfig.getContext() == null) {
            return;
        }
        try {
            userAgent = WebSettings.getDefaultUserAgent(ElreRelConfig.getContext());
        } catch (RuntimeException e) {
            userAgent = System.getProperty("http.agent", "");
        }
    }

    public static String getUserAgent() {
        return userAgent == null ? System.getProperty("http.agent", "") : userAgent;
    }
}
