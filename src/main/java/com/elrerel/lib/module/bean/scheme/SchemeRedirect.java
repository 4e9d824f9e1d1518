/*
 * Response model for a redirect lookup; data.schemeUrl is the scheme to open instead.
 */
package com.elrerel.lib.module.bean.scheme;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 跳转重定向响应
 */
public class SchemeRedirect extends CommonResult {

    public Redirect data;

    public static class Redirect {
        public String schemeUrl;
    }
}
