/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh;

import android.view.ViewGroup;

import com.yj.zbsdk.core.smartrefresh.constant.SpinnerStyle;

/** The refresh layout; only its layout params, read by the components, are needed here. */
public class SmartRefreshLayout {

    /** Params of a child of the layout: the background colour and spinner style it asks for. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int backgroundColor = 0;
        public SpinnerStyle spinnerStyle = null;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
