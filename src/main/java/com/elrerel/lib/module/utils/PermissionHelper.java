/*
 * Checks runtime permissions for file access, coarse location, and phone state plus files, and
 * requests only those not yet granted. When nothing is missing, or below API 23, the callback's
 * onSuccess runs at once with "". After a request is sent, this class never calls the callback;
 * the answer arrives in the activity's onRequestPermissionsResult. The code for all three request
 * methods is RC_READ_PHONE_STATE. The class can also open the app's system details page.
 */
package com.elrerel.lib.module.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    public static boolean AGREE_ACTIVITY_RECOGNITION = false;
    /**
     * Request codes for requestPermissions, matched later in onRequestPermissionsResult; the
     * methods here pass only RC_READ_PHONE_STATE.
     */
    public final static int RC_ACTIVITY_RECOGNITION = 13001;
    public final static int RC_CAMERA_AND_LOCATION = 13002;
    public final static int RC_READ_PHONE_STATE = 13003;

    public static void requestFilePermission(Activity activity, IPermissionCallBack permissionCallBack) {
        String[] permissions = null;
        // From API 33 the single READ_MEDIA_IMAGES permission takes the place of the legacy
        // read/write storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    android.Manifest.permission.READ_MEDIA_IMAGES
            };
        } else {
            permissions = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        // 检测是否有文件读写权限
        List<String> needPermissions = new ArrayList();
        for (String permission : permissions) {
            // PermissionChecker also accounts for app-op denials, so any result other than
            // PERMISSION_GRANTED, including PERMISSION_DENIED_APP_OP, counts as missing.
            int result = PermissionChecker.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        // 没有权限，去申请（版本6.0以上）
        if (needPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Activity.requestPermissions exists from API 23, which the SDK_INT check guards. On
            // this path permissionCallBack is not called.
            activity.requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), RC_READ_PHONE_STATE);
        } else {
            // 已有权限或无需运行时申请
            permissionCallBack.onSuccess("");
        }
    }

    public static void requestGpsPermission(Activity activity, IPermissionCallBack permissionCallBack) {
        // 检测是否有定位权限
        String[] permissions = new String[]{
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        List<String> needPermissions = new ArrayList();
        for (String permission : permissions) {
            int result = PermissionChecker.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        // 没有权限，去申请（版本6.0以上）
        if (needPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same request code as the file and phone requests, so the result handler cannot tell
            // a location answer apart by code alone.
            activity.requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), RC_READ_PHONE_STATE);
        } else {
            // 已有权限或无需运行时申请
            permissionCallBack.onSuccess("");
        }
    }

    /**
     * Asks for the phone state and, as requestFilePermission does, READ_MEDIA_IMAGES from API 33
     * and the legacy storage pair below it.
     */
    public static void requestPhonePermission(Activity activity, IPermissionCallBack permissionCallBack) {
        // 检测是否有电话状态和文件读写权限
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_MEDIA_IMAGES
        } : new String[]{
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> needPermissions = new ArrayList();
        // The list of missing permissions keeps the declared order, with READ_PHONE_STATE first.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = PermissionChecker.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(permission);
            }
        }

        // 没有权限，去申请（版本6.0以上）
        if (needPermissions.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), RC_READ_PHONE_STATE);
        } else {
            // 已有权限或无需运行时申请
            permissionCallBack.onSuccess("");
        }
    }

    /**
     * A class with an empty onSuccess rather than an interface, so an anonymous subclass can
     * override nothing and simply ignore the result.
     */
    public static class IPermissionCallBack<T> {
        public void onSuccess(T t) {
        }
    }

    public static void toAppSetting(Context context) {
        Intent intent = new Intent();
        // NEW_TASK is needed because context may be a non-Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" Uri selects this app's own details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
