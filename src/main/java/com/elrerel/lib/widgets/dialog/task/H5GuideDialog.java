/*
 * Shows a guide built from an H5GuideDialogInfo: an optional title, a list of numbered steps and
 * one action button whose scheme URL runs on tap. Content can arrive through setDialogContent
 * before or after the dialog is shown. renderView skips any view that is still null, and onCreate
 * calls renderView again once initView has found the views. Taps on the close icon and the action
 * button first notify the matching listener. The button also hands its scheme URL to
 * CommonSchemeUtil, and then both close the dialog. onStart plays the scale-in animation on the
 * window's content view.
 */
package com.elrerel.lib.widgets.dialog.task;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.dialog.H5GuideDialogInfo;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.dialog.BaseDialog;
import com.elrerel.lib.widgets.dialog.helper.OptAnimationLoader;
import com.elrerel.lib.widgets.progress.AnimateHorizontalProgressBar;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.Objects;

public class H5GuideDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Called when the close icon is tapped. It receives the buttonInfo current at tap time.
     */
    private CloseClickListener closeClickListener;
    private ButtonClickListener buttonClickListener;

    /**
     * Null until setDialogContent is called. While it is null, renderView leaves every view as
     * inflated.
     */
    private H5GuideDialogInfo h5GuideDialogInfo;
    private CommonRadioTextView operateButton;
    private final AnimationSet mScaleInAnim;
    private View mDialogView;

    private ImageView blue_close_btn;
    private TextView guide_title;

    private LinearLayout guideItemLayout;

    public H5GuideDialog(@NonNull Context context) {
        super(context, R.style.rt_alert_dialog);
        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.rt_dialog_scale_in);
        AnimationSet animationSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.rt_dialog_scale_out);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // Hides the content, then posts the superclass dismiss so the close happens after
                // this animation callback returns.
                mDialogView.post(H5GuideDialog.super::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operateButtonLayout) {
            // The listener runs before the scheme is processed and before dismiss. It gets
            // buttonInfo, or null when no content was set.
            if (buttonClickListener != null) buttonClickListener.onClick(this, v, h5GuideDialogInfo != null ? h5GuideDialogInfo.buttonInfo : null);
            if (h5GuideDialogInfo != null && h5GuideDialogInfo.buttonInfo != null) {
                // The scheme runs only when button data exists. schemeUrl is passed to
                // CommonSchemeUtil as is.
                CommonSchemeUtil.getInstance().initData(getContext(), h5GuideDialogInfo.buttonInfo.schemeUrl).schemeProcessing();
            }

            H5GuideDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_h5_guide);
        setCanceledOnTouchOutside(false);

        initData();
        initView();
        // renderView has to follow initView, because it reads the view fields that initView fills.
        // This call draws any content that was set before the dialog was shown.
        renderView();

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialogView != null) {
            mDialogView.startAnimation(mScaleInAnim);
        }
    }

    private void initData() {


    }


    private void initView() {
        mDialogView = Objects.requireNonNull(getWindow()).getDecorView().findViewById(android.R.id.content);
        CommonRadioTextView rtvHeader = findViewById(R.id.rtv_header);
        rtvHeader.refreshBackground(CommonThemeUtils.getThemeColor80(), CommonThemeUtils.getThemeColor());
        blue_close_btn = findViewById(R.id.blue_close_btn);
        guide_title = findViewById(R.id.guide_title);
        FrameLayout operateButtonLayout = findViewById(R.id.operateButtonLayout);
        // The dialog itself is this layout's click listener, and onClick picks the action by id.
        operateButtonLayout.setOnClickListener(this);

        AnimateHorizontalProgressBar operateProgressBar = findViewById(R.id.operateProgressBar);
        operateProgressBar.setProgressBarColors(Color.parseColor("#c6c6c6"), CommonThemeUtils.getThemeColor(), CommonViewUtils.dip2px(getContext(), 100));
        guideItemLayout = findViewById(R.id.guideItemLayout);
        operateButton = findViewById(R.id.operateButton);
        operateButton.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
        operateButton.setTextColor(ContextCompat.getColor(getContext(), R.color.c_write));

    }

    private void renderButton() {
        if (operateButton != null) {
            // Without buttonInfo the button is hidden. Nothing in this method sets it visible
            // again.
            if (h5GuideDialogInfo != null && h5GuideDialogInfo.buttonInfo != null) {
                CommonTextUtils.loadHtml(h5GuideDialogInfo.buttonInfo.title, operateButton, true);
            } else {
                operateButton.setVisibility(View.GONE);
            }
        }
    }

    private void renderGuideItems() {
        if (guideItemLayout != null) {
            // When guideItems is null, rows from an earlier render stay in place. Otherwise the
            // old rows are cleared first, so a later setDialogContent replaces them instead of
            // appending. Example: items with index 1 and 2 give two rows labelled 1 and 2, in list
            // order.
            if (h5GuideDialogInfo != null && h5GuideDialogInfo.guideItems != null) {
                guideItemLayout.removeAllViews();
                for (H5GuideDialogInfo.GuideItemsDTO guideItemsDTO : h5GuideDialogInfo.guideItems) {
                    // Inflated without a parent, so layout_ attributes on the row's root are
                    // ignored and addView supplies default params.
                    View guideStepView = View.inflate(getContext(), R.layout.rt_layout_h5_guide_step, null);
                    CommonRadioTextView stepView = guideStepView.findViewById(R.id.dst_tv_step);
                    stepView.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor10());
                    TextView titleView = guideStepView.findViewById(R.id.dst_tv_title);
                    // The index goes through String.valueOf, so its value is shown as text inside
                    // the step badge.
                    CommonTextUtils.loadHtml(String.valueOf(guideItemsDTO.index), stepView);
                    CommonTextUtils.loadHtml(guideItemsDTO.desc, titleView);
                    guideItemLayout.addView(guideStepView);
                }
            }
        }
    }

    private void renderView() {
        if (h5GuideDialogInfo != null) {
            if (blue_close_btn != null) {
                blue_close_btn.setVisibility(View.VISIBLE);
                // The handler reads h5GuideDialogInfo when it is tapped, so it passes the
                // buttonInfo of the most recent content.
                blue_close_btn.setOnClickListener(view -> {
                    if (closeClickListener != null) closeClickListener.onClick(this, view, h5GuideDialogInfo.buttonInfo);
                    H5GuideDialog.this.dismiss();
                });
            }
            if (guide_title != null) {
                // An empty or null title clears the text and hides the title view.
                if (!TextUtils.isEmpty(h5GuideDialogInfo.title)) {
                    guide_title.setTextColor(CommonThemeUtils.getThemeColor());
                    CommonTextUtils.loadHtml(h5GuideDialogInfo.title, guide_title);
                    guide_title.setVisibility(View.VISIBLE);
                } else {
                    guide_title.setText("");
                    guide_title.setVisibility(View.GONE);
                }

            }

            renderGuideItems();
            renderButton();
        }
    }

    /**
     * Can be called before show. renderView then does nothing until onCreate renders again.
     * Returns this so calls can be chained.
     */
    public H5GuideDialog setDialogContent(H5GuideDialogInfo h5GuideDialogInfo) {
        this.h5GuideDialogInfo = h5GuideDialogInfo;
        renderView();
        return this;
    }

    public void setCloseClickListener(CloseClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setButtonsListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Both listener types are classes with empty onClick methods, so callers override only what
     * they use.
     */
    public static class CloseClickListener {
        public void onClick(H5GuideDialog dialog, View v, CommonButtonBean actionObj) {
        }
    }

    public static class ButtonClickListener {
        public void onClick(H5GuideDialog dialog, View v, CommonButtonBean actionObj) {
        }
    }
}
