package com.elrerel.lib.module.utils.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.module.bean.common.CommonLocation;
import com.elrerel.lib.module.constans.ElreRelConfig;

/**
 * The device's last known location, for tasks that ask for it on apply. Without the location
 * permission or a fix the location stays empty.
 */
public class CommonLocationUtil {

    public static CommonLocation buildLocation() {
        CommonLocation location = new CommonLocation();
        Context context = ElreRelConfig.getContext();
        if (context == null || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return location;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            @SuppressWarnings("MissingPermission")
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
        }
        if (best != null) {
            location.latitude = best.getLatitude();
            location.longitude = best.getLongitude();
        }
        return location;
    }
}
