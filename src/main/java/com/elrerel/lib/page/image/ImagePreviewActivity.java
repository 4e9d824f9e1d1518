/*
 * Shows a single image full screen, reached through either previewImage overload. One overload
 * tags the intent with imageType net plus a url, the other with local plus a resource id.
 * beforeViewInit reads that type and builds a fade-in animation. initView binds the zoomable view
 * and makes a tap on or beside the image finish the activity. afterViewInit uses the type to
 * choose a source, either a network load sized to the screen or a direct resource, and it depends
 * on imageType and photoView from the other two hooks.
 */
package com.elrerel.lib.page.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.image.ImageOptions;
import com.elrerel.lib.widgets.photo.PhotoView;

public class ImagePreviewActivity extends CommonBaseActivity {
    private AlphaAnimation commonAlphaAnim;
    private PhotoView photoView;
    private String imageType;

    public static void previewImage(Context context, String url) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("show_type", "shade_into");
        intent.putExtra("url", url);
        intent.putExtra("imageType", "net");
        context.startActivity(intent);
    }

    public static void previewImage(Context context, int resId) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("show_type", "shade_into");
        intent.putExtra("resId", resId);
        intent.putExtra("imageType", "local");
        context.startActivity(intent);
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        // An imageType other than net or local, including a missing extra, loads nothing and
        // leaves the view empty.
        if ("net".equals(imageType)) {
            String url = ParamsAnalysisUtils.getStringForKey(getIntent(), "url");
            // Decodes at screen size with center crop. The drawable is applied only on success, so
            // after an error or cancel the view stays blank.
            CommonUtils.image().loadDrawable(url, new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setSize(CommonViewUtils.getScreenWidth(), CommonViewUtils.getScreenHeight())
                    .setAnimation(commonAlphaAnim).build(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    // Null-checked because the result arrives later through a callback.
                    if (photoView != null) {
                        photoView.setImageDrawable(result);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else if ("local".equals(imageType)) {
            int resId = ParamsAnalysisUtils.getIntegerForKey(getIntent(), "resId");
            photoView.setImageResource(resId);
        }
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        imageType = ParamsAnalysisUtils.getStringForKey(getIntent(), "imageType");
        // Fades from 20% to full opacity over 600 ms. Only the network load uses it.
        commonAlphaAnim = new AlphaAnimation(0.2f, 1.0f);
        commonAlphaAnim.setDuration(600);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_activity_image_preview;
    }

    @Override
    public void initView() {
        refreshStateBar(null);
        photoView = findViewById(R.id.photoView);
        // A tap on the image and a tap in the empty area around it both close the preview.
        photoView.setOnPhotoTapListener((view, x, y) -> finish());
        photoView.setOnOutsidePhotoTapListener(view -> finish());
    }
}
