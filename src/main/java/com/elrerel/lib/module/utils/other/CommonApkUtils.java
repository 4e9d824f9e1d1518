package com.elrerel.lib.module.utils.other;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import com.elrerel.lib.module.constans.ElreRelConfig;

/**
 * Installed-app checks, launching, uninstalling and the storage and location permission checks
 * that downloads and task detail rely on.
 */
public class CommonApkUtils {

    public static boolean verCodeThanM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isApkInstalled(String packageName) {
        return isApkInstalled(ElreRelConfig.getContext(), packageName);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startAppByPackageName(String packageName) {
        startAppByPackageName(ElreRelConfig.getContext(), packageName);
    }

    public static void startAppByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            CommonToast.show("无法打开应用，请确认已安装！");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean lacks(Context context, String... permissions) {
        if (context == null) {
            return true;
        }
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The storage permissions PermissionHelper.requestFilePermission asks for on this API level.
     */
    public static boolean lacksPermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return lacks(context, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return lacks(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean lacksGpsPermissions(Context context) {
        return lacks(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
