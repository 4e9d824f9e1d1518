/*
 * Starts the SDK: it checks a GYOption, saves it through GYConfiguration, points the shared
 * HttpClient at a base URL and opens GYMainActivity. In start, checking comes first, so an invalid
 * option is neither stored nor used; then the option is saved, the client is set up and the
 * activity is launched. A failed check posts a toast to the main thread and throws GYException
 * whose message is the code and text joined by a colon.
 */
package com.dorridor.gysdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.http.HttpClient;

import com.dorridor.gysdk.entity.GYOption;
import com.dorridor.gysdk.exception.GYException;
import com.dorridor.gysdk.ui.activity.GYMainActivity;

import okhttp3.OkHttpClient;

public class GYSdk {

    public static String getSdkVersion() {
        return "0.9";
    }

    /**
     * 初始化 SDK
     *
     * @param context     context
     * @param gyOption    sdk option
     * @throws GYException 配置错误
     */
    public static void start(Context context, GYOption gyOption) throws GYException {
        verifyOption(context, gyOption);
        GYConfiguration.getInstance().setGYOption(context, gyOption);
        HttpClient httpClient = HttpClient.getInstance();
        // The gy.base.url system property points the SDK at another server (a local stand-in).
        String baseUrl = System.getProperty("gy.base.url", "https://open.api.vendor.example");
        // Logs the old and new base URL before the client's fields are changed.
        Log.d("RetrofitManager", "init: current=" + httpClient.baseUrl + ", new=" + baseUrl);
        String oldBaseUrl = httpClient.baseUrl;
        // Stores the application context rather than the caller's, so the client does not keep an
        // activity alive.
        httpClient.context = context.getApplicationContext();
        httpClient.baseUrl = baseUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Base URL cannot be null or empty");
        }
        // a changed base URL drops the old client and its cache before rebuilding
        if (!TextUtils.equals(oldBaseUrl, httpClient.baseUrl)) {
            try {
                OkHttpClient okHttpClient = httpClient.okHttpClient;
                if (okHttpClient != null) {
                    okHttpClient.dispatcher().cancelAll();
                    if (httpClient.okHttpClient.cache() != null) {
                        httpClient.okHttpClient.cache().delete();
                    }
                    httpClient.okHttpClient = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.initClient();
        }
        startGYMainActivity(context);
    }

    private static void startGYMainActivity(Context context) {
        Intent intent = new Intent(context, GYMainActivity.class);
        // Needed because the context may not be an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void throwExcept(Context context, String code, String msg) throws GYException {
        StartErrorToast listener = new StartErrorToast(context, code, msg);
        // Posting to the main looper lets the toast show even when start runs on another thread;
        // the exception is thrown at once, before the toast runs.
        new Handler(Looper.getMainLooper()).post(listener);
        throw new GYException(code + ":" + msg);
    }

    private static void verifyOption(Context context, GYOption option) throws GYException {
        // Each failed check throws, so a later check runs only after the earlier ones pass; a null
        // option stops before getTargetId is called.
        if (context == null)
            throwExcept(null, "GY_CONTEXT_NULL", "context is null");
        if (option == null)
            throwExcept(context, "GY_Option_null", "GYOption is null");
        if (TextUtils.isEmpty(option.getTargetId()))
            throwExcept(context, "GY_TARGETID_NULL", "targetId is null");
        if (TextUtils.isEmpty(option.getAppKey()))
            throwExcept(context, "GY_APPKEY_NULL", "appKey is null");
        // Either device id is enough; the check fails only when both are empty.
        if (TextUtils.isEmpty(option.getOaid()) && TextUtils.isEmpty(option.getImei()))
            throwExcept(context, "GY_OAID_NULL", "oaid and imei are null");
    }
}
