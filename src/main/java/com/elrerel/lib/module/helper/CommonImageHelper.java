/*
 * Wraps the shared Universal Image Loader: init sets it up with two option sets, and loadImage
 * picks one of them on each call. Until init has run, loads by url only clear the view, so init
 * should come before any image is shown.
 */
package com.elrerel.lib.module.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载 (Universal Image Loader)
 * init configures the shared ImageLoader once; later calls are ignored.
 */
public class CommonImageHelper {

    private static DisplayImageOptions options;
    private static DisplayImageOptions noCacheOptions;

    public static synchronized void init(Context context) {
        // A null context or a loader that is already set up returns before the option fields are
        // assigned.
        if (context == null || ImageLoader.getInstance().isInited()) {
            return;
        }
        // RGB_565 uses half the bitmap memory of ARGB_8888 but has no alpha channel.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        noCacheOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(true).build();
        // The application context is passed so the loader does not keep an activity alive.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options).build());
    }

    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, false);
    }

    /**
     * @param noCache true for images that change under the same url (e.g. QR codes)
     */
    public static void loadImage(String url, ImageView imageView, boolean noCache) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            // Clearing the drawable keeps a reused view from showing an earlier image.
            imageView.setImageDrawable(null);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, noCache ? noCacheOptions : options);
    }

    /** A bundled drawable; an id of 0 or below (no image) clears the view. */
    public static void loadImage(int resId, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (resId <= 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageResource(resId);
        }
    }
}
