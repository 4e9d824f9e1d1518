// Stand-in for the uni-app runtime's annotation (io.dcloud.feature.uniapp.annotation.UniJSMethod) that marks
// a module method callable from JS; uiThread says whether the runtime calls it on the main thread.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {

    boolean uiThread() default true;
}
