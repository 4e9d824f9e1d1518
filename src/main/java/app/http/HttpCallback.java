package app.http;

import com.dorridor.gysdk.api.result.ApiResult;

/**
 * 定义 HTTP 请求的回调监听器，用于处理异步请求的成功、失败及生命周期事件。
 */
public abstract class HttpCallback {

    /**
     * 请求成功时的回调方法。
     * <p>
     * 在主线程中调用，用于处理接口返回的业务数据。
     *
     * @param result 包含状态码、消息及业务数据的结果对象
     */
    public abstract void onSuccess(ApiResult result);

    /**
     * 请求失败时的回调方法（包括网络异常、业务失败或数据解析异常）。
     * <p>
     * 在主线程中调用。
     *
     * @param code   错误码。
     *               - 网络异常、数据解析异常或 HTTP 请求失败时为 500
     *               - 业务失败时为接口返回的原始 code
     * @param msg    错误描述信息
     * @param result 原始结果对象。
     *               - 业务失败时包含完整的响应数据
     *               - 其他异常时为 null
     */
    public abstract void onError(int code, String msg, ApiResult result);

    /**
     * 请求结束后的回调方法。
     * <p>
     * 在 onSuccess 或 onError 之后调用，适用于执行释放资源、关闭加载框等操作。
     */
    public void onFinish() {
    }

}
