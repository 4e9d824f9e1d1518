/*
 * Runs a double-tap zoom step by step: each run multiplies ZoomImageView's matrix by 1.07 or 0.93
 * around a fixed pivot, clamps it, applies it and reposts itself 16 ms later until the target
 * scale is passed. A last correction then sets the exact target and clears the view's animating
 * flag, which ZoomGestureListener sets before posting the first run.
 */
package app.task3;

public final class ZoomAnimator implements Runnable {
    public final ZoomImageView imageView;
    public float scaleStep;

    public final float pivotX;
    public final float pivotY;
    public final float targetScale;

    public ZoomAnimator(ZoomImageView zoomImageView, float targetScale, float pivotX, float pivotY) {
        this.imageView = zoomImageView;
        this.targetScale = targetScale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        // The step direction comes from comparing the current scale with the target once, at
        // construction.
        if (imageView.getScale() < targetScale) {
            scaleStep = 1.07f;
        }

        if (imageView.getScale() > targetScale) {
            scaleStep = 0.93f;
        }
    }

    @Override
    public final void run() {
        // 以指定的中心点放大
        imageView.matrix.postScale(scaleStep, scaleStep, pivotX, pivotY);
        // 这里对越界的情况进行处理
        imageView.clampMatrix();
        imageView.setImageMatrix(imageView.matrix);
        // 继续执行这个动画，直到缩放倍数达到最终要求
        float current = this.imageView.getScale();
        // The loop continues while the scale is still moving toward the target in the chosen
        // direction.
        if (scaleStep > 1.0f && current < this.targetScale
                || scaleStep < 1.0f && current > this.targetScale) {
            this.imageView.postDelayed(this, 16);
        } else {
            // 修正最后一步的偏差，精确缩放到目标倍数
            float scale = targetScale / current;
            imageView.matrix.postScale(scale, scale, pivotX, pivotY);
            imageView.clampMatrix();
            imageView.setImageMatrix(imageView.matrix);
            // Clearing the flag lets the next double tap start a new animation.
            imageView.animating = false;
        }
    }
}
