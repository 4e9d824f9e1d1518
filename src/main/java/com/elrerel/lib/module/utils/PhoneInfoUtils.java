package com.elrerel.lib.module.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device facts sent with an apply so the service can spot emulators and repeated devices.
 */
public class PhoneInfoUtils {

    public static Map<String, Object> antiFraudData() {
        Map<String, Object> data = new HashMap<>();
        data.put("brand", Build.BRAND);
        data.put("model", Build.MODEL);
        data.put("manufacturer", Build.MANUFACTURER);
        data.put("device", Build.DEVICE);
        data.put("product", Build.PRODUCT);
        data.put("hardware", Build.HARDWARE);
        data.put("fingerprint", Build.FINGERPRINT);
        data.put("sdkInt", Build.VERSION.SDK_INT);
        data.put("emulator", Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk"));
        return data;
    }
}
