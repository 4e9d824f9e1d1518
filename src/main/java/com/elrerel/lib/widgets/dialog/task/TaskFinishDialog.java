/*
 * Shows a task-finished notice with a close icon and an operate button. Each one notifies an
 * optional listener and then dismisses the dialog. The constructor loads the scale-in animation.
 * onCreate inflates the layout, runs initView to theme the views and cache the close icon and
 * content view, and then runs renderView. onStart plays the scale-in on the window's content view.
 * setDialogContent stores a TaskFinishInfo and reruns renderView, which only checks that it is
 * non-null and reads none of its fields.
 */
package com.elrerel.lib.widgets.dialog.task;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.task.TaskFinishInfo;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.widgets.dialog.BaseDialog;
import com.elrerel.lib.widgets.dialog.helper.OptAnimationLoader;
import com.elrerel.lib.widgets.progress.AnimateHorizontalProgressBar;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.Objects;

public class TaskFinishDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Optional. When null, the close icon only dismisses the dialog.
     */
    private CloseClickListener closeClickListener;
    private ButtonClickListener buttonClickListener;

    /**
     * Only whether it is null matters. When it is non-null, renderView reveals the close icon and
     * the content text view.
     */
    private TaskFinishInfo taskFinishInfo;
    private final AnimationSet mScaleInAnim;
    /**
     * The window's content view. It is set in initView and animated in onStart.
     */
    private View mDialogView;

    private ImageView blue_close_btn;

    private TextView guide_content;

    public TaskFinishDialog(@NonNull Context context) {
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
                // Hides the content, then posts the superclass dismiss so the actual close comes
                // after this callback.
                mDialogView.post(TaskFinishDialog.super::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operateButtonLayout) {
            // actionObj is always null, since this dialog reads no button data.
            if (buttonClickListener != null) buttonClickListener.onClick(this, v, null);
            // The operate button tells its listener, then closes the dialog. Other view ids are ignored.
            TaskFinishDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_task_finish);
        // Outside taps do not close the dialog, so the close icon and the operate button are the
        // ways out.
        setCanceledOnTouchOutside(false);

        initData();
        initView();
        // Runs after initView so the view fields exist. It renders content that was set before the
        // dialog was shown.
        renderView();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Null before initView. The check keeps startAnimation from being called on null.
        if (mDialogView != null) {
            mDialogView.startAnimation(mScaleInAnim);
        }
    }

    private void initData() {


    }


    private void initView() {
        // Throws NullPointerException if the dialog has no window.
        mDialogView = Objects.requireNonNull(getWindow()).getDecorView().findViewById(android.R.id.content);
        CommonRadioTextView rtvHeader = findViewById(R.id.rtv_header);
        rtvHeader.refreshBackground(CommonThemeUtils.getThemeColor80(), CommonThemeUtils.getThemeColor());

        blue_close_btn = findViewById(R.id.blue_close_btn);
        TextView guide_title = findViewById(R.id.guide_title);
        guide_content = findViewById(R.id.guide_content);
        FrameLayout operateButtonLayout = findViewById(R.id.operateButtonLayout);
        // The dialog handles this click itself in onClick, which filters by id.
        operateButtonLayout.setOnClickListener(this);

        AnimateHorizontalProgressBar operateProgressBar = findViewById(R.id.operateProgressBar);
        operateProgressBar.setProgressBarColors(Color.parseColor("#c6c6c6"), CommonThemeUtils.getThemeColor(), CommonViewUtils.dip2px(getContext(), 100));
        CommonRadioTextView operateButtonTitle = findViewById(R.id.operateButtonTitle);
        operateButtonTitle.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());

    }

    private void renderView() {
        // With null content, nothing is revealed and the close icon gets no click handler.
        if (taskFinishInfo != null) {
            if (blue_close_btn != null) {
                blue_close_btn.setVisibility(View.VISIBLE);
                blue_close_btn.setOnClickListener(view -> {
                    // The listener runs before dismiss and always receives null as actionObj.
                    if (closeClickListener != null) closeClickListener.onClick(this, view, null);
                    TaskFinishDialog.this.dismiss();
                });
            }
            if (guide_content != null) {
                // Only the visibility changes. No text is set from taskFinishInfo.
                guide_content.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Can be called before show. renderView skips the still-null views until onCreate renders
     * again. Returns this for chaining.
     */
    public TaskFinishDialog setDialogContent(TaskFinishInfo taskFinishInfo) {
        this.taskFinishInfo = taskFinishInfo;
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
     * Both listener classes have empty onClick bodies, so a caller overrides only the callback it
     * needs.
     */
    public static class CloseClickListener {
        public void onClick(TaskFinishDialog dialog, View v, CommonButtonBean actionObj) {
        }
    }

    public static class ButtonClickListener {
        public void onClick(TaskFinishDialog dialog, View v, CommonButtonBean actionObj) {
        }
    }
}
