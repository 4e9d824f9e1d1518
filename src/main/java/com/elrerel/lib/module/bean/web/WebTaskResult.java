/*
 * Sign response; data.signItem is kept as an untyped Object.
 */
package com.elrerel.lib.module.bean.web;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 网页任务签到响应
 */
public class WebTaskResult extends CommonResult {

    public SignResult data;

    public static class SignResult {
        public Object signItem;
    }
}
