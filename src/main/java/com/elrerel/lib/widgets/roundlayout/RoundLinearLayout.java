/*
 * Routes setBackgroundColor into one shared rounded shape, so a colour change keeps the corners.
 */
package com.elrerel.lib.widgets.roundlayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background colour is drawn with rounded corners (8dp).
 */
public class RoundLinearLayout extends LinearLayout {

    private final GradientDrawable shape = new GradientDrawable();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp converted to pixels once, e.g. 16px at density 2.
        shape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only this method uses the shape; a background set any other way replaces it and has no
        // rounding from here.
        shape.setColor(color);
        setBackground(shape);
    }
}
