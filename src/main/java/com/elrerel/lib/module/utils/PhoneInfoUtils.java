package com.elrerel.lib.module.utils;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备信息 sent with an apply for the server's fraud checks.
 */
public class PhoneInfoUtils {

    public static Map<String, Object> antiFraudData() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("fingerprint", Build.FINGERPRINT);
        data.put("sdkInt", Build.VERSION.SDK_INT);
        data.put("emulator", Build.FINGERPRINT.contains("generic") || Build.FINGERPRINT.contains("robolectric"));
        return data;
    }
}
