/*
 * Base of the SDK's preference stores: a subclass supplies only a file name. Every write goes
 * through apply(), so the in-memory value changes at once while the disk write finishes in the
 * background.
 */
package com.elrerel.lib.module.xutils.sputils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装; each subclass names its own file.
 */
public abstract class CommonAbstractSharedPreference {

    private final SharedPreferences preferences;

    protected CommonAbstractSharedPreference(Context context) {
        // getFileName() runs here, inside the superclass constructor and before a subclass's
        // fields are initialized, so it must return a constant rather than a field. The
        // application context keeps a cached helper from holding an Activity.
        preferences = context.getApplicationContext().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    protected abstract String getFileName();

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
