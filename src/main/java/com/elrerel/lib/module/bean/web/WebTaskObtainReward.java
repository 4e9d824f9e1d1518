/*
 * Reward response whose data stays a raw string and is not parsed here.
 */
package com.elrerel.lib.module.bean.web;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 网页任务领奖响应 (data is JSON text for the page)
 */
public class WebTaskObtainReward extends CommonResult {

    public String data;
}
