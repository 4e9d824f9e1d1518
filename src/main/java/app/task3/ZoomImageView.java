/*
 * Draws one drawable through its own matrix, so the image can be scaled and moved freely. Whenever
 * the drawable or the view size changes, fitImage resets the matrix to the fitted scale and
 * centres the image. Gesture code changes the same public matrix. clampMatrix only edits the
 * matrix, and the result reaches the screen once setImageMatrix is called, as fitImage does.
 * fitScale is kept so that getScale reports zoom relative to the fitted image.
 */
package app.task3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An image view for the full-screen preview: the image is fitted to the view, pinch zooms it
 * (ZoomScaleListener), a double tap zooms in or back (ZoomGestureListener, ZoomAnimator), a single
 * tap and a long press go to clickListener and longClickListener. Scales are relative to the
 * fitted size.
 */
public final class ZoomImageView extends ImageView {
    /**
     * Public so the gesture listeners can edit the very matrix this view draws with.
     */
    public final Matrix matrix = new Matrix();
    public boolean animating;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;
    public float doubleTapScale = 2.0f;
    public float minScale = 1.0f;
    public float maxScale = 4.0f;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final float[] values = new float[9];
    /**
     * The scale that makes the whole image fit. It stays 1 until a drawable and a non-zero size
     * are both known.
     */
    private float fitScale = 1.0f;

    public ZoomImageView(Context context) {
        super(context);
        // MATRIX makes the view draw through the image matrix instead of applying its own fitting.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
    }

    /**
     * @return the current zoom, 1 being the fitted image
     */
    public float getScale() {
        matrix.getValues(values);
        // Only the x scale is read, which assumes equal x and y scaling. For example, a matrix
        // scale of 3.2 with fitScale 1.6 gives a zoom of 2.
        return values[Matrix.MSCALE_X] / fitScale;
    }

    /**
     * Keeps the image on screen: a side smaller than the view is centred, a larger side may not
     * leave a gap at either edge.
     */
    public void clampMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The drawable's bounds, mapped through the matrix, give where the image currently sits in
        // view coordinates.
        matrix.mapRect(rect);
        float width = getWidth();
        float height = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= width) {
            // Example: a rect 864 wide at left 0 in a 1080-wide view gives dx = 108, which centres
            // it.
            dx = (width - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        // The correction is applied after all other transforms, so it moves the image in view
        // pixels.
        matrix.postTranslate(dx, dy);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits because the fitted scale depends on the new drawable's size. Any zoom in place is
        // discarded.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fitted scale, so the image is refitted and any zoom is lost.
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before the first layout the view size is 0, so fitting is skipped here and happens again
        // in onSizeChanged.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 1080×1920 view and a 540×1200 image give ratios 2.0 and 1.6. The smaller,
        // 1.6, shows the whole image at 864×1920.
        fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        clampMatrix();
        setImageMatrix(matrix);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinches and taps are recognised from the same stream.
        // Returning true keeps this view receiving the rest of each gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
