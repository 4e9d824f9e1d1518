/*
 * init sets a volatile flag once and isInit reads it, so the value is visible across threads;
 * nothing ever resets it.
 */
package com.elrerel.lib.module.refresh;

/**
 * 刷新控件全局初始化
 * Runs once; the refresh layout reads isInit() before it installs its default header and footer.
 */
public class CommonRefreshHelper {

    private static volatile boolean init;

    public static void init() {
        init = true;
    }

    public static boolean isInit() {
        return init;
    }
}
