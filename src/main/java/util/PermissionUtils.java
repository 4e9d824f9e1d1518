/*
 * Static pass-throughs that give callers in this package the usage-access check and request with
 * no logic of their own.
 */
package util;

import android.app.Activity;

/**
 * The usage-access check and request for an activity; the work is app.util.PermissionUtils'.
 */
public abstract class PermissionUtils {

    public static boolean hasPermission(Activity activity) {
        return app.util.PermissionUtils.hasPermission(activity);
    }

    public static void requestPermission(Activity activity) {
        app.util.PermissionUtils.requestPermission(activity);
    }
}
