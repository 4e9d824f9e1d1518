/*
 * One filter group: a title and a type, with the buttons that can be picked inside it.
 */
package com.elrerel.lib.module.bean.filter;

import com.elrerel.lib.module.bean.common.CommonButtonBean;

import java.util.List;

/**
 * 筛选分组: buttons carry subType
 */
public class FilterItem {

    public String title;
    public String type;
    public List<CommonButtonBean> filterButton;
}
