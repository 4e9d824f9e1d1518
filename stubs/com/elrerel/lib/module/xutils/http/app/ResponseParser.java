// Stand-in for xUtils3's org.xutils.http.app.ResponseParser: turns a response body into the result
// type a callback asks for.
package com.elrerel.lib.module.xutils.http.app;

import java.lang.reflect.Type;

public interface ResponseParser {
    /**
     * Only parse exists; xUtils3's parser also has hooks that run around the request.
     */
    Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable;
}
