/*
 * Static access to the SDK's persisted values, each kept under its own key in the store that
 * ElreRelConfig hands out. Strings and objects go through putString, where null removes the key,
 * so a cleared value reads back exactly like one that was never set. Objects and lists are kept as
 * fastjson text and parsed again on every read, so each getter returns a fresh object.
 */
package com.elrerel.lib.module.xutils.sputils;

import android.text.TextUtils;

import com.elrerel.lib.module.bean.config.ConfigInfo;
import com.elrerel.lib.module.bean.config.GameTabInfo;
import com.elrerel.lib.module.bean.config.ManageTabInfo;
import com.elrerel.lib.module.bean.dialog.TaskDetailDialogInfo;
import com.elrerel.lib.module.bean.home.MenuItem;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.xutils.jsonlib.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 持久化参数
 * Values live in CommonSPAppInner. Before a context exists nothing is stored: setters do
 * nothing and getters answer their defaults. The tab and menu lists fall back to the default
 * lists below when nothing (or an empty list) is stored.
 */
public class CommonSPUtils {

    /**
     * These strings are the names stored on disk; renaming one makes the values saved under the
     * old name unreachable.
     */
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGIN_ID = "login_id";
    private static final String KEY_MEDIA_ID = "media_id";
    private static final String KEY_MEDIA_USER_ID = "media_user_id";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_CONFIG_DATA = "config_data";
    private static final String KEY_APP_MENU_LIST = "app_menu_list";
    private static final String KEY_GAME_TAB_LIST = "game_tab_list";
    private static final String KEY_HOME_GAME_TAB_LIST = "home_game_tab_list";
    private static final String KEY_MANAGE_TAB_LIST = "manage_tab_list";
    private static final String KEY_NEED_DELETE = "need_delete_task_id";
    private static final String KEY_SHOW_TIP_COLLECT = "show_tip_collect_dialog";
    private static final String KEY_CURRENT_DOWNLOAD_TASK = "current_download_task";

    /** Page schemes of the default menu. */
    public static final String SCHEME_MANAGE = "rebate-task://2007";
    public static final String SCHEME_COLLECT = "rebate-task://2008";
    public static final String SCHEME_RECORDS = "rebate-task://2009";
    public static final String SCHEME_SHIELD = "rebate-task://2010";

    /**
     * Null until ElreRelConfig has a context; every accessor below checks for it, so calls made
     * before init neither fail nor persist anything.
     */
    private static CommonAbstractSharedPreference sp() {
        return ElreRelConfig.getContext() == null ? null : ElreRelConfig.getAspHelper();
    }

    private static String getString(String key) {
        CommonAbstractSharedPreference sp = sp();
        // Null both when the key is missing and when there is no context; callers cannot tell the
        // two apart.
        return sp == null ? null : sp.getString(key, null);
    }

    private static void putString(String key, String value) {
        CommonAbstractSharedPreference sp = sp();
        if (sp != null) {
            // A null value removes the key, so the matching getter answers null again.
            if (value == null) {
                sp.remove(key);
            } else {
                sp.putString(key, value);
            }
        }
    }

    private static <T> List<T> getList(String key, Class<T> clazz, List<T> defaults) {
        String json = getString(key);
        // A missing or empty string skips parsing. For example, a stored "[]" parses to an empty
        // list and still yields the defaults, so an empty list can never be kept.
        List<T> list = TextUtils.isEmpty(json) ? null : com.alibaba.fastjson.JSON.parseArray(json, clazz);
        return list == null || list.isEmpty() ? defaults : list;
    }

    public static boolean isDebug() {
        CommonAbstractSharedPreference sp = sp();
        // False without a context and while never set.
        return sp != null && sp.getBoolean(KEY_DEBUG, false);
    }

    public static void setDebug(boolean debug) {
        CommonAbstractSharedPreference sp = sp();
        if (sp != null) {
            // Without a context the flag is dropped, and isDebug keeps answering false.
            sp.putBoolean(KEY_DEBUG, debug);
        }
    }

    public static String getUserId() {
        // Null until set, and always null without a context.
        return getString(KEY_USER_ID);
    }

    public static void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public static String getLoginId() {
        return getString(KEY_LOGIN_ID);
    }

    public static void setLoginId(String loginId) {
        putString(KEY_LOGIN_ID, loginId);
    }

    public static String getMediaId() {
        return getString(KEY_MEDIA_ID);
    }

    public static void setMediaId(String mediaId) {
        putString(KEY_MEDIA_ID, mediaId);
    }

    public static String getMediaUserId() {
        return getString(KEY_MEDIA_USER_ID);
    }

    public static void setMediaUserId(String mediaUserId) {
        putString(KEY_MEDIA_USER_ID, mediaUserId);
    }

    public static String getOaid() {
        return getString(KEY_OAID);
    }

    public static void setOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    public static ConfigInfo getConfigData() {
        // Null when nothing is stored or the stored text no longer parses into ConfigInfo.
        return JSON.parse(getString(KEY_CONFIG_DATA), ConfigInfo.class);
    }

    public static void setConfigData(ConfigInfo configInfo) {
        // A null config clears the key instead of storing the text of null.
        putString(KEY_CONFIG_DATA, configInfo == null ? null : JSON.toJSONString(configInfo));
    }

    public static List<MenuItem> getAppMenuList() {
        // The stored menu, or the four default entries when none is stored.
        return getList(KEY_APP_MENU_LIST, MenuItem.class, defaultAppMenuList());
    }

    public static void setAppMenuList(List<MenuItem> list) {
        // A null list removes the key, so the next read answers the defaults.
        putString(KEY_APP_MENU_LIST, list == null ? null : JSON.toJSONString(list));
    }

    public static List<GameTabInfo> getGameTabList() {
        return getList(KEY_GAME_TAB_LIST, GameTabInfo.class, defaultGameTabList());
    }

    public static void setGameTabList(List<GameTabInfo> list) {
        putString(KEY_GAME_TAB_LIST, list == null ? null : JSON.toJSONString(list));
    }

    /**
     * Shares the default tabs with getGameTabList but has its own key, so the home tabs and the
     * game tabs can be set independently.
     */
    public static List<GameTabInfo> getHomeGameTabList() {
        return getList(KEY_HOME_GAME_TAB_LIST, GameTabInfo.class, defaultGameTabList());
    }

    public static void setHomeGameTabList(List<GameTabInfo> list) {
        putString(KEY_HOME_GAME_TAB_LIST, list == null ? null : JSON.toJSONString(list));
    }

    public static List<ManageTabInfo> getManageTabList() {
        return getList(KEY_MANAGE_TAB_LIST, ManageTabInfo.class, defaultManageTabList());
    }

    public static void setManageTabList(List<ManageTabInfo> list) {
        putString(KEY_MANAGE_TAB_LIST, list == null ? null : JSON.toJSONString(list));
    }

    /**
     * The id of the task whose row must leave the list on the next resume; 0 when none.
     */
    public static Long getNeedDeleteTaskId() {
        // Returns a boxed Long but never null: 0 stands for none, both without a context and while
        // unset.
        CommonAbstractSharedPreference sp = sp();
        return sp == null ? 0L : sp.getLong(KEY_NEED_DELETE, 0L);
    }

    public static void setNeedDeleteTaskId(long taskId) {
        // Storing 0 clears the pending deletion, since 0 reads as none.
        CommonAbstractSharedPreference sp = sp();
        if (sp != null) {
            sp.putLong(KEY_NEED_DELETE, taskId);
        }
    }

    public static boolean getShowTipCollectDialog() {
        CommonAbstractSharedPreference sp = sp();
        // True without a context and until set to false, so the tip shows by default.
        return sp == null || sp.getBoolean(KEY_SHOW_TIP_COLLECT, true);
    }

    public static void setShowTipCollectDialog(boolean show) {
        CommonAbstractSharedPreference sp = sp();
        if (sp != null) {
            sp.putBoolean(KEY_SHOW_TIP_COLLECT, show);
        }
    }

    public static TaskDetailDialogInfo getCurrentDownloadTask() {
        // Null when no download task is stored or its text no longer parses.
        return JSON.parse(getString(KEY_CURRENT_DOWNLOAD_TASK), TaskDetailDialogInfo.class);
    }

    /** A null task clears the stored one. */
    public static void setCurrentDownloadTask(TaskDetailDialogInfo taskInfo) {
        putString(KEY_CURRENT_DOWNLOAD_TASK, taskInfo == null ? null : JSON.toJSONString(taskInfo));
    }

    public static List<GameTabInfo> defaultGameTabList() {
        // Each call builds a new list, so callers may change the returned defaults without
        // affecting later reads.
        List<GameTabInfo> list = new ArrayList<>();
        list.add(new GameTabInfo("推荐", "recommend"));
        list.add(new GameTabInfo("截图", "screenshot"));
        list.add(new GameTabInfo("下载", "download"));
        list.add(new GameTabInfo("搜索", "search"));
        list.add(new GameTabInfo("浏览", "h5_browser"));
        return list;
    }

    public static List<ManageTabInfo> defaultManageTabList() {
        List<ManageTabInfo> list = new ArrayList<>();
        list.add(new ManageTabInfo("待提交", "mine_wait_submit"));
        list.add(new ManageTabInfo("审核中", "mine_submitted"));
        list.add(new ManageTabInfo("已完成", "mine_finished"));
        list.add(new ManageTabInfo("已取消", "mine_cancelled"));
        return list;
    }

    public static List<MenuItem> defaultAppMenuList() {
        List<MenuItem> list = new ArrayList<>();
        // Each default entry carries one of the scheme constants above, in the order they are
        // declared.
        list.add(new MenuItem("", "我的任务", SCHEME_MANAGE));
        list.add(new MenuItem("", "我的收藏", SCHEME_COLLECT));
        list.add(new MenuItem("", "浏览记录", SCHEME_RECORDS));
        list.add(new MenuItem("", "屏蔽清单", SCHEME_SHIELD));
        return list;
    }
}
