package com.elrerel.lib.module.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.elrerel.lib.module.bean.config.ConfigInfo;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;

import java.util.Locale;

/**
 * The theme colour chosen at init (ElreRelPageConfig.buildConfigData), default #245AFA, and its
 * lighter variants (the same colour with 10%, 60% or 80% opacity).
 */
public class CommonThemeUtils {
    public static final String DEFAULT_THEME_COLOR = "#245AFA";

    public static String getThemeColorStr() {
        ConfigInfo configInfo = CommonSPUtils.getConfigData();
        String color = configInfo == null ? null : configInfo.getThemeColor();
        return TextUtils.isEmpty(color) ? DEFAULT_THEME_COLOR : color;
    }

    public static int getThemeColor() {
        try {
            return Color.parseColor(getThemeColorStr());
        } catch (IllegalArgumentException e) {
            return Color.parseColor(DEFAULT_THEME_COLOR);
        }
    }

    public static int getThemeColor10() {
        return withAlpha(0.1f);
    }

    public static int getThemeColor80() {
        return withAlpha(0.8f);
    }

    public static String getThemeColorStr60() {
        return String.format(Locale.US, "#%08X", withAlpha(0.6f));
    }

    private static int withAlpha(float alpha) {
        int color = getThemeColor();
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
