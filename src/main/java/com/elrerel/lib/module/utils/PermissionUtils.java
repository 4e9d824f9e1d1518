/*
 * Wraps PermissionHelper for callers holding only a Context: file and location requests run only
 * when the context is an Activity, and do nothing otherwise. The no-op callbacks mean an already
 * granted permission has no visible effect. The class also opens the system usage-access screen
 * and checks whether the usage-stats app op is allowed for this app.
 */
package com.elrerel.lib.module.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.elrerel.lib.module.utils.other.CommonToast;

public class PermissionUtils {

    public static void applyFilePermissions(Context context) {
        if (context instanceof Activity) {
            // The empty anonymous callback ignores onSuccess, so this call only triggers the
            // system prompt when something is missing.
            PermissionHelper.requestFilePermission((Activity) context, new PermissionHelper.IPermissionCallBack() {
            });
        }
    }

    public static void applyGpsPermissions(Context context) {
        if (context instanceof Activity) {
            PermissionHelper.requestGpsPermission((Activity) context, new PermissionHelper.IPermissionCallBack() {
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyUsageStatsPermissions(Context context) {
        try {
            // Any exception, such as no activity handling this settings action, is caught and
            // turned into a toast.
            context.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (Exception ex) {
            CommonToast.show("无法开启允许查看使用情况的应用界面");
        }
    }

    /**
     * 检查是否具有应用使用情况统计功能权限
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean checkUsageStatsPermissions(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports the mode for this app's uid and package without throwing. Only
        // MODE_ALLOWED counts as granted, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give
        // false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        } else {
            return false;
        }
    }

}
