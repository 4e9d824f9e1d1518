/*
 * Paints a vertical gradient over three evenly spaced stops: the colour fills the top half, then
 * fades to transparent over the bottom half.
 */
package com.elrerel.lib.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.lib.module.utils.CommonThemeUtils;

/**
 * Header band behind a page's title: the theme colour fading to transparent downwards.
 */
public class RTPageHeaderBgView extends View {

    public RTPageHeaderBgView(Context context) {
        super(context);
    }

    public RTPageHeaderBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTPageHeaderBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param color "#RRGGBB" or "#AARRGGBB"; a bad value gives the default theme colour
     */
    public void setBackGroundColor(String color) {
        int value;
        try {
            value = Color.parseColor(color);
        } catch (RuntimeException e) {
            value = Color.parseColor(CommonThemeUtils.DEFAULT_THEME_COLOR);
        }
        // Keeps the same RGB at zero alpha so the fade stays in the colour's hue; fading to
        // Color.TRANSPARENT, which is black at zero alpha, would darken midway. e.g. #FF5500 ends
        // at 0x00FF5500.
        int end = Color.argb(0, Color.red(value), Color.green(value), Color.blue(value));
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{value, value, end}));
    }
}
