package util;

import android.app.Activity;

import app.util.PermissionUtils2;

/**
 * The usage-access check and request for an activity; the work is PermissionUtils2's.
 */
public abstract class PermissionUtils {

    public static boolean hasPermission(Activity activity) {
        return PermissionUtils2.hasPermission(activity);
    }

    public static void requestPermission(Activity activity) {
        PermissionUtils2.requestPermission(activity);
    }
}
