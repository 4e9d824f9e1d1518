/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.api;

/** A component shown above the content (pull down). */
public interface RefreshHeader extends RefreshComponent {
}
