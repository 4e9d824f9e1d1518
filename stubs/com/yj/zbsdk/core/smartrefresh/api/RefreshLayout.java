/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.api;

/** The layout that drives the components; only passed through to them. */
public interface RefreshLayout {
}
