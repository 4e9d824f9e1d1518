// Stand-in for the AnimateHorizontalProgressBar library (a horizontal ProgressBar that animates its
// progress), repackaged under the SDK's name; written from the callers.
package com.elrerel.lib.widgets.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class AnimateHorizontalProgressBar extends ProgressBar {

    private static final int ANIM_MS = 300;
    private ObjectAnimator animator;

    public AnimateHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    /** Background and progress colours on a rounded track of the given corner radius (px). */
    public void setProgressBarColors(int backgroundColor, int progressColor, int cornerRadius) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(backgroundColor);
        bg.setCornerRadius(cornerRadius);
        GradientDrawable fg = new GradientDrawable();
        fg.setColor(progressColor);
        fg.setCornerRadius(cornerRadius);
        LayerDrawable layers = new LayerDrawable(new android.graphics.drawable.Drawable[]{
                bg, new ClipDrawable(fg, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }

    /** Progress as a fraction 0..1 of the max. */
    public void setProgressWithNum(float fraction) {
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
    }

    public void setProgressWithAnim(int progress) {
        if (animator != null) animator.cancel();
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress);
        animator.setDuration(ANIM_MS);
        animator.start();
    }
}
