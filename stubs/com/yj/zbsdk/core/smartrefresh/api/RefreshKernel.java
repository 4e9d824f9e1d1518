/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.api;

/** The layout's side that components call back into. */
public interface RefreshKernel {

    /** Asks the layout to paint the given background colour behind the component. */
    RefreshKernel requestDrawBackgroundFor(RefreshComponent component, int backgroundColor);
}
