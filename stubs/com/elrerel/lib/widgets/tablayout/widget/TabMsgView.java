// Stand-in for the tab strip library the SDK bundles under this name: its message badge, a small
// text on a rounded red background.
package com.elrerel.lib.widgets.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TabMsgView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();

    public TabMsgView(Context context) {
        this(context, null);
    }

    public TabMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes are ignored. The fill is fixed red and the radius is always half the
     * height, unlike the library's styleable badge.
     */
    public TabMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        background.setColor(Color.parseColor("#FF4945"));
        setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h / 2f);
    }
}
