/*
 * Builds a full-width dialog anchored to the bottom edge around an inflated container, into which
 * callers add their own views. Calls must follow an order: setIsShowSoftInput is read only inside
 * builder(), builder() creates the dialog and the container, and setContentView, the setters, show
 * and dismiss work on what builder() created. The Context is held only weakly.
 */
package com.elrerel.lib.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elrerel.lib.R;

import java.lang.ref.WeakReference;

/**
 * @Title: BottomLayoutDialog
 * @Description: 带输入适配的显示在底部的弹框
 */
public class BottomLayoutDialog {
    private WeakReference<Context> mContext = null;
    private WeakReference<CustomDialog> mDialog = null;
    // The only strong reference to the dialog while it is hidden; mDialog alone let it be collected.
    private CustomDialog dialog;

    private Display mDisplay;
    private LinearLayout mDialogContent;
    private WindowManager.LayoutParams mLayoutParams;
    private boolean isShowSoftInput = false;

    public BottomLayoutDialog(Context context) {
        this.mContext = new WeakReference<Context>(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();
    }

    public BottomLayoutDialog builder() {
        if (mContext != null) {
            View view = LayoutInflater.from(mContext.get()).inflate(R.layout.rt_layout_bottom_dialog, null);

            // 设置Dialog最小宽度为屏幕宽度
            view.setMinimumWidth(mDisplay.getWidth());

            // 获取自定义Dialog布局中的控件
            mDialogContent = view.findViewById(R.id.layout_content);

            // 定义Dialog布局和参数
            dialog = new CustomDialog(mContext.get(), R.style.rtAnimDialogStyle);
            mDialog = new WeakReference<>(dialog);
            mDialog.get().setContentView(view);
            // Takes effect only if setIsShowSoftInput(true) ran before builder(); a later call
            // does not change a dialog that already exists.
            if (isShowSoftInput) {
                mDialog.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            Window dialogWindow = mDialog.get().getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the sheet to
                // the bottom edge at its content's height.
                lp.gravity = Gravity.BOTTOM;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        }
        return this;
    }

    public void dismiss() {
        // mDialog stays null until builder() runs, so dismiss, show and the setters do nothing
        // before then.
        if (mContext == null || mContext.get() == null || mDialog == null) {
            return;
        }
        mDialog.get().dismiss();
    }

    public BottomLayoutDialog setCancelable(boolean cancel) {
        if (mDialog != null) {
            mDialog.get().setCancelable(cancel);
        }
        return this;
    }

    public BottomLayoutDialog setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.get().setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    /**
     * 设置是否显示输入弹框
     */
    public BottomLayoutDialog setIsShowSoftInput(boolean show) {
        this.isShowSoftInput = show;
        return this;
    }

    public BottomLayoutDialog setContentView(View view) {
        // mDialogContent is set only in builder(); calling this before builder() fails on a null
        // container.
        mDialogContent.addView(view);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (mDialog != null && dismissListener != null) {
            mDialog.get().setOnDismissListener(dismissListener);
        }
    }

    public void show() {
        // Returns without acting when the dialog is already showing, so repeated calls don't show
        // it again.
        if (mContext == null || mContext.get() == null || mDialog == null || mDialog.get().isShowing()) {
            return;
        }
        mDialog.get().show();
    }
}
