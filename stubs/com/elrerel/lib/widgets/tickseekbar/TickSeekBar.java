// Stand-in for the TickSeekBar library (a seek bar with tick marks), repackaged under the SDK's name;
// written from the callers: shows a 0..100 progress track in a settable colour.
package com.elrerel.lib.widgets.tickseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub has no thumb and no touch handling, so it only shows progress set in code. The
 * library's seek bar lets the user drag it and reports each change to a listener.
 */
public class TickSeekBar extends View {

    private static final int TICKS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int trackColor = Color.parseColor("#D7D7D7");
    private int progressTrackColor = Color.BLUE;

    public TickSeekBar(Context context) {
        this(context, null);
    }

    public TickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressTrackColor(int color) {
        this.progressTrackColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float pad = 6 * density;
        float cy = getHeight() / 2f;
        float width = getWidth() - 2 * pad;
        float done = pad + width * progress / 100f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(trackColor);
        canvas.drawLine(pad, cy, pad + width, cy, paint);
        paint.setColor(progressTrackColor);
        canvas.drawLine(pad, cy, done, cy, paint);
        for (int i = 0; i < TICKS; i++) {
            float x = pad + width * i / (TICKS - 1);
            paint.setColor(x <= done ? progressTrackColor : trackColor);
            canvas.drawCircle(x, cy, 4 * density, paint);
        }
    }
}
