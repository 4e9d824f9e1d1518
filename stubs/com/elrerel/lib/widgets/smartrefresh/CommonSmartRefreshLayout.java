// Stands for the SDK's copy of the SmartRefreshLayout library (pull to refresh, load more); it hands
// on to the served io.github.scwang90:refresh-layout-kernel, whose RefreshLayout API the callers use.
package com.elrerel.lib.widgets.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CommonSmartRefreshLayout extends SmartRefreshLayout {

    public CommonSmartRefreshLayout(Context context) {
        super(context);
    }

    public CommonSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
