// Stands for the SDK's copy of the SmartRefreshLayout library (pull to refresh, load more); it hands
// on to the served io.github.scwang90:refresh-layout-kernel, whose RefreshLayout API the callers use.
package com.elrerel.lib.widgets.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;

public class CommonSmartRefreshLayout extends SmartRefreshLayout {

    public CommonSmartRefreshLayout(Context context) {
        super(context);
    }

    public CommonSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The SDK's copy brings its own footer (a blank one here): without a footer the kernel never loads more. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getRefreshFooter() == null) {
            setRefreshFooter(new RefreshFooterWrapper(new View(getContext())));
        }
    }
}
