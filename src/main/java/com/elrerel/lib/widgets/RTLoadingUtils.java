/*
 * Keeps at most one loading dialog in a static field. Showing keeps a dialog that already shows
 * for the same Activity and replaces one owned by another Activity. Hiding clears the field first,
 * then dismisses only while the owner can still take it.
 */
package com.elrerel.lib.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.utils.CommonViewUtils;

/**
 * One loading dialog at a time over the current page; showing it again while it shows keeps it.
 * Only an Activity that is still running can host it.
 */
public class RTLoadingUtils {
    private static Dialog loadingDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, null);
    }

    public static void showLoadingDialog(Context context, String message) {
        // Only an Activity that is not finishing can host the window; any other context does
        // nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // e.g. two calls from the same page give one dialog; a call from a second page closes
            // the first page's dialog and opens its own.
            if (loadingDialog.getOwnerActivity() == context) {
                return;
            }
            hideLoadingDialog();
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = CommonViewUtils.dip2px(context, 16);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            content.addView(text);
        }
        Dialog dialog = new Dialog(context, R.style.rt_loading_dialog);
        dialog.setOwnerActivity((Activity) context);
        // Back cancels it but a touch outside doesn't; a cancelled dialog stays in the field with
        // isShowing false, so the next show builds a new one.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(content);
        loadingDialog = dialog;
        dialog.show();
    }

    public static void hideLoadingDialog() {
        Dialog dialog = loadingDialog;
        // Cleared before dismissing, so a failing dismiss cannot leave a stale reference behind.
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            Activity owner = dialog.getOwnerActivity();
            if (owner == null || !owner.isDestroyed()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    // Its window went with its page.
                }
            }
        }
    }
}
