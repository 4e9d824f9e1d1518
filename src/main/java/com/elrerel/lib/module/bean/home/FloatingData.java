/*
 * Response model for the home page extras; data carries the FloatingInfo.
 */
package com.elrerel.lib.module.bean.home;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 首页杂项响应
 */
public class FloatingData extends CommonResult {

    public FloatingInfo data;
}
