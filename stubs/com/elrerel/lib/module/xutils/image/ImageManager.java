// Stand-in for xUtils3's org.xutils.ImageManager (x.image()): loads an image from http(s), a file or
// a content uri, decoded with BitmapFactory and scaled down to the options' size, and answers with a
// Drawable on the main thread.
package com.elrerel.lib.module.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.common.Callback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Only loadDrawable exists here, without xUtils3's bind, loadFile or cache clearing, and no memory
 * or disk cache is kept, so every call reads and decodes the source again.
 */
public final class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "xutils-image");
        t.setDaemon(true);
        return t;
    });
    private final Handler main = new Handler(Looper.getMainLooper());

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public Callback.Cancelable loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        AtomicBoolean cancelled = new AtomicBoolean();
        executor.execute(() -> {
            try {
                byte[] bytes = read(url);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                BitmapFactory.Options decode = new BitmapFactory.Options();
                int sample = 1;
                // Only the size from the options is used, to pick the sample size; the scale type
                // and animation have no effect here.
                if (options != null && options.maxWidth > 0 && options.maxHeight > 0) {
                    while (bounds.outWidth / (sample * 2) >= options.maxWidth && bounds.outHeight / (sample * 2) >= options.maxHeight) {
                        sample *= 2;
                    }
                }
                decode.inSampleSize = sample;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decode);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                Drawable drawable = new BitmapDrawable(CommonUtils.app() == null ? null : CommonUtils.app().getResources(), bitmap);
                main.post(() -> {
                    if (!cancelled.get()) {
                        callback.onSuccess(drawable);
                        callback.onFinished();
                    }
                });
            } catch (Throwable ex) {
                main.post(() -> {
                    if (!cancelled.get()) {
                        callback.onError(ex, false);
                        callback.onFinished();
                    }
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                if (cancelled.compareAndSet(false, true)) {
                    main.post(() -> {
                        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                        callback.onFinished();
                    });
                }
            }

            @Override
            public boolean isCancelled() {
                return cancelled.get();
            }
        };
    }

    private byte[] read(String url) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                return response.body().bytes();
            }
        }
        InputStream in = url.startsWith("content://") || url.startsWith("file://")
                ? CommonUtils.app().getContentResolver().openInputStream(Uri.parse(url))
                : new FileInputStream(url);
        try (InputStream stream = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
