/*
 * Keeps one GradientDrawable as its background and recolours it in place. The corner radius
 * follows half the height so the ends stay round, and the last stroke settings are remembered for
 * the two-colour refresh.
 */
package com.elrerel.lib.widgets.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView on a rounded (half-height radius) background: a left-to-right gradient of two colours,
 * optionally with a stroke.
 */
public class CommonRadioTextView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;

    public CommonRadioTextView(Context context) {
        this(context, null);
    }

    public CommonRadioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRadioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Transparent until a refresh sets colours; the drawable is not set as the background
        // until then.
        background.setColors(new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height gives full semicircle ends, e.g. a 20px radius at 40px height.
        background.setCornerRadius(h / 2f);
    }

    public void refreshBackground(int startColor, int endColor) {
        // Reuses the stroke from the last full call, which has width 0 at first.
        refreshBackground(startColor, endColor, strokeWidth, strokeColor);
    }

    public void refreshBackground(int startColor, int endColor, int strokeWidthDp, int strokeColor) {
        this.strokeWidth = strokeWidthDp;
        this.strokeColor = strokeColor;
        background.setColors(new int[]{startColor, endColor});
        // The width is given in dp: e.g. 1dp at density 2.75 is 2.75 + 0.5 = 3.25, truncated to
        // 3px.
        background.setStroke(dp(strokeWidthDp), strokeColor);
        // Before layout getHeight() is 0, so the corners start square until onSizeChanged rounds
        // them.
        background.setCornerRadius(getHeight() / 2f);
        setBackground(background);
    }

    /** A white body with a 1dp stroke, text in the stroke colour. */
    public void refreshStokeColor(int color) {
        refreshBackground(Color.WHITE, Color.WHITE, 1, color);
        setTextColor(color);
    }

    public void renderBackgroundColor(int color) {
        refreshBackground(color, color);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
