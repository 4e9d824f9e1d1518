package app.http;

/**
 * 接口请求回调。onSuccess / onError / onFinish 的约定见 {@link HttpCallback}。
 */
public abstract class ApiCallback extends HttpCallback {
}
