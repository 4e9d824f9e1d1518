/*
 * Wraps two kinds of permission checks. Ordinary runtime permissions are split into those to
 * request and those refused before. The usage-stats app-op can only be granted by the user on a
 * system settings page.
 */
package app.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permissions, and the usage-access grant that play-time tracking needs.
 */
public abstract class PermissionUtils {

    /**
     * Returns the permissions not yet granted whose "show rationale" state equals the flag: false
     * gives those that can simply be requested, true those the user has already refused once.
     */
    public static ArrayList<String> filterPermissions(Activity activity, String[] permissions, boolean rationale) {
        ArrayList<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) == rationale) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Whether this app may read other apps' usage statistics.
     */
    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted. Any other mode, MODE_DEFAULT included, counts as
        // not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Opens the system page where the user grants usage access.
     */
    public static void requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // A context that is not an Activity has no task to start into, so NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A device with no such settings screen throws here. The error is only logged, and the
            // user sees nothing.
            e.printStackTrace();
        }
    }
}
