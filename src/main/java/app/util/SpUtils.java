/*
 * Wraps one private SharedPreferences file. getInstance must be called once with a context before
 * the static read and write methods, since they all use the sp field that it sets.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 任务步骤缓存的本地存储。
 */
public final class SpUtils {

    public static SpUtils instance;
    public static SharedPreferences sp;

    public static SpUtils getInstance(Context context) {
        if (sp == null) {
            // Opened from the application context, so the preferences hold no reference to an
            // activity.
            sp = context.getApplicationContext().getSharedPreferences("gy_sdk_cache", Context.MODE_PRIVATE);
        }
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> set = sp.getStringSet(key, defValue);
        // A copy, because the set that SharedPreferences returns must not be changed.
        return set == null ? null : new HashSet<>(set);
    }

    public static void putStringSet(String key, Set<String> value) {
        // apply changes the in-memory value at once and writes to disk in the background.
        sp.edit().putStringSet(key, value).apply();
    }

    public static void remove(String key) {
        // Like putStringSet, the removal is visible at once and saved to disk later.
        sp.edit().remove(key).apply();
    }
}
