// Stand-in for the device-identifier service IDManger: hands its listener JSON built from this device's own
// values. No vendor OAID service is reachable here, so supportedOAID is false and oAID empty.
package com.github.gzuliyujiang.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class IDManger {

    public interface OnIOAIDListener {
        void onLoadData(String json);
    }

    private static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private IDManger() {
    }

    public static void getId(Context context, OnIOAIDListener listener) {
        Context app = DeviceIdentifier.getApplication() != null ? DeviceIdentifier.getApplication() : context.getApplicationContext();
        String androidId = androidId(app);
        String guid = guid(app);
        JSONObject json = new JSONObject();
        try {
            json.put("androidID", androidId)
                    .put("widevineID", widevineId())
                    .put("pseudoID", UUID.nameUUIDFromBytes((Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                            + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT).getBytes()).toString())
                    .put("gUID", guid)
                    .put("supportedOAID", false)
                    .put("oAID", "")
                    .put("clientId", androidId.isEmpty() ? guid : androidId)
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onLoadData(json.toString());
    }

    @SuppressLint("HardwareIds")
    private static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String widevineId() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE);
            StringBuilder hex = new StringBuilder();
            for (byte b : drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            if (drm != null) {
                drm.close();
            }
        }
    }

    /** An id made once on this install and kept. */
    private static String guid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
