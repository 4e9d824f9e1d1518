// Stand-in for xUtils3's org.xutils.common.util.LogUtil: logcat lines tagged with the caller's class.
package com.elrerel.lib.module.xutils.common.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    private static String tag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String name = trace.length > 2 ? trace[2].getClassName() : "xutils";
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Logs even when debug is off; xUtils' LogUtil writes only in debug mode.
     */
    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }

    public static void i(String content) {
        Log.i(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        Log.e(tag(), String.valueOf(content), tr);
    }
}
