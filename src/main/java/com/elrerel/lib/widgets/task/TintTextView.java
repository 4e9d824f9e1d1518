/*
 * A TextView whose text colour is reset to the current theme colour on every layout pass.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.module.utils.CommonThemeUtils;

/**
 * 为TextView添加主题色
 */
public class TintTextView extends TextView {
    public TintTextView(Context context) {
        super(context);
    }

    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // At each layout this overrides any textColor from XML or from an earlier setTextColor
        // call.
        setTextColor(CommonThemeUtils.getThemeColor());
    }
}
