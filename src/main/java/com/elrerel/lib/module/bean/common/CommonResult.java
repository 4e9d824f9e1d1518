/*
 * The HttpResponse annotation names JsonResponseParser for this type; response beans such as
 * AliCredentialOSS extend it and add their payload fields beside code and msg.
 */
package com.elrerel.lib.module.bean.common;

import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

/**
 * 接口响应基类: the envelope {code, msg} every response bean carries; JsonResponseParser reads it.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CommonResult {

    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
