/*
 * Builds OkHttp requests against a base URL and sends them asynchronously, handing each response
 * to a ResponseHandler that reports back on the main thread. The OkHttpClient is created lazily by
 * the first execute call, and initClient reads the external cache directory from context, so
 * context must be set before then. baseUrl must be set before any build method, since they all go
 * through buildUrl. GET parameters become an encoded query string, POST parameters a JSON body,
 * and the built Request is then passed to execute.
 */
package app.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于OkHttp封装的统一HTTP请求客户端。
 *
 * <p><b>核心功能：</b>
 * <ul>
 *   <li><b>单例管理</b>：懒加载的单例实例。</li>
 *   <li><b>回调分发</b>：内置 {@link Handler}，确保所有回调（onSuccess/onError）均在主线程执行，无需手动切线程。</li>
 *   <li><b>请求构建</b>：封装了 GET/POST 请求构建逻辑，自动处理参数拼接与 JSON 序列化。</li>
 * </ul>
 *
 * @see HttpCallback HTTP 请求的回调监听器
 * @see JsonParser JSON 数据解析器
 */
public final class HttpClient {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static HttpClient instance;
    public OkHttpClient okHttpClient;
    public String baseUrl;
    public Context context;
    /**
     * Bound to the main looper so that ResponseHandler can post every callback onto the main
     * thread, whichever OkHttp worker thread delivered the response.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取 HttpClient 单例实例。
     *
     * @return HttpClient 单例实例
     */
    public static HttpClient getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * 构建 OkHttpClient
     */
    public void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        // 请求拦截器 - 添加公共请求头
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request request = original.newBuilder()
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Accept", "application/json")
                    .method(original.method(), original.body())
                    .build();
            return chain.proceed(request);
        });

        // 配置缓存
        File httpCacheDirectory = new File(context.getExternalCacheDir(), "retrofit_cache");
        // The response cache is capped at 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB), kept in
        // the retrofit_cache folder.
        Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
        builder.cache(cache);
        // Application interceptors run in the order added, so AuthInterceptor sees the headers
        // added above.
        builder.addInterceptor(new AuthInterceptor());
        okHttpClient = builder.build();
    }

    /**
     * 执行 HTTP 请求。
     * <p>
     * 该方法会自动构建 {@link ResponseHandler} 并将其挂载到请求上。
     * </p>
     *
     * @param request  OkHttp 请求对象
     * @param parser   响应数据解析器
     * @param callback 请求结果回调
     */
    @SuppressWarnings("rawtypes")
    public void execute(Request request, JsonParser parser, HttpCallback callback) {
        // The client is built on the first request rather than in getInstance, which lets context
        // be assigned after the instance exists.
        if (okHttpClient == null) {
            initClient();
        }
        okHttpClient.newCall(request).enqueue(new ResponseHandler(this, callback, parser));
    }

    /**
     * 构建完整 URL
     */
    public String buildUrl(String path) {
        // Only a doubled slash is removed: baseUrl "a/" with path "/b" gives "a/b", and path "b"
        // also gives "a/b"; without a trailing slash on baseUrl the path is appended unchanged.
        if (baseUrl.endsWith("/")) {
            return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
        } else {
            return baseUrl + path;
        }
    }

    /* ===================== GET 请求 ===================== */

    /**
     * 构建 GET 请求对象。
     */
    public okhttp3.Request buildGetRequest(String path, HashMap<String, Object> params) {
        StringBuilder urlBuilder = new StringBuilder(buildUrl(path));
        // hasParam stays true until the first non-null entry is written, so that entry gets '?'
        // and each later one gets '&'. For {page=1, q=null, name="a b"} the URL ends in
        // ?page=1&name=a%20b or the reverse, since HashMap iteration order is unspecified.
        boolean hasParam = true;

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) continue; // 过滤 null 参数

            urlBuilder.append(hasParam ? "?" : "&");
            urlBuilder.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(value)));
            hasParam = false;
        }

        return new okhttp3.Request.Builder()
                .url(urlBuilder.toString())
                .get()
                .build();
    }

    /* ===================== POST 请求 ===================== */

    /**
     * 构建 POST 请求对象（JSON 格式）。
     */
    public Request buildPostRequest(String path, AbstractMap<String, Object> params) {
        JSONObject jsonBody = new JSONObject();
        try {
            // Null values are left out of the body. A JSONException from put, for example on a
            // non-finite double, stops the loop, and the request is still sent with the entries
            // added before it.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) continue;
                jsonBody.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(jsonBody.toString(), JSON_MEDIA_TYPE);
        return new Request.Builder()
                .url(buildUrl(path))
                .post(body)
                .build();
    }

}
