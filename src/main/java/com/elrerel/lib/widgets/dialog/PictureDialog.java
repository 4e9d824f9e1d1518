/*
 * Shows an image popup described by a CommonPictureDialogBean, with an optional close button and a
 * tappable image that opens the bean's scheme URL. The content scales in on every start and scales
 * out before the window closes: dismiss() starts the scale-out, and its end listener calls the
 * base dismiss. When content is set before the views exist, the image is preloaded and the dialog
 * shows itself only after a successful load, reporting failures through IStatusListener.
 */
package com.elrerel.lib.widgets.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.dialog.CommonPictureDialogBean;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.dialog.helper.OptAnimationLoader;

public class PictureDialog extends BaseDialog {
    private View mDialogView;
    private ImageView close_btn;
    private ImageView guide_image;
    private CommonPictureDialogBean commonDialog;
    public Context mContext;
    private AnimationSet mScaleInAnim;
    private AnimationSet mScaleOutAnim;
    private IStatusListener iStatusListener;

    public PictureDialog(Context context) {
        super(context, R.style.rt_alert_dialog);
        mContext = context;
        // Both animations are loaded once here and reused for every show and close.
        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.rt_dialog_scale_in);
        mScaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(),
                R.anim.rt_dialog_scale_out);
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != mDialogView) {
                    mDialogView.setVisibility(View.GONE);
                    // The content is hidden, then BaseDialog.dismiss, which closes the keyboard
                    // and removes the window, is posted to run after this callback returns.
                    mDialogView.post(new Runnable() {
                        @Override
                        public void run() {
                            PictureDialog.super.dismiss();
                        }
                    });
                } else {
                    PictureDialog.super.dismiss();
                }
            }
        });

    }

    private void initData() {

    }

    private void initView() {
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        close_btn = findViewById(R.id.close_btn);
        guide_image = findViewById(R.id.guide_image);
    }

    private void renderView() {
        // In the usual flow this runs twice: from setDialogContent, often before onCreate while
        // the views are still null, and again from onCreate once they are bound.
        if (commonDialog == null) {
            return;
        }
        if (close_btn != null) {
            if (!TextUtils.isEmpty(commonDialog.closeBtnType)) {
                // Any non-empty type other than "clear" gets the dim icon, and an empty or null
                // type hides the button.
                boolean isClearType = "clear".equals(commonDialog.closeBtnType);
                int imgId = isClearType ? R.mipmap.rt_img_dialog_picture_close_clear : R.mipmap.rt_img_dialog_picture_close_dim;
                close_btn.setImageResource(imgId);
                close_btn.setVisibility(View.VISIBLE);
                close_btn.setOnClickListener(view -> {
                    // Disabling the button blocks a second tap while the scale-out is still
                    // running.
                    close_btn.setEnabled(false);
                    dismiss();
                });
            } else {
                close_btn.setVisibility(View.GONE);
            }
        }

        if (guide_image != null) {
            // Width and height come from the configured proportion at full screen width; the third
            // argument is 320 dp converted to pixels.
            int[] whByProportion = CommonViewUtils.getLayoutWhByProportion(this.commonDialog.imageConfig.proportion,
                    CommonViewUtils.getScreenWidth());
            ViewGroup.LayoutParams linearParams = CommonViewUtils.getLinearParams(whByProportion[0],
                    whByProportion[1], CommonViewUtils.dip2px(getContext(), 320));
            guide_image.setLayoutParams(linearParams);
            CommonImageHelper.loadImage(this.commonDialog.imageConfig.imageUrl, guide_image);
            guide_image.setOnClickListener(view -> {
                // The dialog starts closing before the scheme URL is handled.
                dismiss();
                CommonSchemeUtil.getInstance().
                        initData(getContext(), this.commonDialog.imageConfig.schemeUrl)
                        .schemeProcessing();
            });
        } else {
            // 视图尚未创建时，先预加载图片，加载完成后再显示弹框
            ImageLoader.getInstance().loadImage(this.commonDialog.imageConfig.imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (iStatusListener != null) {
                        iStatusListener.onFailure(commonDialog);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // The first show() runs onCreate and with it the second renderView pass, now
                    // with views bound, so the image goes into guide_image; BaseDialog.show still
                    // skips this if the Activity is gone.
                    show();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

    }


    @Override
    public void dismiss() {
        if (null != mDialogView) {
            // With a content view, the real dismissal waits for the scale-out listener; before
            // onCreate there is no content view, so the dialog closes at once.
            mDialogView.startAnimation(mScaleOutAnim);
        } else {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views and before renderView fills
        // them.
        setContentView(R.layout.rt_dialog_picture);
        setCanceledOnTouchOutside(false);
        initData();
        initView();
        renderView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The scale-in replays on every start, not only the first. A dialog shown again after
        // its scale-out gets back the content and the close button that closing took away.
        if (null != mDialogView) {
            mDialogView.setVisibility(View.VISIBLE);
            mDialogView.startAnimation(mScaleInAnim);
        }
        if (close_btn != null) {
            close_btn.setEnabled(true);
        }

    }

    public PictureDialog setDialogContent(CommonPictureDialogBean commonDialog) {
        this.commonDialog = commonDialog;
        renderView();
        return this;
    }

    public void setStatusListener(IStatusListener listener) {
        iStatusListener = listener;
    }


    @Override
    public void show() {
        super.show();
    }

    /**
     * A class with an empty default method, so callers override only the callbacks they need.
     */
    public static class IStatusListener {
        public void onFailure(CommonPictureDialogBean commonPictureDialogBean) {

        }
    }
}
