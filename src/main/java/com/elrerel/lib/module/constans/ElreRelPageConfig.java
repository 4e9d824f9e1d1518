/*
 * Central page settings. It builds and stores a ConfigInfo from lists already persisted in
 * CommonSPUtils, plus a checked theme color. It caches the tab and menu lists read back from those
 * preferences, and maps promotion and task type keys to an image resource or a TaskType style. The
 * caches and maps live in static fields that are filled on first use. The nested classes hold the
 * string keys that those maps and their callers use.
 */
package com.elrerel.lib.module.constans;

import android.graphics.Color;
import android.text.TextUtils;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.config.ConfigInfo;
import com.elrerel.lib.module.bean.config.GameTabInfo;
import com.elrerel.lib.module.bean.config.ManageTabInfo;
import com.elrerel.lib.module.bean.home.MenuItem;
import com.elrerel.lib.module.bean.task.TaskType;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElreRelPageConfig {

    public static final String RULE_USER_STATUS = "user_status";
    public static final String PAGE_PARAM_INFO = "info";
    public static final String PARAM_KEY_CHANNEL = "param_key_channel";
    /**
     * Each of the three scheme maps starts with a single entry that maps the same scheme to
     * RULE_USER_STATUS.
     */
    public static Map<String, String> schemeRuleUserStatusMap = new HashMap<>();
    public static Map<String, String> schemeRulePhoneInfoMap = new HashMap<>();
    public static Map<String, String> schemeRuleOaidMap = new HashMap<>();

    static {
        schemeRuleUserStatusMap.put("rebate-task://2003", RULE_USER_STATUS);
        schemeRulePhoneInfoMap.put("rebate-task://2003", RULE_USER_STATUS);
        schemeRuleOaidMap.put("rebate-task://2003", RULE_USER_STATUS);
    }

    private static List<GameTabInfo> gameTabList;
    private static List<GameTabInfo> homeGameTabList;
    private static List<ManageTabInfo> manageTabList;
    private static List<MenuItem> appMenuList;
    private static Map<String, Integer> promotionTypeMap;
    private static Map<String, TaskType> taskTypeMap;

    /**
     * Any theme color that is empty, lacks a leading '#', or fails Color.parseColor falls back to
     * #245AFA. For example, '#FF0000' is kept, while 'red' and '#GG0000' are replaced.
     */
    public static void buildConfigData(String themeColor) {
        ConfigInfo configInfo = new ConfigInfo();
        configInfo.setGameTabList(CommonSPUtils.getGameTabList());
        configInfo.setAppMenuList(CommonSPUtils.getAppMenuList());
        configInfo.setManageTabList(CommonSPUtils.getManageTabList());
        if (TextUtils.isEmpty(themeColor) || !themeColor.startsWith("#")) {
            configInfo.setThemeColor("#245AFA");
        } else {
            try {
                // validates the color string, throws if it is malformed
                Color.parseColor(themeColor);
                configInfo.setThemeColor(themeColor);
            } catch (Exception e) {
                configInfo.setThemeColor("#245AFA");
            }
        }
        // The lists come from CommonSPUtils and go back with the color. The lists cached in this
        // class are not refreshed here.
        CommonSPUtils.setConfigData(configInfo);
    }

    private static void buildPromotionTypeMap() {
        promotionTypeMap = new HashMap<>();
        promotionTypeMap.put(PROMOTION_TYPE.TOP, R.mipmap.rt_img_top);
        promotionTypeMap.put(PROMOTION_TYPE.RECOMMEND, R.mipmap.rt_img_recommend);
    }

    /**
     * Public, and it rebuilds the map on every call. Only the screenshot, download and search keys
     * get a TaskType, each built from a label and three parsed colors.
     */
    public static void buildTaskTypeMap() {
        taskTypeMap = new HashMap<>();
        TaskType screenshot = TaskType.buildData("截图", Color.parseColor("#FCE503"), Color.parseColor("#FEB008"), Color.parseColor("#8B3203"));
        TaskType download = TaskType.buildData("下载", Color.parseColor("#0055FF"), Color.parseColor("#70B8FD"), Color.parseColor("#ffffff"));
        TaskType search = TaskType.buildData("搜索", Color.parseColor("#FF8F8D"), Color.parseColor("#FF4945"), Color.parseColor("#ffffff"));
        taskTypeMap.put(TASK_TYPE.SCREENSHOT, screenshot);
        taskTypeMap.put(TASK_TYPE.DOWNLOAD, download);
        taskTypeMap.put(TASK_TYPE.SEARCH, search);

    }

    /**
     * Caches the stored list, but a null or empty result is fetched again on each call, so an
     * empty stored list is re-read from CommonSPUtils every time. The other list getters follow
     * the same rule.
     */
    public static List<MenuItem> getAppMenuList() {
        if (appMenuList == null || appMenuList.isEmpty()) {
            appMenuList = CommonSPUtils.getAppMenuList();
        }
        return appMenuList;
    }

    public static List<GameTabInfo> getGameTabList() {
        if (gameTabList == null || gameTabList.isEmpty()) {
            gameTabList = CommonSPUtils.getGameTabList();
        }
        return gameTabList;
    }

    public static List<GameTabInfo> getHomeGameTabList() {
        if (homeGameTabList == null || homeGameTabList.isEmpty()) {
            homeGameTabList = CommonSPUtils.getHomeGameTabList();
        }
        return homeGameTabList;
    }

    public static List<ManageTabInfo> getManageTabList() {
        if (manageTabList == null || manageTabList.isEmpty()) {
            manageTabList = CommonSPUtils.getManageTabList();
        }
        return manageTabList;
    }

    /**
     * Builds the map on the first call. An unknown or null key returns -1; for example, 'top'
     * gives R.mipmap.rt_img_top and 'hot' gives -1.
     */
    public static int getPromotionImage(String promotionType) {
        if (promotionTypeMap == null) {
            buildPromotionTypeMap();
        }
        Integer value = promotionTypeMap.get(promotionType);
        return value == null ? -1 : value;
    }

    /**
     * Returns null for keys that have no entry, such as DOWNLOAD_SCREENSHOT or H5_BROWSER.
     */
    public static TaskType getTaskType(String taskType) {
        if (taskTypeMap == null) {
            buildTaskTypeMap();
        }
        return taskTypeMap.get(taskType);
    }

    /**
     * Keys of promotionTypeMap.
     */
    public static class PROMOTION_TYPE {
        public static String TOP = "top";
        public static String RECOMMEND = "recommend";
    }

    public static class TASK_STATE {
        public static String NEED_DEL = "need_del";
        public static String NORMAL = "normal";
    }

    /**
     * Only DOWNLOAD, SCREENSHOT and SEARCH are keys of taskTypeMap.
     */
    public static class TASK_TYPE {
        public static String DOWNLOAD = "download";
        public static String DOWNLOAD_SCREENSHOT = "download_screenshot";
        public static String H5_BROWSER = "h5_browser";
        public static String SCREENSHOT = "screenshot";
        public static String SEARCH = "search";
        public static String SEARCH_SCREENSHOT = "search_screenshot";
    }

    public static class UPLOAD_TYPE {
        public static String COPY = "copy";
        public static String EDIT = "edit";
        public static String IMAGE = "image";
        public static String OPEN = "open";
    }

    public static class BUTTON_STYLE {
        public static String LINE = "line";
        public static String GRAY = "gray";
    }
}
