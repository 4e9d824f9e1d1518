/*
 * Page configuration holder with plain getters and setters: a theme colour string, the app menu,
 * and the tab lists for home tasks and task management. The getters return the stored lists
 * themselves, not copies, and any of them is null until set.
 */
package com.elrerel.lib.module.bean.config;

import com.elrerel.lib.module.bean.home.MenuItem;
import java.util.List;

/**
 * 页面配置 (stored by CommonSPUtils.setConfigData)
 */
public class ConfigInfo {

    /**
     * The colour is kept as a string; nothing here parses it.
     */
    public String themeColor;
    public List<MenuItem> appMenuList;
    public List<GameTabInfo> gameTabList;
    public List<ManageTabInfo> manageTabList;

    public String getThemeColor() {
        return themeColor;
    }

    public List<MenuItem> getAppMenuList() {
        return appMenuList;
    }

    public List<GameTabInfo> getGameTabList() {
        return gameTabList;
    }

    public List<ManageTabInfo> getManageTabList() {
        return manageTabList;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setAppMenuList(List<MenuItem> appMenuList) {
        this.appMenuList = appMenuList;
    }

    public void setGameTabList(List<GameTabInfo> gameTabList) {
        this.gameTabList = gameTabList;
    }

    public void setManageTabList(List<ManageTabInfo> manageTabList) {
        this.manageTabList = manageTabList;
    }
}
