/*
 * Response model for the home menu; data.menus lists the MenuItem entries to show.
 */
package com.elrerel.lib.module.bean.home;

import com.elrerel.lib.module.bean.common.CommonResult;
import java.util.List;

/**
 * 首页菜单响应
 */
public class HomeData extends CommonResult {

    public HomeMenu data;

    public static class HomeMenu {
        public List<MenuItem> menus;
    }
}
