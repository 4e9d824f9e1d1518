/*
 * Holds display and identity settings for the SDK and converts them to and from a JSON string
 * whose keys match the field names. fromJsonString builds an instance from text and returns null
 * for empty input or unparseable JSON, while toJsonString writes the fields back. The two
 * dark-mode flags are nullable Boolean fields so that "not set" survives a round trip. They are
 * written only when non-null and read only when the key is present and non-null, and their getters
 * substitute defaults: follow system is true, force is false.
 */
package com.dorridor.gysdk.entity;

import android.text.TextUtils;

import org.json.JSONObject;

public class GYOption {

    /**
     * Null means unspecified; getForceDarkMode then reports false.
     */
    private Boolean forceDarkMode;
    /**
     * Null means unspecified; getFollowSystemDarkMode then reports true.
     */
    private Boolean followSystemDarkMode;
    private String themeColor;
    /**
     * Defaults to true both here and in fromJsonString, so a missing key keeps the app bar shown.
     */
    private boolean showAppBar = true;
    private boolean showBottomNavigation;
    private String title; // 自定义标题

    private String targetId;
    private String appKey;
    private String wxAppId;
    private String oaid;
    private String imei;

    public static GYOption fromJsonString(String source) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(source);
            GYOption option = new GYOption();
            // The null fallback makes an absent key leave the field null instead of an empty
            // string.
            option.setTargetId(json.optString("targetId", null));
            option.setAppKey(json.optString("appKey", null));
            option.setOaid(json.optString("oaid", null));
            option.setImei(json.optString("imei", null));
            option.setWxAppId(json.optString("wxAppId", null));
            option.setThemeColor(json.optString("themeColor", null));
            option.setShowAppBar(json.optBoolean("showAppBar", true));
            option.setShowBottomNavigation(json.optBoolean("showBottomNavigation", false));
            // Both has and isNull are checked so that an absent or null key leaves the field null
            // instead of storing false. Example: parsing {} gives getFollowSystemDarkMode() ==
            // true, not false.
            if (json.has("followSystemDarkMode") && !json.isNull("followSystemDarkMode")) {
                option.setFollowSystemDarkMode(json.optBoolean("followSystemDarkMode"));
            }
            if (json.has("forceDarkMode") && !json.isNull("forceDarkMode")) {
                option.setForceDarkMode(json.optBoolean("forceDarkMode"));
            }
            option.setTitle(json.optString("title", null));
            return option;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public GYOption() {
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The default applies only to the unset state; an explicitly stored false is returned as
     * false.
     */
    public Boolean getFollowSystemDarkMode() {
        return followSystemDarkMode != null ? followSystemDarkMode : true;
    }

    public Boolean getForceDarkMode() {
        return forceDarkMode != null ? forceDarkMode : false;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getTitle() {
        return title;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public boolean isShowAppBar() {
        return showAppBar;
    }

    public boolean isShowBottomNavigation() {
        return showBottomNavigation;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setFollowSystemDarkMode(Boolean followSystemDarkMode) {
        this.followSystemDarkMode = followSystemDarkMode;
    }

    public void setForceDarkMode(Boolean forceDarkMode) {
        this.forceDarkMode = forceDarkMode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setShowAppBar(boolean showAppBar) {
        this.showAppBar = showAppBar;
    }

    public void setShowBottomNavigation(boolean showBottomNavigation) {
        this.showBottomNavigation = showBottomNavigation;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * org.json's put with a null value removes the key, so null string fields are left out of the
     * output instead of being written as null.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("targetId", targetId);
            json.put("appKey", appKey);
            json.put("oaid", oaid);
            json.put("imei", imei);
            json.put("wxAppId", wxAppId);
            json.put("themeColor", themeColor);
            json.put("showAppBar", showAppBar);
            json.put("showBottomNavigation", showBottomNavigation);
            // Unset dark-mode flags are omitted so that fromJsonString reads them back as unset
            // rather than as false.
            if (followSystemDarkMode != null) {
                json.put("followSystemDarkMode", followSystemDarkMode);
            }
            if (forceDarkMode != null) {
                json.put("forceDarkMode", forceDarkMode);
            }
            json.put("title", title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
