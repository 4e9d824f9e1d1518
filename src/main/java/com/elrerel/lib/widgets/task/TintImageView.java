/*
 * An ImageView that tints its image with the current theme colour on every layout pass. A theme
 * change therefore shows only after the next layout, not immediately.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrerel.lib.module.utils.CommonThemeUtils;

/**
 * 为ImageView添加主题色
 */
public class TintImageView extends ImageView {
    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applied after super.onLayout on every pass, this replaces any tint set from XML or code.
        setImageTintList(ColorStateList.valueOf(CommonThemeUtils.getThemeColor()));
    }
}
