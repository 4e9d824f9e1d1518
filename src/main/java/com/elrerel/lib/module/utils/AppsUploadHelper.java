/*
 * Collects the package names of non-system apps and sends them to the server in one request. A
 * package without application info counts as non-system.
 */
package com.elrerel.lib.module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.elrerel.lib.module.request.CommonRequest;
import com.elrerel.lib.module.xutils.common.CommonCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the packages the user installed (system apps left out) to the server when the home screen
 * opens, so that it can tell which tasks' apps are present.
 */
public class AppsUploadHelper {

    public static void uploadOnMain(Context context) {
        if (context == null) {
            return;
        }
        List<String> packages = new ArrayList<>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                // Updated system apps still carry FLAG_SYSTEM, so they are left out too.
                if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packages.add(info.packageName);
                }
            }
        } catch (RuntimeException e) {
            return;
        }
        // The empty callback ignores the server's answer.
        CommonRequest.requestUploadApps(packages, new CommonCallBack<String>() {
        });
    }
}
