/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.impl;

import android.view.View;

import com.yj.zbsdk.core.smartrefresh.api.RefreshFooter;
import com.yj.zbsdk.core.smartrefresh.internal.InternalAbstract;

/** Wraps any view (or refresh component) so that the layout can use it as its footer. */
public class RefreshFooterWrapper extends InternalAbstract implements RefreshFooter {

    public RefreshFooterWrapper(View wrapped) {
        super(wrapped);
    }
}
