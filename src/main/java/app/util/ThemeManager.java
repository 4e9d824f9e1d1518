/*
 * Keeps one shared set of theme colors. applyTheme copies the dark or light background and surface
 * values into background and surface, and sets fixed text colors for the current darkMode. The
 * four source colors start at 0, so they need setting before applyTheme runs.
 */
package app.util;

import android.graphics.Color;

public final class ThemeManager {
    public static ThemeManager instance;

    public boolean darkMode = false;
    public int primaryColor = 0;

    // 颜色定义
    public int lightBackground;
    public int lightSurface;
    public int darkBackground;
    public int darkSurface;
    public int background;
    public int surface;
    public int textPrimary;
    public int textSecondary;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    public final void applyTheme() {
        if (darkMode) {
            background = darkBackground;
            surface = darkSurface;
            Color.parseColor("#121212");
            Color.parseColor("#1E1E1E");
            textPrimary = Color.parseColor("#FFFFFF");
            textSecondary = Color.parseColor("#B3B3B3");
        } else {
            background = lightBackground;
            surface = lightSurface;
            Color.parseColor("#FFFFFF");
            Color.parseColor("#F5F5F5");
            textPrimary = Color.parseColor("#212121");
            textSecondary = Color.parseColor("#757575");
        }
    }

    public static int darken(int color, float factor) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Each channel is divided by factor and capped at 255: factor 2 turns 200 into 100, while
        // a factor below 1 brightens. Alpha is dropped, so the result is opaque.
        r = Math.min((int) (r / factor), 255);
        g = Math.min((int) (g / factor), 255);
        b = Math.min((int) (b / factor), 255);
        return Color.rgb(r, g, b);
    }
}
