/*
 * Entry point for requests; it keeps no state of its own.
 */
package com.elrerel.lib.module.request;

/**
 * 网络请求入口
 */
public class CommonHttpUtils {

    /**
     * A new form each call; set its url, add body parameters, then execute.
     */
    public static CommonBuildPostForm post() {
        return new CommonBuildPostForm();
    }
}
