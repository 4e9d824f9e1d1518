/*
 * Before init stores the application context, show silently does nothing; after it, each call is
 * posted to the main looper, where the previous toast is cancelled and the new one built.
 */
package com.elrerel.lib.module.utils.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具
 * Shows on the main thread whatever thread calls; a new toast replaces the one showing.
 */
public class RtToastUtils {

    private static Context appContext;
    private static Toast current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static void show(CharSequence text) {
        // Null or empty text is dropped the same way as a missing context.
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            current.show();
        });
    }
}
