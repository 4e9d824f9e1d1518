// Stand-in for the tab strip library the SDK bundles under this name (a sliding tab strip over a
// ViewPager): its tab selection listener.
package com.elrerel.lib.widgets.tablayout.listener;

public interface TabOnSelectListener {

    /** A tab became the current one (tapped, or its page swiped to). */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
