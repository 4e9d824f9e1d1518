/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.constant;

/**
 * Refresh states. Header states and their footer counterparts stand in pairs (header first), so
 * toFooter / toHeader map one onto the other; any other state maps onto itself.
 */
public enum RefreshState {
    None(false, false),
    PullDownToRefresh(true, false), PullUpToLoad(false, true),
    ReleaseToRefresh(true, false), ReleaseToLoad(false, true),
    Refreshing(true, false), Loading(false, true),
    RefreshFinish(true, false), LoadFinish(false, true);

    public final boolean isHeader;
    public final boolean isFooter;

    RefreshState(boolean header, boolean footer) {
        isHeader = header;
        isFooter = footer;
    }

    /** The footer state that matches this header state; this state otherwise. */
    public RefreshState toFooter() {
        return isHeader ? values()[ordinal() + 1] : this;
    }

    /** The header state that matches this footer state; this state otherwise. */
    public RefreshState toHeader() {
        return isFooter ? values()[ordinal() - 1] : this;
    }
}
