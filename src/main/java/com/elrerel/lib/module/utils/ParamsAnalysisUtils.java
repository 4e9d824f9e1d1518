/*
 * Reads typed parameters, first from an Intent's extras (used by in-app page jumps) and then from
 * the query string of its data Uri (used when another app launches the page). It can also read
 * them from a scheme string parsed as a Uri. Numeric getters return -1 and boolean getters false
 * when nothing usable is found. String getters may return "" or null, and can optionally
 * URL-decode the value once more.
 */
package com.elrerel.lib.module.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * @Description 参数解析类
 */
public class ParamsAnalysisUtils {

    /**
     * 根据关键字获取对应的值
     *
     * @param intent
     * @param key
     * @return
     */
    public static boolean getBooleanForKey(Intent intent, String key, boolean defValue) {
        // A null intent or empty key returns false even when defValue is true. defValue is used
        // only when a data Uri exists but lacks the key.
        if (TextUtils.isEmpty(key) || intent == null) {
            return false;
        }
        // 1、内部页面跳转
        String value = intent.getStringExtra(key);
        if (!TextUtils.isEmpty(value)) {
            // parseBoolean is true only for "true" in any case, so an extra of "1" or "yes" gives
            // false.
            return Boolean.parseBoolean(value);
        }
        // 2、外部应用唤起
        Uri uri = intent.getData();
        if (uri != null) {
            // For a present key this returns false when the value is "false" or "0" in any case,
            // and true for anything else.
            return uri.getBooleanQueryParameter(key, defValue);
        }

        return false;
    }

    /**
     * 根据关键字获取对应的值
     *
     * @param intent
     * @param key
     * @return
     */
    public static int getIntegerForKey(Intent intent, String key) {
        int res = -1;
        if (TextUtils.isEmpty(key) || intent == null) {
            return res;
        }
        // 1、内部页面跳转
        res = intent.getIntExtra(key, -1);
        // The extra must be stored as an int; a String extra "5" yields -1 here and falls through
        // to the Uri. An int extra set to exactly -1 also falls through, as if it were absent.
        if (res == -1) {
            // 2、外部应用唤起
            Uri uri = intent.getData();
            if (uri != null) {
                String data = uri.getQueryParameter(key);
                // isDigitsOnly rejects signs, so "42" gives 42 but "-5" gives -1. Digits beyond
                // int range give -1 as well.
                if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
                    try {
                        res = Integer.parseInt(data);
                        return res;
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
            return -1;
        } else {
            return res;
        }
    }

    /**
     * 根据关键字获取对应的值
     *
     * @param intent
     * @param key
     * @return
     */
    public static long getLongForKey(Intent intent, String key) {
        // Same rules as getIntegerForKey: -1 means "not found", and negative or out-of-range query
        // values give -1.
        long res = -1;
        if (TextUtils.isEmpty(key) || intent == null) {
            return res;
        }
        // 1、内部页面跳转
        res = intent.getLongExtra(key, -1);
        if (res == -1) {
            // 2、外部应用唤起
            Uri uri = intent.getData();
            if (uri != null) {
                String data = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(data) && TextUtils.isDigitsOnly(data)) {
                    try {
                        res = Long.parseLong(data);
                        return res;
                    } catch (NumberFormatException e) {
                        return -1;
                    }
                }
            }
            return -1;
        } else {
            return res;
        }
    }

    /**
     * 从数据中解析bool参数
     *
     * @param schemeString
     * @param key
     * @return
     */
    public static boolean getSchemeBoolForKey(String schemeString, String key) {
        // A missing key makes getQueryParameter return null, and parseBoolean(null) is false, so
        // an empty scheme and an absent key both give false.
        String res = "";
        if (!TextUtils.isEmpty(schemeString)) {
            Uri uri = Uri.parse(schemeString);
            if (uri != null) {
                res = uri.getQueryParameter(key);
            }
        }

        return Boolean.parseBoolean(res);
    }

    /**
     * 从数据中解析String参数
     *
     * @param schemeString
     * @param key
     * @return
     */
    public static String getSchemeStringForKey(String schemeString, String key) {
        // Same lookup with no extra decoding.
        return getSchemeStringForKey(schemeString, key, false);
    }

    /**
     * 从数据中解析String参数
     *
     * @param schemeString
     * @param key
     * @return
     */
    public static String getSchemeStringForKey(String schemeString, String key, boolean decode) {
        // Returns "" when schemeString is empty, and null when the key is not in the query.
        String res = "";
        if (!TextUtils.isEmpty(schemeString)) {
            Uri uri = Uri.parse(schemeString);
            if (uri != null) {
                res = uri.getQueryParameter(key);
            }
        }

        try {
            if (decode && !TextUtils.isEmpty(res)) {
                // getQueryParameter has already decoded percent escapes once, so decode=true
                // decodes a second time: "a%2520b" becomes "a%20b" and then "a b". URLDecoder also
                // turns '+' into a space.
                res = URLDecoder.decode(res, "UTF-8");
            }
        } catch (Exception e) {
            // On a malformed escape the assignment is skipped, so res keeps its value from before
            // this decoding step.
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 根据关键字获取对应的值
     *
     * @param intent
     * @param key
     * @return
     */
    public static String getStringForKey(Intent intent, String key) {
        return getStringForKey(intent, key, false);
    }

    /**
     * 根据关键字获取对应的值
     *
     * @param intent
     * @param key
     * @return
     */
    public static String getStringForKey(Intent intent, String key, boolean decode) {
        String res = "";
        if (TextUtils.isEmpty(key) || intent == null) {
            return res;
        }
        // 1、内部页面跳转
        res = intent.getStringExtra(key);
        // An empty extra, as well as a missing one, falls through to the Uri. Without a data Uri
        // the result is whatever getStringExtra gave, which may be null.
        if (TextUtils.isEmpty(res)) {
            // 2、外部应用唤起
            Uri uri = intent.getData();
            if (uri != null) {
                res = uri.getQueryParameter(key);
            }
        }

        try {
            if (decode && !TextUtils.isEmpty(res)) {
                res = URLDecoder.decode(res, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

}
