/*
 * Builds a two-layer progress drawable from plain rounded shapes, so a horizontal ProgressBar gets
 * its colours without any drawable resources.
 */
package com.elrerel.lib.widgets.progress;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * Colours a horizontal ProgressBar: background and progress layers with the given corner radius (px).
 */
public class ProgressUtil {

    public static void setProgressBarColors(ProgressBar progressBar, int backgroundColor, int progressColor, float cornerRadius) {
        if (progressBar == null) return;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        bg.setCornerRadius(cornerRadius);
        GradientDrawable fg = new GradientDrawable();
        fg.setColor(progressColor);
        fg.setCornerRadius(cornerRadius);
        // Only the progress layer is wrapped in a ClipDrawable clipped from the start edge; the
        // bar sets its level, so progress 30 of 100 shows the first 30% of it.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{bg, new ClipDrawable(fg, Gravity.START, ClipDrawable.HORIZONTAL)});
        // ProgressBar finds its layers by these ids; without them it cannot tell which layer to
        // clip.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        progressBar.setProgressDrawable(layers);
    }
}
