/*
 * Holds one SharedPreferences file, opened from the application context on the first getInstance
 * call and kept in a public static that tests reset. putString writes through that static with
 * apply, so getInstance must run first or preferences is still null.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 配置的本地存储（GY_OPTION、GY_SIGN_KEY、GY_AUTH_TOKEN）。
 */
public final class PreferenceUtil {

    public static PreferenceUtil instance;
    public static SharedPreferences preferences;

    public static PreferenceUtil getInstance(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("gy_sdk_config", Context.MODE_PRIVATE);
        }
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
