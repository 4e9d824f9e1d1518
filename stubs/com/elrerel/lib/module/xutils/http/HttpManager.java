// Stand-in for xUtils3's org.xutils.HttpManager (x.http()): GET and POST requests answered through
// xUtils callbacks, plus this SDK's posts() that sends several requests with one callback.
package com.elrerel.lib.module.xutils.http;

import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.task.TaskProxy;

/**
 * xUtils3's HttpManager also has request(HttpMethod, ...) and the blocking getSync, postSync and
 * requestSync; here only asynchronous GET and POST exist.
 */
public final class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    /** POSTs each of the requests; the callback hears from each of them. */
    public <T> void posts(Callback.RequestCallBack<T> callback, RequestParams... params) {
        if (params == null) {
            return;
        }
        for (RequestParams p : params) {
            if (p != null) {
                post(p, callback);
            }
        }
    }

    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        HttpTask<T> task = new HttpTask<>(method, params, callback);
        task.start();
        return new TaskProxy(task);
    }
}
