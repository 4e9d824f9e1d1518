// Stand-in for xUtils3's org.xutils.http.annotation.HttpResponse: names the parser that turns a
// response body into the annotated result class.
package com.elrerel.lib.module.xutils.http.annotation;

import com.elrerel.lib.module.xutils.http.app.ResponseParser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface HttpResponse {
    Class<? extends ResponseParser> parser();
}
