/*
 * Handles pinch gestures on ZoomImageView by applying each event's scale factor to the view's
 * matrix at the gesture focus. The factor is limited so the total scale stays between the view's
 * minScale and maxScale, and the matrix is clamped and applied after each step.
 */
package app.task3;

import android.view.ScaleGestureDetector;

public final class ZoomScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final ZoomImageView imageView;

    public ZoomScaleListener(ZoomImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // 当前一共被放大了多少倍
        float currentScale = this.imageView.getScale();
        // 新的放大倍数
        float newScale = detector.getScaleFactor();

        // Without a drawable the event is still reported as handled, so the detector keeps a fresh
        // base for the next event.
        if (this.imageView.getDrawable() == null) {
            // 没有图片，直接返回
            return true;
        }

        // 对过小/过大的图片进行边界处理
        if (!(currentScale < imageView.maxScale && newScale > 1.0f)
                && !(currentScale > imageView.minScale && newScale < 1.0f)) {
            // 第一种情况：当前图片已到最大，且要继续放大
            // 第二种情况：当前图片已到最小，且要继续缩小
            return true;
        }

        // Example with min 1 and max 4: at 3.5 a factor of 1.5 would give 5.25, so it becomes 4 /
        // 3.5 ≈ 1.143; at 1.2 a factor of 0.5 would give 0.6, so it becomes 1 / 1.2 ≈ 0.833.
        float result = currentScale * newScale;
        if (result < imageView.minScale) {
            newScale = imageView.minScale / currentScale;
        }

        if (currentScale * newScale > imageView.maxScale) {
            newScale = imageView.maxScale / currentScale;
        }

        // 按照指定的中心点，围绕 这个点放大或者缩小
        this.imageView.matrix.postScale(newScale, newScale, detector.getFocusX(), detector.getFocusY());
        // 对是否越界 进行处理
        this.imageView.clampMatrix();
        this.imageView.setImageMatrix(imageView.matrix);

        // Returning true marks the event as handled, so the next getScaleFactor is relative to
        // this event; that is why each factor is applied on top of the current matrix.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale events for this gesture.
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }
}
