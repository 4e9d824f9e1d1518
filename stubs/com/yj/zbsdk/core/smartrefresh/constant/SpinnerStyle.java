/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.constant;

/** How a component moves while the content is pulled. */
public enum SpinnerStyle {
    /** Moves with the content. */
    Translate,
    /** Stretched to the pulled height. */
    Scale,
    /** Fills the layout. */
    MatchLayout
}
