/*
 * Turns a response body into the result object in two passes: first into a plain JSON object to
 * check its code, then, only when the code is 0, the whole text into resultType. A failing code or
 * an empty body is thrown as a ResponseCodeException carrying that code and message.
 */
package com.elrerel.lib.module.xutils.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.elrerel.lib.module.xutils.http.app.ResponseParser;

import java.lang.reflect.Type;

/**
 * 响应解析
 * The task service answers {"code":0,"msg":"...","data":...}. A code other than 0 is an error
 * (the callback's onError gets a ResponseCodeException); otherwise the whole body becomes the
 * result bean, whose data field holds the payload.
 */
public class JsonResponseParser implements ResponseParser {

    public static final int CODE_SUCCESS = 0;

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        JSONObject envelope = com.alibaba.fastjson.JSON.parseObject(result);
        if (envelope == null) {
            // -1 marks a body that parsed to nothing, since no server code is available.
            throw new ResponseCodeException(-1, "empty response");
        }
        // getIntValue yields 0 when "code" is absent, so a body without a code counts as success.
        int code = envelope.getIntValue("code");
        if (code != CODE_SUCCESS) {
            // e.g. {"code":3,"msg":null} fails with the message "code 3", built by the constructor
            // below.
            throw new ResponseCodeException(code, envelope.getString("msg"));
        }
        // The text is parsed again as a whole; resultType is a full Type, so generic beans keep
        // their type arguments, and non-public fields are filled too.
        return com.alibaba.fastjson.JSON.parseObject(result, resultType, Feature.SupportNonPublicField);
    }

    public static class ResponseCodeException extends Exception {
        private final int code;

        public ResponseCodeException(int code, String msg) {
            super(msg == null ? "code " + code : msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
