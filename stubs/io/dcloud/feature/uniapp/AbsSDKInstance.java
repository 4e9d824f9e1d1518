// Stand-in for the uni-app runtime's page instance (io.dcloud.feature.uniapp.AbsSDKInstance), which the
// runtime hands to each native module. Here it only holds the Android context the page runs in.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class AbsSDKInstance {

    private final Context mContext;

    public AbsSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
