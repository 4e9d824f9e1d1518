// Stand-in for the tab strip library the SDK bundles under this name: a tab's title and icons.
package com.elrerel.lib.widgets.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
