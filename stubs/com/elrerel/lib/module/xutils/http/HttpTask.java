// Stand-in for xUtils3's org.xutils.http.HttpTask: runs one request through OkHttp on an executor,
// parses the body into the callback's result type (String, File for downloads, or a bean through its
// @HttpResponse parser, else fastjson) and answers on the main thread. Downloads go to
// saveFilePath through a ".tmp" file, resumed with a Range header when autoResume is on.
package com.elrerel.lib.module.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpTask<T> implements Callback.Cancelable, Runnable {

    /**
     * Built with OkHttp's default settings, so a failed request is not retried here, while xUtils3
     * retries it through its retry handler.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RequestParams params;
    private final String method;
    private final Callback.CommonCallback<T> callback;
    private final Type resultType;
    private volatile boolean cancelled;
    private volatile Call call;

    HttpTask(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        this.method = method;
        this.params = params;
        this.callback = callback;
        this.resultType = callback == null ? String.class : resultTypeOf(callback.getClass());
    }

    public RequestParams getParams() {
        return params;
    }

    void start() {
        Executor executor = params.getExecutor() == null ? DEFAULT_EXECUTOR : params.getExecutor();
        if (callback instanceof Callback.ProgressCallback) {
            post(() -> ((Callback.ProgressCallback<T>) callback).onWaiting());
        }
        executor.execute(this);
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        if (callback instanceof Callback.ProgressCallback) {
            post(() -> ((Callback.ProgressCallback<T>) callback).onStarted());
        }
        try {
            Object result = params.getSaveFilePath() != null ? download() : parse(fetchBody());
            if (cancelled) {
                return;
            }
            post(() -> {
                try {
                    callback.onSuccess(cast(result));
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                }
                callback.onFinished();
            });
        } catch (Throwable ex) {
            if (cancelled) {
                return;
            }
            post(() -> {
                callback.onError(ex, false);
                callback.onFinished();
            });
        }
    }

    @SuppressWarnings("unchecked")
    private T cast(Object result) {
        return (T) result;
    }

    private Request buildRequest(long rangeStart) {
        Request.Builder builder = new Request.Builder().url(params.getUri());
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (rangeStart > 0) {
            builder.addHeader("Range", "bytes=" + rangeStart + "-");
        }
        if ("POST".equals(method)) {
            RequestBody body;
            if (params.getBodyContent() != null) {
                body = RequestBody.create(params.getBodyContent(), MediaType.get(params.isAsJsonContent()
                        ? "application/json; charset=utf-8" : "text/plain; charset=utf-8"));
            } else {
                FormBody.Builder form = new FormBody.Builder();
                // Form values are only strings, and onLoading is never sent while the body
                // uploads, whereas xUtils3 accepts files as well and reports upload progress with
                // isDownloading false.
                for (Map.Entry<String, String> p : params.getBodyParams().entrySet()) {
                    form.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
                }
                body = form.build();
            }
            builder.post(body);
        }
        return builder.build();
    }

    private String fetchBody() throws IOException {
        call = CLIENT.newCall(buildRequest(0));
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                // A non-2xx reply fails with a plain IOException, not xUtils3's HttpException, so
                // callers can't read the status through getCode(); the code and body appear only
                // in the message.
                throw new IOException("HTTP " + response.code() + ": " + text);
            }
            return text;
        }
    }

    private File download() throws IOException {
        File target = new File(params.getSaveFilePath());
        File tmp = new File(target.getPath() + ".tmp");
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long start = params.isAutoResume() && tmp.exists() ? tmp.length() : 0;
        call = CLIENT.newCall(buildRequest(start));
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            boolean append = start > 0 && response.code() == 206;
            ResponseBody body = response.body();
            long length = body == null ? -1 : body.contentLength();
            long total = length < 0 ? -1 : (append ? start + length : length);
            long current = append ? start : 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp, append)) {
                byte[] buffer = new byte[8192];
                int n;
                long lastNotify = 0;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (callback instanceof Callback.ProgressCallback && (now - lastNotify > 300 || current == total)) {
                        lastNotify = now;
                        final long t = total, c = current;
                        post(() -> ((Callback.ProgressCallback<T>) callback).onLoading(t, c, true));
                    }
                }
            }
        }
        File result = target;
        if (params.isAutoRename() && target.exists()) {
            String name = target.getName();
            int dot = name.lastIndexOf('.');
            result = new File(parent, (dot < 0 ? name : name.substring(0, dot)) + "_" + System.currentTimeMillis()
                    + (dot < 0 ? "" : name.substring(dot)));
        }
        if (result.exists()) {
            result.delete();
        }
        if (!tmp.renameTo(result)) {
            throw new IOException("rename failed: " + result);
        }
        return result;
    }

    private Object parse(String body) throws Throwable {
        Class<?> resultClass = rawClass(resultType);
        if (resultClass == String.class || resultClass == Object.class) {
            return body;
        }
        HttpResponse annotation = resultClass.getAnnotation(HttpResponse.class);
        if (annotation != null) {
            return annotation.parser().getDeclaredConstructor().newInstance().parse(resultType, resultClass, body);
        }
        return JSON.parseObject(body, resultType);
    }

    private void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    @Override
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        if (callback != null) {
            post(() -> {
                callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                callback.onFinished();
            });
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    /** The first concrete type argument found up the callback's class hierarchy. */
    static Type resultTypeOf(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Type found = firstArgument(c.getGenericSuperclass());
            for (Type itf : c.getGenericInterfaces()) {
                if (found == null) {
                    found = firstArgument(itf);
                }
            }
            if (found != null) {
                return found;
            }
        }
        return String.class;
    }

    private static Type firstArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class || arg instanceof ParameterizedType) {
                return arg;
            }
        }
        return null;
    }
}
