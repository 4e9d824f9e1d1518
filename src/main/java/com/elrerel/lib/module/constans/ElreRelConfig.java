/*
 * Static holder of SDK-wide state: a context, an emulator flag, a status listener and a lazily
 * made preference helper. Each account setter writes the same value to CommonSPUtils and to the
 * CommonAccountUtil singleton, so both stores agree once the call returns.
 */
package com.elrerel.lib.module.constans;

import android.app.Activity;
import android.content.Context;

import com.elrerel.lib.module.interfaces.CommonStatusListener;
import com.elrerel.lib.module.lifecycle.ActivityManagerUtil;
import com.elrerel.lib.module.utils.CommonAccountUtil;
import com.elrerel.lib.module.xutils.sputils.CommonAbstractSharedPreference;
import com.elrerel.lib.module.xutils.sputils.CommonSPAppInner;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.module.xutils.sputils.CommonSharedPreferenceFactory;

/**
 * SDK 全局配置
 */
public class ElreRelConfig {
    private static boolean isEmulator;
    private static Context context;
    private static CommonStatusListener statusListener;
    private static CommonAbstractSharedPreference aspHelper;

    public static CommonAbstractSharedPreference getAspHelper() {
        // The helper is built once, on first use, from getContext. A context must therefore be
        // set, or an activity must be current, before the first call. Later calls reuse the cached
        // instance.
        if (aspHelper == null) {
            aspHelper = CommonSharedPreferenceFactory.getSharedPreference(ElreRelConfig.getContext(), CommonSPAppInner.class);
        }
        return aspHelper;
    }

    /**
     * 获取全局上下文 Application
     *
     * @return Application
     */
    public static Context getContext() {
        // Falls back to the current activity's application context and caches it. If no activity
        // is current, it returns null and tries again on the next call.
        if (context == null) {
            Activity activity = ActivityManagerUtil.getInstance().currentActivity();
            if (activity != null) {
                context = activity.getApplicationContext();
            }
        }
        return context;
    }

    public static CommonStatusListener getStatusListener() {
        return statusListener;
    }

    public static boolean isIsEmulator() {
        return isEmulator;
    }

    public static void setContext(Context context) {
        ElreRelConfig.context = context;
    }

    public static void setDebug(boolean debug) {
        CommonSPUtils.setDebug(debug);
    }

    public static void setIsEmulator(boolean isEmulator) {
        ElreRelConfig.isEmulator = isEmulator;
    }

    public static void setLoginId(String loginId) {
        CommonSPUtils.setLoginId(loginId);
        CommonAccountUtil.getInstance().setLoginId(loginId);
    }

    public static void setMediaId(String mediaId) {
        CommonSPUtils.setMediaId(mediaId);
        CommonAccountUtil.getInstance().setMediaId(mediaId);
    }

    public static void setMediaUserId(String mediaUserId) {
        CommonSPUtils.setMediaUserId(mediaUserId);
        CommonAccountUtil.getInstance().setMediaUserId(mediaUserId);
    }

    /**
     * 设置OAID
     *
     * @param oaid 移动智能终端补充设备标识符
     */
    public static void setOaid(String oaid) {
        // The same value goes to both the current OAID setter and the stored OAID setter.
        CommonAccountUtil.getInstance().setCurrentOaid(oaid);
        CommonAccountUtil.getInstance().setOaid(oaid);
    }


    /**
     * Read back by getStatusListener. It stays null until set, and a later call replaces the
     * earlier listener.
     */
    public static void setStatusListener(CommonStatusListener listener) {
        statusListener = listener;
    }


    public static void setUserId(String userId) {
        CommonSPUtils.setUserId(userId);
        CommonAccountUtil.getInstance().setUserId(userId);
    }
}
