package com.elrerel.lib.module.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.LinearLayout;

/**
 * Sizes in pixels from dp, screen and status bar sizes, and image boxes from a proportion.
 */
public class CommonViewUtils {

    public static int dip2px(Context context, float dp) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /** A size from the design (in dp) in pixels of this screen. */
    public static int getActualSize(float dp) {
        return dip2px(null, dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : dip2px(null, 24);
    }

    /**
     * @param proportion width / height, as a number ("0.5") or "w:h" ("9:16")
     * @return {width, height} for that width; a square for a missing or bad proportion
     */
    public static int[] getLayoutWhByProportion(String proportion, int width) {
        double value = 1;
        if (!TextUtils.isEmpty(proportion)) {
            try {
                String[] parts = proportion.split(":");
                value = parts.length == 2 ? Double.parseDouble(parts[0]) / Double.parseDouble(parts[1])
                        : Double.parseDouble(proportion);
            } catch (NumberFormatException e) {
                value = 1;
            }
        }
        return getLayoutWhByProportion(value, width);
    }

    public static int[] getLayoutWhByProportion(double proportion, int width) {
        if (proportion <= 0 || Double.isNaN(proportion) || Double.isInfinite(proportion)) {
            proportion = 1;
        }
        return new int[]{width, (int) (width / proportion)};
    }

    /** A box of width x height scaled down, keeping its shape, to at most maxWidth wide. */
    public static LinearLayout.LayoutParams getLinearParams(int width, int height, int maxWidth) {
        if (maxWidth > 0 && width > maxWidth) {
            height = (int) ((long) height * maxWidth / width);
            width = maxWidth;
        }
        return new LinearLayout.LayoutParams(width, height);
    }
}
