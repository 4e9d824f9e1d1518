/*
 * Row model for an empty list: a title, a background colour string and an optional view to show
 * below.
 */
package com.elrerel.lib.module.bean.common.list;

import android.view.View;

/**
 * 列表空数据行
 */
public class CommonListEmptyBean {

    public String title;
    public String backgroundColor;
    public View bottomView;

    public CommonListEmptyBean() {
    }

    public CommonListEmptyBean(String title) {
        this.title = title;
    }
}
