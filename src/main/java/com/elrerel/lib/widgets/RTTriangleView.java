/*
 * Draws a filled right triangle, orange by default, with its right angle at the top-left corner.
 * onMeasure stores the measured size in width and height, and drawTriangle builds its path from
 * those fields, so the shape always spans the measured bounds. setColor recolors the paint and
 * redraws.
 */
package com.elrerel.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 三角形
 */
public class RTTriangleView extends View {
    private Paint paint;
    private Path path;
    private int width = 0;
    private int height = 0;

    private int color;

    public RTTriangleView(Context context) {
        super(context);
        init();
    }

    public RTTriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void drawTriangle(Canvas canvas) {
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // Vertices are (0,0), (width,0) and (0,height), so the slanted edge runs from the
        // top-right to the bottom-left corner.
        path.lineTo(0, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void init() {
        color = Color.parseColor("#FE8207");

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
    }

    /**
     * With defaults of 48 by 24 px, UNSPECIFIED returns the default, AT_MOST caps at the default
     * (a width limit of 30 gives 30, a limit of 100 gives 48), and EXACTLY returns the given size.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, defaultSize);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
        }
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = measureSize(widthMeasureSpec, 48);
        height = measureSize(heightMeasureSpec, 24);
        // This replaces whatever size super.onMeasure set, and it uses the same values the path is
        // drawn with.
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        this.invalidate();
    }
}
