/*
 * Lets a user pick a screenshot to upload beside an example image, and keeps the chosen image in
 * the inherited paramsMap. renderView loads the example and any already submitted image, then sets
 * which placeholder controls show. Tapping the plus area checks the task state, the app
 * installation and the play time, then starts a document picker on the hosting Activity with
 * requestCode. The picked image reaches this view only when the host passes it to renderResult.
 * renderResult loads the image, records an ImageInfo under the given key and calls choose, while
 * the clear button empties paramsMap and calls clear.
 */
package com.elrerel.lib.widgets.task.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elrerel.lib.R;
import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.elrerel.lib.module.bean.detail.UploadInfo;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.interfaces.ImageChooseStateListener;
import com.elrerel.lib.module.utils.AppUsageStatsManager;
import com.elrerel.lib.module.utils.CommonFileUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.page.image.ImagePreviewActivity;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

public class DetailChooseImageLayout extends BaseFrameLayout<UploadInfo> implements View.OnClickListener {
    private RoundImageView dss_demo_image;
    private RoundImageView dip_demo_image;
    private LinearLayout dip_plus_layout;
    private LinearLayout howScreenshot;
    private ImageView dip_clear_image;

    /**
     * Optional listener; both of its callbacks are skipped when it is null.
     */
    private ImageChooseStateListener imageChooseStateListener;
    /**
     * Sent to startActivityForResult so the host can match this picker's result. It stays 0 until
     * setRequestCode is called.
     */
    private int requestCode;
    /**
     * Only the value already_apply allows picking or clearing. Any other value, including null,
     * makes the view read-only.
     */
    private String taskState;

    public DetailChooseImageLayout(Context context) {
        super(context);
    }

    public DetailChooseImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailChooseImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With an image, the plus prompt and the how-to link hide, and the clear button shows only in
     * the already_apply state. Without an image, the prompt and link show and the clear button
     * hides.
     */
    private void refreshUiState(boolean hasImage) {
        if (hasImage) {
            dip_plus_layout.setVisibility(GONE);
            howScreenshot.setVisibility(GONE);
            dip_clear_image.setVisibility("already_apply".equals(taskState) ? VISIBLE : GONE);
        } else {
            dip_plus_layout.setVisibility(VISIBLE);
            howScreenshot.setVisibility(VISIBLE);
            dip_clear_image.setVisibility(GONE);
        }
    }

    /**
     * Reports whether paramsMap holds any entry. renderResult adds entries and the clear button
     * removes them.
     */
    public boolean haveImage() {
        return paramsMap.size() > 0;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_choose_image;
    }

    @Override
    public void initView() {
        LinearLayout dsu_demo_layout = findViewById(R.id.dsu_demo_layout);
        LinearLayout dsu_plus_layout = findViewById(R.id.dsu_plus_layout);
        dss_demo_image = dsu_demo_layout.findViewById(R.id.dss_demo_image);
        dip_demo_image = dsu_plus_layout.findViewById(R.id.dip_demo_image);
        CommonRadioTextView rtv_tag = dsu_demo_layout.findViewById(R.id.rtv_tag);
        rtv_tag.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor10());
        dip_plus_layout = dsu_plus_layout.findViewById(R.id.dip_plus_layout);
        howScreenshot = dsu_plus_layout.findViewById(R.id.howScreenshot);
        dip_clear_image = dsu_plus_layout.findViewById(R.id.dip_clear_image);
        RoundImageView bg = dsu_plus_layout.findViewById(R.id.iv_plus_bg);
        RoundImageView plus_1 = dsu_plus_layout.findViewById(R.id.iv_plus_1);
        RoundImageView plus_2 = dsu_plus_layout.findViewById(R.id.iv_plus_2);
        TextView plus_text = dsu_plus_layout.findViewById(R.id.tv_plus_text);
        bg.setBackgroundColor(CommonThemeUtils.getThemeColor10());
        plus_1.setBackgroundColor(CommonThemeUtils.getThemeColor());
        plus_2.setBackgroundColor(CommonThemeUtils.getThemeColor());
        plus_text.setTextColor(CommonThemeUtils.getThemeColor());
        dsu_plus_layout.setOnClickListener(this);
        dip_clear_image.setOnClickListener(this);
        // Both previews get the same scaled size from the 137 by 244 base values, so the example
        // and the submission line up.
        dss_demo_image.getLayoutParams().width = CommonViewUtils.getActualSize(137);
        dss_demo_image.getLayoutParams().height = CommonViewUtils.getActualSize(244);
        dip_demo_image.getLayoutParams().width = CommonViewUtils.getActualSize(137);
        dip_demo_image.getLayoutParams().height = CommonViewUtils.getActualSize(244);
        // The preview uses the example URL of whatever data is current at click time.
        dss_demo_image.setOnClickListener(v -> {
            if (tempData != null) {
                ImagePreviewActivity.previewImage(getContext(), tempData.getExampleUrl());
            }
        });
        howScreenshot.setOnClickListener(v -> {
            CommonDialogHelper.getInstance().showSystemDialog(getContext(), RebateConstant.buildHowScreenshotDialog());
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dsu_plus_layout) {
            // The checks run in order: state, then installation, then play time. The first one
            // that fails shows a toast and stops the pick.
            if (!"already_apply".equals(taskState)) {
                CommonToast.show("该状态不可编辑！");
                return;
            }
            // Without check-app info, the install and play-time checks are skipped and the picker
            // opens directly.
            if (tempData != null && tempData.getCheckApkInfo() != null) {
                if (!CommonApkUtils.isApkInstalled(tempData.getCheckApkInfo().packageName)) {
                    CommonToast.show("请下载并安装！");
                    return;
                }
                long usageTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(getContext(), tempData.getCheckApkInfo().applyTime, tempData.getCheckApkInfo().initAppExperienceSeconds, tempData.getCheckApkInfo().packageName);

                // For example, a usage of 120 against a requirement of 180 is rejected, while 180
                // or more passes.
                if (usageTime < tempData.getCheckApkInfo().experienceSeconds) {
                    CommonToast.show("试玩时间不足，请继续试玩！");
                    return;
                }
            }
            // A context that is not an Activity opens nothing, and no message is shown.
            if (getContext() instanceof Activity) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                ((Activity) getContext()).startActivityForResult(intent, requestCode);
            }
        } else if (v.getId() == R.id.dip_clear_image) {
            // Clearing resets the preview, the controls and paramsMap before telling the listener,
            // so haveImage already returns false inside clear.
            dip_demo_image.setImageDrawable(null);
            refreshUiState(false);
            paramsMap.clear();
            if (imageChooseStateListener != null) {
                imageChooseStateListener.clear();
            }
        }
    }

    /**
     * Works asynchronously: paramsMap and the listener are updated only after the image finishes
     * loading. On failure nothing is stored, and only a toast appears.
     */
    public void renderResult(String key, String imagePath) {
        // Memory caching is off and disk caching is on. RGB_565 halves bitmap memory compared with
        // ARGB_8888.
        ImageLoader.getInstance().displayImage(imagePath, dip_demo_image, new DisplayImageOptions.Builder()
                .cacheInMemory(false)//内存缓存
                .cacheOnDisk(true)//硬盘缓存
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.key = key;
                Uri uri = Uri.parse(imagePath);
                // Content URIs are kept exactly as given. Any other scheme is turned into a path
                // through CommonFileUtils.getUriPath.
                imageInfo.imagePath = "content".equalsIgnoreCase(uri.getScheme()) ? imagePath
                        : (CommonFileUtils.getUriPath(ElreRelConfig.getContext(), uri));
                // Width and height come from the decoded bitmap, which may be scaled for the
                // target view rather than match the file's full size.
                imageInfo.width = loadedImage.getWidth();
                imageInfo.height = loadedImage.getHeight();
                CommonFileUtils.buildImageInfoParams(imageInfo);
                paramsMap.put(key, imageInfo);
                refreshUiState(!TextUtils.isEmpty(imagePath));
                if (imageChooseStateListener != null) {
                    imageChooseStateListener.choose();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                CommonToast.show("图片文件异常，请重新选择!");
            }
        });
    }

    @Override
    public void renderView(UploadInfo tempData) {
        super.renderView(tempData);
        // Null data passes empty strings, not null, to both image loads.
        CommonImageHelper.loadImage(tempData != null ? tempData.getExampleUrl() : "", dss_demo_image);
        CommonImageHelper.loadImage(tempData != null ? tempData.getSubmitUrl() : "", dip_demo_image);
        // The controls reflect only the submitted URL in the data, not anything held in paramsMap.
        refreshUiState(tempData != null && !TextUtils.isEmpty(tempData.getSubmitUrl()));
    }

    public void setImageChooseStateListener(ImageChooseStateListener imageChooseStateListener) {
        this.imageChooseStateListener = imageChooseStateListener;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
        // The state can change after a render, so the controls are refreshed from the current
        // submitted URL. Before any data arrives, only the field is stored.
        if (tempData != null) {
            refreshUiState(!TextUtils.isEmpty(tempData.getSubmitUrl()));
        }
    }
}
