/*
 * Handles the reply to the auth-token request for GYMainActivity: an empty token or an error shows
 * a toast and closes the activity, while a token is stored in GYConfiguration and task loading
 * starts with loadData(true).
 */
package com.dorridor.gysdk.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.api.result.ApiResult;

import app.http.ApiCallback;

public final class AuthTokenCallback extends ApiCallback {

    public final GYMainActivity activity;

    public AuthTokenCallback(GYMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        activity.hideLoading();
        // The cast throws ClassCastException if the data is not a String; null and empty strings
        // both take the exit branch below.
        String token = (String) apiResult.getData();
        Log.d("GYMainActivity", "token received");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(activity, "请退出重新进入", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        GYConfiguration.getInstance().setAuthToken(activity.activity, token);
        activity.loadData(true);
    }

    @Override
    public final void onError(int code, String message, ApiResult apiResult) {
        activity.hideLoading();
        Log.e("GYMainActivity", "error: " + message);
        Toast.makeText(activity, "身份验证失败：" + message, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
