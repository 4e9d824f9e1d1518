// Stand-in for Android_CN_OAID's DeviceIdentifier (not served here): register keeps the application the
// device-identifier service (IDManger) reads from.
package com.github.gzuliyujiang.oaid;

import android.app.Application;

public final class DeviceIdentifier {

    private static Application application;

    private DeviceIdentifier() {
    }

    public static void register(Application app) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }
}
