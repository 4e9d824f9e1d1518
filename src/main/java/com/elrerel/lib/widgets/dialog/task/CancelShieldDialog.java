/*
 * Asks the user to confirm cancelling a shield, using the shield layout. It has cancel and commit
 * buttons and a no-tip row. The constructor loads the scale-in animation. onCreate inflates the
 * layout, and initView themes the views, stores the window's content view and wires the clicks.
 * onStart replays the scale-in on that view whenever the dialog starts. Commit alone notifies the
 * caller, through the listener set by setButtonsListener, and then closes the dialog. Cancel just
 * closes it.
 */
package com.elrerel.lib.widgets.dialog.task;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.widgets.dialog.BaseDialog;
import com.elrerel.lib.widgets.dialog.helper.OptAnimationLoader;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.Objects;

/**
 * 提示屏蔽
 */
public class CancelShieldDialog extends BaseDialog implements View.OnClickListener {


    /**
     * May stay null. In that case commit closes the dialog without telling anyone.
     */
    private ButtonClickListener buttonClickListener;
    /**
     * Stored so the no-tip handler can change its image on each tap.
     */
    private ImageView ivNoTip;
    /**
     * The content view of the window's decor. It is null until initView and is animated in
     * onStart.
     */
    private View mDialogView;
    private final AnimationSet mScaleInAnim;

    public CancelShieldDialog(@NonNull Context context) {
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
                // Hides the content first, then posts the superclass dismiss, so the dialog really
                // closes on a later turn of the view's queue, after this callback.
                mDialogView.post(CancelShieldDialog.super::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog only for the view whose id is the operate button layout. Other ids do
        // nothing.
        if (v.getId() == R.id.operateButtonLayout) {
            CancelShieldDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_cancel_shield);
        // An outside tap does not close the dialog, so closing goes through its buttons.
        setCanceledOnTouchOutside(false);
        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null until initView runs. Without this check, startAnimation would throw.
        if (mDialogView != null) {
            mDialogView.startAnimation(mScaleInAnim);
        }
    }


    private void initData() {

    }

    private void initView() {
        // Throws NullPointerException when getWindow returns null.
        mDialogView = Objects.requireNonNull(getWindow()).getDecorView().findViewById(android.R.id.content);
        CommonRadioTextView rtvHeader = findViewById(R.id.rtv_header);
        rtvHeader.refreshBackground(CommonThemeUtils.getThemeColor80(), CommonThemeUtils.getThemeColor());

        TextView title = findViewById(R.id.tvTitle);
        title.setTextColor(CommonThemeUtils.getThemeColor());

        CommonRadioTextView btnCancel = findViewById(R.id.btnCancel);
        CommonRadioTextView btnCommit = findViewById(R.id.btnCommit);
        LinearLayout llNoTip = findViewById(R.id.llNoTip);
        ivNoTip = findViewById(R.id.ivNoTip);
        btnCancel.refreshStokeColor(CommonThemeUtils.getThemeColor());
        btnCancel.setTextColor(CommonThemeUtils.getThemeColor());

        btnCommit.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
        // Cancel closes the dialog without calling the listener.
        btnCancel.setOnClickListener(v -> CancelShieldDialog.this.dismiss());
        btnCommit.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                // Called before dismiss with a null actionObj, so the listener acts while the
                // dialog is still showing.
                buttonClickListener.onClick(CancelShieldDialog.this, v, null);
            }
            CancelShieldDialog.this.dismiss();
        });
        llNoTip.setOnClickListener(v -> {
            // Toggles the flag behind CommonSPUtils.getShowTipCollectDialog, the same flag the
            // collect-cancel dialog toggles. Trace: true is stored as false and shows
            // rt_img_checked. False is stored as true and shows rt_img_check.
            boolean isShow = CommonSPUtils.getShowTipCollectDialog();
            CommonSPUtils.setShowTipCollectDialog(!isShow);
            ivNoTip.setImageResource(!isShow ? R.mipmap.rt_img_check : R.mipmap.rt_img_checked);
        });
    }

    public void setButtonsListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }


    /**
     * Empty default onClick, so a caller subclasses and overrides only what it needs.
     */
    public static class ButtonClickListener {
        public void onClick(CancelShieldDialog dialog, View v, CommonButtonBean actionObj) {
        }
    }

}
