/*
 * Untitled dialog that keeps the Context it was created with, hides the soft keyboard whenever it
 * is dismissed, and refuses to show once that Activity is finishing or destroyed. Dismiss
 * listeners are registered through DetachableDismissListener wrappers rather than directly.
 */
package com.elrerel.lib.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.elrerel.lib.widgets.dialog.helper.DetachableDismissListener;

public class BaseDialog extends Dialog {
    public Context rootContext;

    public BaseDialog(Context context) {
        super(context);
        initData(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        initData(context);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initData(context);
    }


    /**
     * Runs from every constructor, so the no-title feature is requested before any content is set,
     * which requestWindowFeature requires.
     */
    private void initData(Context context) {
        rootContext = context;
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    public void closeIme() {
        InputMethodManager inputMethodManager = (InputMethodManager) rootContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or the focused view has no window token.
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard first lets it read the focused view and its window token while the
        // dialog window still exists.
        closeIme();
        super.dismiss();
    }

    public Context getRootContext() {
        return rootContext;
    }

    public boolean isDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        // Expects an Activity; any other non-null Context fails at this cast.
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The dialog holds the wrapper instead of the caller's listener, and clearOnDetach is
        // given this dialog after registration.
        final DetachableDismissListener wrapper = DetachableDismissListener.wrap(listener);
        super.setOnDismissListener(wrapper);
        wrapper.clearOnDetach(this);
    }

    @Override
    public void show() {
        if (!isDestroyed(rootContext))
            super.show();
    }
}
