package com.elrerel.lib.module.utils.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.elrerel.lib.module.utils.CommonAccountUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口公共参数
 */
public class CommonBuildApiParams {

    /**
     * The account and device fields sent with every request.
     */
    public static Map<String, Object> buildCommonParams(Context context) {
        CommonAccountUtil account = CommonAccountUtil.getInstance();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("mediaId", account.getMediaId());
        params.put("mediaUserId", account.getMediaUserId());
        params.put("userId", account.getUserId());
        params.put("oaid", account.getOaid());
        params.put("platform", "android");
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        if (context != null) {
            params.put("appPackage", context.getPackageName());
        }
        params.put("timestamp", System.currentTimeMillis());
        return params;
    }

    /**
     * What the server needs about the task's app: its package, whether it is installed and its
     * version there.
     */
    public static Map<String, Object> buildRelationInfo(Context context, String packageName) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("packageName", packageName == null ? "" : packageName);
        boolean installed = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
                info.put("versionName", packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        info.put("installed", installed);
        return info;
    }
}
