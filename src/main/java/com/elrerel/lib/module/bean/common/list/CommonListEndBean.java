/*
 * Row model for the end of a list, carrying only its title text.
 */
package com.elrerel.lib.module.bean.common.list;

/**
 * 列表结束行
 */
public class CommonListEndBean {

    public String title;
}
