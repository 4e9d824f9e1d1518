// Stand-in for the uni-app runtime's module base class with a destroy hook
// (io.dcloud.feature.uniapp.common.UniDestroyableModule); the runtime calls destroy() when the page goes.
package io.dcloud.feature.uniapp.common;

public abstract class UniDestroyableModule extends UniModule {

    public abstract void destroy();
}
