/*
 * Collects a url and body parameters; execute then sends them as one JSON POST through
 * CommonUtils.http(). The common parameters are built fresh on every execute.
 */
package com.elrerel.lib.module.request;

import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.utils.other.CommonBuildApiParams;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.http.RequestParams;
import com.elrerel.lib.module.xutils.jsonlib.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 请求构建
 * The body is one JSON object: the common account and device parameters, then the body
 * parameters in the order they were added (a later value replaces an earlier one of the same key).
 */
public class CommonBuildPostForm {

    private String url;
    private final Map<String, Object> bodyParams = new LinkedHashMap<>();

    public CommonBuildPostForm setUrl(String url) {
        this.url = url;
        return this;
    }

    public CommonBuildPostForm addBodyParameter(String key, Object value) {
        bodyParams.put(key, value);
        return this;
    }

    /**
     * Returns the live map, so changes made through it reach the next execute.
     */
    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public <T> Callback.Cancelable execute(Callback.CommonCallback<T> callback) {
        Map<String, Object> body = new LinkedHashMap<>(CommonBuildApiParams.buildCommonParams(ElreRelConfig.getContext()));
        // putAll runs after the common map is copied, so a body parameter whose key matches a
        // common one replaces the common value.
        body.putAll(bodyParams);
        RequestParams params = new RequestParams(url);
        params.addHeader("Accept", "application/json");
        params.setAsJsonContent(true);
        params.setBodyContent(JSON.toJSONString(body));
        // setUrl should come before execute; the returned Cancelable lets the caller abort the
        // request.
        return CommonUtils.http().post(params, callback);
    }
}
