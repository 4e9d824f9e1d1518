/*
 * Response model for the filter menu: data holds a FilterMenu whose menus list the filter groups.
 */
package com.elrerel.lib.module.bean.filter;

import com.elrerel.lib.module.bean.common.CommonResult;
import java.util.List;

/**
 * 筛选响应
 */
public class FilterData extends CommonResult {

    public FilterMenu data;

    public static class FilterMenu {
        public List<FilterItem> menus;
    }
}
