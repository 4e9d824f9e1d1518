// Stand-in for the uni-app runtime's native module base class (io.dcloud.feature.uniapp.common.UniModule).
// The runtime creates a module and sets its page instance under both names the modules read.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {

    public AbsSDKInstance mUniSDKInstance;
    public AbsSDKInstance mWXSDKInstance;

    /** Host side: binds this module to the page instance, as the runtime does after creating it. */
    public void setSDKInstance(AbsSDKInstance instance) {
        mUniSDKInstance = instance;
        mWXSDKInstance = instance;
    }
}
