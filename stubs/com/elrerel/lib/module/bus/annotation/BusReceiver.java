// Stand-in for xBus (com.mcxiaoke.bus.annotation.BusReceiver): marks a one-argument method that
// receives the events posted on the Bus, on the thread its mode names.
package com.elrerel.lib.module.bus.annotation;

import com.elrerel.lib.module.bus.Bus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusReceiver {
    Bus.EventMode mode() default Bus.EventMode.Main;
}
