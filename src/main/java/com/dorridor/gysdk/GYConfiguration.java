/*
 * Holds the SDK's auth token, sign key and option set in one shared instance, each cached in a
 * field and backed by shared preferences under its own key. Getters return the field and read
 * preferences only when the field is empty or null; setters update the field and write the new
 * value through to preferences. Every preference access first calls
 * PreferenceUtil.getInstance(context), so the static preferences handle is set up before it is
 * read or written.
 */
package com.dorridor.gysdk;

import android.content.Context;
import android.text.TextUtils;

import com.dorridor.gysdk.entity.GYOption;

import util.PreferenceUtil;

public class GYConfiguration {

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static GYConfiguration sConfiguration;
    private String mAuthToken;
    private GYOption mGYOption;
    private String signKey;

    private GYConfiguration() {
    }

    public static GYConfiguration getInstance() {
        if (sConfiguration == null) {
            sConfiguration = new GYConfiguration();
        }
        return sConfiguration;
    }

    public String getAuthToken(Context context) {
        if (TextUtils.isEmpty(mAuthToken)) {
            // initializes the shared preference store for this context
            PreferenceUtil.getInstance(context);
            // An empty stored value leaves the field empty, so the next call reads preferences
            // again.
            mAuthToken = PreferenceUtil.preferences.getString("GY_AUTH_TOKEN", "");
        }
        return mAuthToken;
    }

    public GYOption getGYOption(Context context) {
        if (mGYOption == null) {
            PreferenceUtil.getInstance(context);
            // When no option is stored or parsing yields null, the check below puts in a default
            // GYOption, so this method never returns null.
            mGYOption = GYOption.fromJsonString(
                    PreferenceUtil.preferences.getString("GY_OPTION", ""));
        }
        if (mGYOption == null) {
            mGYOption = new GYOption();
        }
        return mGYOption;
    }

    public String getSignKey(Context context) {
        if (TextUtils.isEmpty(this.signKey)) {
            PreferenceUtil.getInstance(context);
            this.signKey = PreferenceUtil.preferences.getString("GY_SIGN_KEY", "");
        }
        return this.signKey;
    }

    public String getThemeColor(Context context) {
        String themeColor = getGYOption(context).getThemeColor();
        if (TextUtils.isEmpty(themeColor)) {
            // Fallback used when the option has no theme color or an empty one.
            themeColor = "#FF2200EE";
        }
        return themeColor;
    }

    public String getWxAppId() {
        // Unlike the other getters this takes no Context and reads only the field, so it reflects
        // an option already loaded by getGYOption or setGYOption.
        return mGYOption.getWxAppId();
    }

    public boolean hasAuthToken() {
        // Checks only the in-memory field, so it returns false until getAuthToken or setAuthToken
        // fills it, even when a token is stored.
        return !TextUtils.isEmpty(mAuthToken);
    }

    public boolean hasSignKey() {
        return !TextUtils.isEmpty(signKey);
    }

    public boolean isShowAppBar(Context context) {
        return getGYOption(context).isShowAppBar();
    }

    public void setAuthToken(Context context, String authToken) {
        mAuthToken = authToken;
        PreferenceUtil.getInstance(context);
        PreferenceUtil.putString("GY_AUTH_TOKEN", authToken);
    }

    public void setGYOption(Context context, GYOption mGYOption) {
        // Keeps both the object and its JSON form; getGYOption reparses that JSON whenever the
        // field is null.
        this.mGYOption = mGYOption;
        PreferenceUtil.getInstance(context);
        PreferenceUtil.putString("GY_OPTION", mGYOption.toJsonString());
    }

    public void setSignKey(Context context, String signKey) {
        this.signKey = signKey;
        PreferenceUtil.getInstance(context);
        PreferenceUtil.putString("GY_SIGN_KEY", this.signKey);
    }
}
