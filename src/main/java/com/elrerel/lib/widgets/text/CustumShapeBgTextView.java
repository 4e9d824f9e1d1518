/*
 * Builds a fresh dashed outline on each state change. A touch down applies the touch colours, and
 * a lift or cancel the normal ones. The setters for the normal stroke and for outline visibility
 * redraw at once, while the touch-colour setters take effect only on the next press.
 */
package com.elrerel.lib.widgets.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with a dashed rounded outline whose stroke and text colours switch while it is pressed.
 */
public class CustumShapeBgTextView extends AppCompatTextView {

    private int strokeColor = Color.GRAY;
    private int strokeTouchColor = Color.DKGRAY;
    private int textColor = Color.BLACK;
    private int textTouchColor = Color.BLACK;
    private boolean drawBackground = true;

    public CustumShapeBgTextView(Context context) {
        this(context, null);
    }

    public CustumShapeBgTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustumShapeBgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes the colour the view got from its attributes, so leaving the pressed state restores
        // that colour instead of the field's black.
        textColor = getCurrentTextColor();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        applyState(false);
    }

    public void setStrokeTouchColor(int color) {
        this.strokeTouchColor = color;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        // Stored as the normal colour; it shows now, but a press still switches to the touch
        // colour.
        super.setTextColor(color);
    }

    public void setTextTouchColor(int color) {
        this.textTouchColor = color;
    }

    /** Whether the outline is drawn at all. */
    public void drowBackgroud(boolean draw) {
        this.drawBackground = draw;
        applyState(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            applyState(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            applyState(false);
        }
        // The event is still passed on, so clicks and long presses keep working.
        return super.onTouchEvent(event);
    }

    private void applyState(boolean pressed) {
        // Calls super.setTextColor so the touch colour doesn't replace the normal colour that this
        // class's override would store.
        super.setTextColor(pressed ? textTouchColor : textColor);
        if (!drawBackground) {
            setBackground(null);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4 * density);
        shape.setColor(Color.TRANSPARENT);
        // The stroke width is the density truncated to whole pixels, e.g. 2px at 2.75; dashes are
        // 4dp long with 2dp gaps.
        shape.setStroke((int) density, pressed ? strokeTouchColor : strokeColor, 4 * density, 2 * density);
        setBackground(shape);
    }
}
