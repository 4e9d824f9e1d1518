// Stand-in for xBus (com.mcxiaoke.bus.MethodInfo): one @BusReceiver method of a registered class.
package com.elrerel.lib.module.bus;

import java.lang.reflect.Method;

class MethodInfo {
    public final Method method;
    public final Class<?> targetType;
    public final Class<?> eventType;
    public final String name;
    public final Bus.EventMode mode;

    MethodInfo(Method method, Class<?> targetType, Bus.EventMode mode) {
        this.method = method;
        this.targetType = targetType;
        this.eventType = method.getParameterTypes()[0];
        this.mode = mode;
        this.name = targetType.getName() + "." + method.getName() + "(" + eventType.getName() + ")";
    }
}
