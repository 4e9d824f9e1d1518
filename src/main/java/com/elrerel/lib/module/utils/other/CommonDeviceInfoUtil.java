package com.elrerel.lib.module.utils.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.bean.common.CommonAppInfo;
import com.elrerel.lib.module.constans.ElreRelConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 宿主与设备信息 handed to web pages.
 */
public class CommonDeviceInfoUtil {

    public static CommonAppInfo buildAppInfo() {
        Context context = ElreRelConfig.getContext();
        if (context == null) {
            return null;
        }
        CommonAppInfo info = new CommonAppInfo();
        info.packageName = context.getPackageName();
        info.appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionName = packageInfo.versionName;
            info.versionCode = packageInfo.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        info.sdkVersion = ElreRelApi.getInstance().getVersion();
        return info;
    }

    public static Map<String, Object> builtDeviceInfo() {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("osVersion", Build.VERSION.RELEASE);
        device.put("sdkInt", Build.VERSION.SDK_INT);
        device.put("userAgent", CommonSystemInfoUtils.getUserAgent());
        return device;
    }
}
