package com.elrerel.lib.module.utils.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.elrerel.lib.module.bean.common.CommonLocation;
import com.elrerel.lib.module.constans.ElreRelConfig;

/**
 * 定位: the newest last-known location of any enabled provider, when location may be read.
 */
public class CommonLocationUtil {

    public static CommonLocation buildLocation() {
        CommonLocation commonLocation = new CommonLocation();
        Context context = ElreRelConfig.getContext();
        if (context == null
                || (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return commonLocation;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException ignored) {
        }
        if (best != null) {
            commonLocation.latitude = best.getLatitude();
            commonLocation.longitude = best.getLongitude();
        }
        return commonLocation;
    }
}
