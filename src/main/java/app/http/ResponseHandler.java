/*
 * Turns OkHttp outcomes into an onError or onSuccess call followed by onFinish, all posted through
 * the client's main-thread Handler. Transport failures, non-2xx statuses and unparseable bodies
 * report code 500 with a null result. Otherwise the JSON's code and msg, plus the parser's output,
 * are wrapped in an ApiResult, and dispatchResult chooses success or error.
 */
package app.http;

import com.dorridor.gysdk.api.result.ApiResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应处理器。
 */
public final class ResponseHandler implements Callback {

    public final HttpClient client;
    public final JsonParser parser;
    public final HttpCallback callback;

    public ResponseHandler(HttpClient client, HttpCallback callback, JsonParser parser) {
        this.client = client;
        this.callback = callback;
        this.parser = parser;
    }

    /**
     * 网络请求失败
     */
    @Override
    public final void onFailure(Call call, IOException e) {
        // 网络异常
        client.mainHandler.post(() -> notifyNetworkError(callback));
    }

    /**
     * 网络请求成功。
     */
    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body is read here, on OkHttp's worker thread, before the status check. A missing
        // body becomes an empty string, which the JSONObject constructor rejects on a 2xx
        // response, so that case ends in the parse-error path.
        final String responseData = response.body() != null ? response.body().string() : "";

        // Non-2xx responses never reach the parser. The listener gets code 500 with the HTTP
        // status in the message.
        if (!response.isSuccessful()) {
            client.mainHandler.post(() -> notifyHttpError(callback, response));
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(responseData);
            final ApiResult result = new ApiResult();
            // A missing code becomes -1 and a missing msg becomes null; the parser receives the
            // whole object, not only a data field.
            result.setCode(jsonObject.optInt("code", -1));
            result.setMsg(jsonObject.optString("msg", null));
            result.setData(parser.parse(jsonObject));
            client.mainHandler.post(() -> dispatchResult(callback, result));
        } catch (JSONException e) {
            client.mainHandler.post(() -> notifyParseError(callback));
        }
    }

    /**
     * 通知网络连接异常。
     */
    public static void notifyNetworkError(HttpCallback callback) {
        callback.onError(500, "网络连接异常", null);
        callback.onFinish();
    }

    /**
     * 通知数据解析异常。
     */
    public static void notifyParseError(HttpCallback callback) {
        callback.onError(500, "数据解析异常", null);
        callback.onFinish();
    }

    /**
     * 通知请求失败。
     */
    public static void notifyHttpError(HttpCallback callback, Response response) {
        callback.onError(500, "请求失败(" + response.code() + ")", null);
        callback.onFinish();
    }

    /**
     * 分发转换后的回调结果。
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void dispatchResult(HttpCallback callback, ApiResult result) {
        try {
            if (result instanceof ApiResult) {
                // isSuccess on the ApiResult decides the path; on error, the server's own code and
                // msg are passed along with the full result.
                if (result.isSuccess()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg(), result);
                }
            } else {
                callback.onSuccess(result);
            }
        } finally {
            // onFinish runs even if onSuccess or onError throws.
            callback.onFinish();
        }
    }
}
