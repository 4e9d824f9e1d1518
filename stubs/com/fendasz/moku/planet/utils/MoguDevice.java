// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the device identifiers. deviceId is the Android id (else an id kept in the SDK's preferences); the OAID
// needs a vendor's OAID service, which this machine has none of, so the lookup answers with an error.
package com.fendasz.moku.planet.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class MoguDevice {

    private static final MoguDevice INSTANCE = new MoguDevice();

    public static MoguDevice getInstance() {
        return INSTANCE;
    }

    public static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("moku_device", Context.MODE_PRIVATE);
        String kept = prefs.getString("device_id", null);
        if (kept == null) {
            kept = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", kept).apply();
        }
        return kept;
    }

    public void oaid(Context context, MoguOaidCallBack callBack) {
        callBack.oaidError(new UnsupportedOperationException("no OAID service on this device"));
    }
}
