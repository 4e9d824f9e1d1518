/*
 * Binds one reflected handler description to the object it runs on, and copies the event type,
 * target type, mode and name out of it so dispatch code can read them directly.
 */
package com.elrerel.lib.module.bus;

import java.lang.reflect.InvocationTargetException;

class Subscriber {
    public final Object target;
    public final MethodInfo method;
    public final String name;
    public final Class<?> targetType;
    public final Class<?> eventType;
    public final Bus.EventMode mode;

    public Subscriber(MethodInfo methodInfo, Object target) {
        this.method = methodInfo;
        this.target = target;

        this.eventType = methodInfo.eventType;
        this.targetType = methodInfo.targetType;

        this.mode = methodInfo.mode;
        this.name = methodInfo.name;
    }

    public Object invoke(Object event) throws InvocationTargetException, IllegalAccessException {
        return method.method.invoke(target, event);
    }

    /**
     * Because this checks assignability, a handler for a supertype matches its subtypes, so a
     * handler declared on Object matches every event class.
     */
    public boolean match(Class<?> eventType) {
        return this.eventType.isAssignableFrom(eventType);
    }

    @Override
    public String toString() {
        return targetType.getSimpleName() + "." + method.method.getName()
                + "(" + eventType.getSimpleName() + "):" + method.mode.name();
    }
}
