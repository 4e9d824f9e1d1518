// Stand-in for the ExpandableLayout library (a FrameLayout that expands/collapses its height),
// repackaged under the SDK's name; written from the callers.
package com.elrerel.lib.widgets.expandable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public static final class State {
        public static final int COLLAPSED = 0;
        public static final int COLLAPSING = 1;
        public static final int EXPANDING = 2;
        public static final int EXPANDED = 3;
    }

    private static final int DURATION = 300;

    private float expansion;
    private int state = State.COLLAPSED;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are ignored here, so an initial expanded state or duration set in XML has
     * no effect. The library reads its el_duration, el_expanded and el_parallax attributes and an
     * orientation. This stub only ever scales the height.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = Math.round(getMeasuredHeight() * expansion);
        setVisibility(expansion == 0 && height == 0 ? GONE : VISIBLE);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    public boolean isExpanded() {
        return state == State.EXPANDING || state == State.EXPANDED;
    }

    public void toggle() {
        setExpanded(!isExpanded(), true);
    }

    public void setExpanded(boolean expand, boolean animate) {
        if (expand == isExpanded()) return;
        float target = expand ? 1f : 0f;
        if (animator != null) animator.cancel();
        if (!animate) {
            setExpansion(target, expand ? State.EXPANDED : State.COLLAPSED);
            return;
        }
        state = expand ? State.EXPANDING : State.COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            boolean done = value == target;
            setExpansion(value, done ? (expand ? State.EXPANDED : State.COLLAPSED) : state);
        });
        animator.start();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    private void setExpansion(float value, int newState) {
        expansion = value;
        state = newState;
        setVisibility(value == 0 ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) listener.onExpansionUpdate(value, newState);
    }
}
