/*
 * Shows a modal dialog built from a SystemDialogBean, with an HTML title and body, a close icon
 * and a row of styled buttons. setDialogContent stores the bean and renders it at once. onCreate
 * renders again after inflating the layout, so whichever runs last fills the views. A button click
 * dismisses the dialog, then goes to the listener for that button's style or to the button's
 * scheme URL. The content view plays a scale-in animation each time the dialog starts.
 */
package com.elrerel.lib.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.dialog.SystemDialogBean;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.dialog.helper.OptAnimationLoader;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.List;

/**
 * 系统对话框
 */
public class SystemDialog extends BaseDialog {

    /**
     * The window's android.R.id.content view, found in initView. It stays null until onCreate,
     * which is why onStart checks it.
     */
    private View mDialogView;
    private AnimationSet mScaleInAnim;
    public Context mContext;
    private ButtonClickListener buttonClickListener;
    private CloseClickListener closeClickListener;

    /**
     * Bean last passed to setDialogContent. While it is null, renderView leaves every view
     * untouched.
     */
    private SystemDialogBean commonDialog;

    /**
     * Applies the rt_alert_dialog style and loads the scale-in animation here, so every onStart
     * reuses the same instance.
     */
    public SystemDialog(Context context) {
        super(context, R.style.rt_alert_dialog);
        mContext = context;

        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.rt_dialog_scale_in);
        // 缩放出去动画
        AnimationSet scaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.rt_dialog_scale_out);
        scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        SystemDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    /**
     * The order matters. initData must come before renderView because renderButton reads
     * btnLayoutParams and btnLayoutWidth. initView must also come first so the view fields are
     * set, or the null checks in renderView would skip every view. Taps outside the dialog do not
     * cancel it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_system);
        setCanceledOnTouchOutside(false);
        initData();
        initView();
        renderView();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Restarts the scale-in on the content view each time the dialog starts. Before onCreate has
     * found that view, nothing is animated.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mDialogView != null) {
            mDialogView.startAnimation(mScaleInAnim);
        }
    }
    
    /**
     * A single params object shared by every button: full width, 35dp high, weight 1.
     */
    private LinearLayout.LayoutParams btnLayoutParams;

    private void initData() {
        btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonViewUtils.dip2px(getContext(), 35), 1);
        // Base width in pixels from which renderButton derives the per-button text width limit.
        btnLayoutWidth = CommonViewUtils.dip2px(mContext, 248);
    }

    private ImageView blue_close_btn;
    private TextView guide_title;
    private TextView guide_content;
    private LinearLayout button_layout;

    private int btnLayoutWidth;

    private void initView() {
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        CommonRadioTextView rtv_header = findViewById(R.id.rtv_header);
        rtv_header.refreshBackground(CommonThemeUtils.getThemeColor80(), CommonThemeUtils.getThemeColor());

        blue_close_btn = findViewById(R.id.blue_close_btn);
        guide_title = findViewById(R.id.guide_title);
        guide_content = findViewById(R.id.guide_content);
        button_layout = findViewById(R.id.button_layout);
    }
    
    /**
     * Applies commonDialog to the views found in initView. Every view field is null-checked, so
     * when setDialogContent runs before onCreate nothing is drawn yet, and onCreate later renders
     * the stored bean. An empty title or body hides that view and clears its text.
     */
    private void renderView() {
        if (commonDialog != null) {

            if (blue_close_btn != null) {
                // Once a bean is present the close icon is shown, and tapping it only dismisses,
                // without calling either listener.
                blue_close_btn.setVisibility(View.VISIBLE);
                blue_close_btn.setOnClickListener(v -> SystemDialog.this.dismiss());
            }
            
            if (guide_title != null) {
                if (!TextUtils.isEmpty(commonDialog.titleHtml)) {
                    guide_title.setTextColor(CommonThemeUtils.getThemeColor());
                    CommonTextUtils.loadHtml(commonDialog.titleHtml, guide_title);
                    guide_title.setVisibility(View.VISIBLE);
                } else {
                    guide_title.setText("");
                    guide_title.setVisibility(View.GONE);
                }
            }

            if (guide_content != null) {
                if (!TextUtils.isEmpty(commonDialog.contentHtml)) {
                    // Only the exact string "left" aligns the body left. Null or any other value
                    // centers it.
                    int gravity = "left".equals(commonDialog.contentStyle) ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL;
                    
                    CommonTextUtils.loadHtml(commonDialog.contentHtml, guide_content);
                    guide_content.setVisibility(View.VISIBLE);
                    guide_content.setGravity(gravity);
                    // Tapping the body hands contentSchemeUrl to the scheme handler.
                    guide_content.setOnClickListener(
                            v -> CommonSchemeUtil.getInstance().initData(getContext(), commonDialog.contentSchemeUrl).schemeProcessing());
                    // Linkify.ALL sets all four bits: web, email, phone and map addresses.
                    guide_content.setAutoLinkMask(Linkify.ALL);
                    
                } else {
                    guide_content.setText("");
                    guide_content.setVisibility(View.GONE);
                    // Dropping the click listener keeps an earlier contentSchemeUrl from firing
                    // once the body is hidden for new data.
                    guide_content.setOnClickListener(null);
                }
            }

            renderButton(commonDialog.buttons);
        }
    }
    
    private void renderButton(List<CommonButtonBean> buttons) {
        if (button_layout != null) {
            // Clearing first means repeated renders, such as setDialogContent followed by
            // onCreate, do not stack duplicate buttons.
            button_layout.removeAllViews();
            if (buttons != null && !buttons.isEmpty()) {
                int buttonSize = buttons.size();
                // Integer pixel arithmetic as written. At 1px per dp, two buttons give (248 -
                // (25*2 - 1)) / 2 = 199 / 2 = 99. That value goes with sizes 16 and 12 to
                // adaptiveTextSize as the width limit.
                int btnTextMaxWidth = (btnLayoutWidth - (CommonViewUtils.dip2px(mContext, 25) * buttonSize - 1)) / buttonSize;

                for (int count = 0; count < buttonSize; count++) {
                    final CommonButtonBean button = buttons.get(count);
                    CommonRadioTextView buttonView = (CommonRadioTextView) View.inflate(mContext, R.layout.rt_layout_dialog_btn, null);
                    buttonView.setLayoutParams(btnLayoutParams);
                    buttonView.setText(button.title);
                    CommonTextUtils.adaptiveTextSize(buttonView, 16, 12, btnTextMaxWidth);

                    // Style "cancel" gets a grey fill and the c_text_sub text color. Any other
                    // style, including null, gets the theme color fill and the c_write text color.
                    if ("cancel".equals(button.style)) {
                        buttonView.refreshBackground(Color.parseColor("#eeeeee"), Color.parseColor("#eeeeee"));
                        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.c_text_sub));
                    } else {
                        buttonView.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
                        buttonView.setTextColor(ContextCompat.getColor(mContext, R.color.c_write));
                    }

                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before any callback runs. A matching
                            // listener takes over the click completely, and button.schemeUrl is then
                            // not processed. A "cancel" button without a closeClickListener, or
                            // any other button without a buttonClickListener, falls through to the
                            // scheme call.
                            SystemDialog.this.dismiss();
                            if ("cancel".equals(button.style)) {
                                if (closeClickListener != null) {
                                    closeClickListener.onClick(SystemDialog.this, view, button);
                                    return;
                                }
                            } else {
                                if (buttonClickListener != null) {
                                    buttonClickListener.onClick(SystemDialog.this, view, button);
                                    return;
                                }
                            }

                            CommonSchemeUtil.getInstance().initData(mContext, button.schemeUrl).schemeProcessing();
                        }
                    });

                    button_layout.addView(buttonView);

                    // Adds a 15dp square spacer after each button except the last, so three
                    // buttons get two spacers.
                    if (count >= 0 && count < buttonSize - 1) {
                        View middleLine = new View(getContext());
                        LinearLayout.LayoutParams middleLineParams = new LinearLayout.LayoutParams(CommonViewUtils.dip2px(getContext(), 15),
                                CommonViewUtils.dip2px(getContext(), 15));
                        middleLine.setLayoutParams(middleLineParams);
                        button_layout.addView(middleLine);
                    }
                }
            }
        }
    }
    
    /**
     * Returns this so calls can be chained. It can be called before or after the dialog is shown.
     */
    public SystemDialog setDialogContent(SystemDialogBean dialogContent) {
        this.commonDialog = dialogContent;
        renderView();
        return this;
    }

    public void setCloseClickListener(CloseClickListener l) {
        this.closeClickListener = l;
    }

    public void setButtonsListener(ButtonClickListener l) {
        this.buttonClickListener = l;
    }

    /**
     * A concrete class with an empty onClick, so callers subclass it and override. It receives the
     * clicked button's bean for every non-"cancel" button, after the dialog has already been
     * dismissed.
     */
    public static class ButtonClickListener {
        public void onClick(SystemDialog dialog, View view, CommonButtonBean dialogButton) {

        }
    }

    /**
     * Same shape as ButtonClickListener, but it is called only for buttons whose style is
     * "cancel".
     */
    public static class CloseClickListener {
        public void onClick(SystemDialog dialog, View view, CommonButtonBean dialogButton) {

        }
    }

}
