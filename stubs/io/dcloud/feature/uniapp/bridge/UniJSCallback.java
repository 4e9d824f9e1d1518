// Stand-in for the uni-app runtime's JS callback handle (io.dcloud.feature.uniapp.bridge.UniJSCallback):
// invoke hands one value back to the JS function the page passed in.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {

    void invoke(Object data);
}
