// Stand-in for xUtils3's org.xutils.http.RequestParams: the url, headers, body (form parameters or a
// JSON body) and download options of one request.
package com.elrerel.lib.module.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class RequestParams {

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private String bodyContent;
    private boolean asJsonContent;
    private String saveFilePath;
    private boolean autoResume = true;
    private boolean autoRename;
    /**
     * Stored only; no request code here reads it.
     */
    private boolean cancelFast;
    private Executor executor;
    /**
     * Never read by HttpTask, whose OkHttp client keeps its default timeouts, while xUtils3
     * applies this value to the connection.
     */
    private int connectTimeout = 15000;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Takes only strings; xUtils3 also accepts files and other objects and sends them as a
     * multipart upload.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public void setBodyContent(String content) {
        bodyContent = content;
    }

    public String getBodyContent() {
        return bodyContent;
    }

    public void setAsJsonContent(boolean asJsonContent) {
        this.asJsonContent = asJsonContent;
    }

    public boolean isAsJsonContent() {
        return asJsonContent;
    }

    /** Drops the body (parameters and content); the url and options stay. */
    public void clearParams() {
        bodyParams.clear();
        bodyContent = null;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isCancelFast() {
        return cancelFast;
    }

    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public String toString() {
        return uri;
    }
}
