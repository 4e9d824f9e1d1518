/*
 * Handles the reply to the sign-key request for GYMainActivity: the key arrives Base64-encoded, is
 * decoded and stored in GYConfiguration, and then checkAuthToken continues start-up. An empty key
 * or an error shows a toast and closes the activity.
 */
package com.dorridor.gysdk.ui.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.api.result.ApiResult;

import app.http.ApiCallback;

public final class SignKeyCallback extends ApiCallback {

    public final GYMainActivity activity;

    public SignKeyCallback(GYMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        Log.d("GYMainActivity", "fetchSign: sign key received");
        if (TextUtils.isEmpty((CharSequence) apiResult.getData())) {
            Toast.makeText(activity, "获取配置失败，请退出重试！", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        // Base64.decode throws IllegalArgumentException on malformed input; the decoded bytes
        // become a String in the platform default charset.
        String signKey = new String(Base64.decode((String) apiResult.getData(), Base64.DEFAULT));
        Log.d("GYMainActivity", "fetchSign: sign key decoded");
        GYConfiguration.getInstance().setSignKey(activity, signKey);
        // Unlike onError, this path does not hide loading before moving on.
        activity.checkAuthToken();
    }

    @Override
    public final void onError(int code, String message, ApiResult apiResult) {
        activity.hideLoading();
        Toast.makeText(activity, "获取配置失败：" + message, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
