/*
 * Turns taps on ZoomImageView into actions: a confirmed single tap calls the view's click
 * listener, a long press calls its long-click listener, and a double tap starts a ZoomAnimator at
 * the tap point. A double tap is ignored while the view's animating flag is set, and the animator
 * clears that flag when it finishes.
 */
package app.task3;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ZoomImageView imageView;

    public ZoomGestureListener(ZoomImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // 确认不是双击后才会回调
        View.OnClickListener listener = this.imageView.clickListener;

        // Returning false reports the tap as unhandled when no click listener is set.
        if (listener == null) {
            return false;
        }

        listener.onClick(this.imageView);

        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // 双击的时候才会触发的回调
        if (!imageView.animating) {
            // 当前无动画
            // 要么放大到指定的 倍数。要么重置回最小倍数。
            float x = e.getX();
            float y = e.getY();
            float scale = imageView.getScale();
            // 定义结果
            float result = imageView.doubleTapScale;
            // Scales below doubleTapScale zoom up to it, and any other scale returns to minScale.
            // Example: with doubleTapScale 2, a tap at 1.0 zooms to 2, and a tap at 2.0 goes back
            // to the minimum.
            if (!(scale < result)) {
                result = imageView.minScale;
            }
            // 自定义的动画，执行
            imageView.postDelayed(new ZoomAnimator(imageView, result, x, y), 16L);
            // The flag is set right after posting, so further double taps are ignored until the
            // animator finishes 16 ms or more later.
            imageView.animating = true;
        }

        // The double tap is reported as handled even when it was ignored during an animation.
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        View.OnLongClickListener longClickListener = this.imageView.longClickListener;
        if (longClickListener != null) {
            longClickListener.onLongClick(this.imageView);
        }
    }
}
