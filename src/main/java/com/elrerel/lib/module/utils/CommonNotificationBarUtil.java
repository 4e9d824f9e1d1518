/*
 * Makes the status bar transparent so the page draws under it, and switches its icons between dark
 * and light. isImmersive must run first on a window; StatusBarLightMode then only adds or removes
 * the light-bar flag, keeping the other visibility flags.
 */
package com.elrerel.lib.module.utils;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar over the page header, and its dark or light icons.
 */
public class CommonNotificationBarUtil {

    private static final CommonNotificationBarUtil INSTANCE = new CommonNotificationBarUtil();

    public static CommonNotificationBarUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Lays the page out under a transparent status bar; true when that took effect.
     */
    public boolean isImmersive(Window window) {
        // Before API 21 the status bar colour cannot be set, so the page keeps its normal layout.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // The translucent flag overrides the status bar colour, so it is cleared before setting
        // transparency.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Existing flags are kept; LAYOUT_FULLSCREEN puts content under the bar and LAYOUT_STABLE
        // keeps insets from changing.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return true;
    }

    /**
     * dark: dark status bar icons on a light page.
     */
    public void StatusBarLightMode(Window window, boolean dark) {
        // The light status bar flag exists only from API 23.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // Only the light-bar bit changes, so the fullscreen layout set by isImmersive stays.
        decorView.setSystemUiVisibility(dark ? vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
