/*
 * Builds every endpoint url by joining one base address with a fixed path. Callers should call the
 * method for each request instead of caching the string, or later changes to the base will not
 * reach them.
 */
package com.elrerel.lib.module.constans;

/**
 * 任务服务接口地址
 * The base address is read from the system property "elrerel.api.base" on every call, so a
 * changed setting takes effect at once.
 */
public class CommonApiConstant {

    /**
     * It is read through System.getProperty, so it must be set with System.setProperty in this
     * process before a request for it to take effect.
     */
    public static final String KEY_API_BASE = "elrerel.api.base";
    public static final String DEFAULT_API_BASE = "http://127.0.0.1:18650";

    public static String API_BASE() {
        String base = System.getProperty(KEY_API_BASE, DEFAULT_API_BASE);
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * Every path passed in begins with "/", which is why API_BASE strips the trailing slash from
     * the base.
     */
    private static String api(String path) {
        return API_BASE() + path;
    }

    public static String API_HOME_MENU() {
        return api("/api/home/menu");
    }

    public static String API_HOME_SUNDRY() {
        return api("/api/home/sundry");
    }

    public static String API_HOME_FILTER() {
        return api("/api/home/filter");
    }

    public static String API_HOME_GAME_LIST() {
        return api("/api/home/game_list");
    }

    public static String API_HOME_BANNER_MENU() {
        return api("/api/home/banner_menu");
    }

    public static String API_USER_TASK_LIST() {
        return api("/api/user/task_list");
    }

    public static String API_TASK_LIST_CARD() {
        return api("/api/task/list_card");
    }

    public static String API_TASK_DETAIL() {
        return api("/api/task/detail");
    }

    public static String API_TASK_APPLY() {
        return api("/api/task/apply");
    }

    public static String API_TASK_CANCEL() {
        return api("/api/task/cancel");
    }

    public static String API_TASK_SUBMIT() {
        return api("/api/task/submit");
    }

    public static String API_TASK_FINISH() {
        return api("/api/task/finish");
    }

    public static String API_TASK_COLLECT() {
        return api("/api/task/collect");
    }

    public static String API_TASK_COLLECT_LIST() {
        return api("/api/task/collect_list");
    }

    public static String API_TASK_SHIELD() {
        return api("/api/task/shield");
    }

    public static String API_TASK_SHIELD_LIST() {
        return api("/api/task/shield_list");
    }

    public static String API_CONFIG_LIST() {
        return api("/api/config/list");
    }

    public static String API_SCHEME_REDIRECT() {
        return api("/api/scheme/redirect");
    }

    public static String API_ALI_OSS_CREDENTIAL() {
        return api("/api/oss/credential");
    }

    public static String API_PACKAGE_ACTION() {
        return api("/api/package/action");
    }

    public static String API_PACKAGE_INIT() {
        return api("/api/package/init");
    }

    public static String API_WEB_SIGN_APPLY() {
        return api("/api/web/sign_apply");
    }

    public static String API_WEB_GAME_APPLY() {
        return api("/api/web/game_apply");
    }

    public static String API_WEB_OBTAIN_REWARD() {
        return api("/api/web/obtain_reward");
    }

    public static String API_WEB_TASK_FINISH() {
        return api("/api/web/task_finish");
    }
}
