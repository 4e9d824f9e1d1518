/*
 * Shows a JSON-described dialog on the current activity. showDialog dismisses whatever picture or
 * system dialog is up. showDialogForType then picks the kind from DialogInfo.type, parses its JSON
 * payload into a bean and hands it to the matching builder. Each kind is held in its own field, at
 * most one at a time, and that dialog's dismiss listener clears the field.
 */
package com.elrerel.lib.module.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elrerel.lib.module.bean.common.dialog.CommonPictureDialogBean;
import com.elrerel.lib.module.bean.common.dialog.DialogInfo;
import com.elrerel.lib.module.bean.dialog.SystemDialogBean;
import com.elrerel.lib.module.lifecycle.ActivityManagerUtil;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.dialog.PictureDialog;
import com.elrerel.lib.widgets.dialog.SystemDialog;

public class ApiDialogHelper {

    /**
     * Double-checked lazy singleton; volatile makes the fully built instance visible to threads
     * that skip the lock.
     */
    private static volatile ApiDialogHelper single;
    private PictureDialog pictureDialog;
    private SystemDialog systemDialog;

    private ApiDialogHelper() {
    }

    public static ApiDialogHelper getInstance() {
        if (single == null) {
            synchronized (ApiDialogHelper.class) {
                if (single == null) {
                    single = new ApiDialogHelper();
                }
            }
        }
        return single;
    }

    private void showDialogForType(DialogInfo dialogInfo) {
        if (dialogInfo == null || TextUtils.isEmpty(dialogInfo.type)) {
            return;
        }
        // Only 'picture' and 'system' are handled; any other type shows nothing.
        switch (dialogInfo.type) {
            case "picture":
                CommonPictureDialogBean pictureDialogBean = JSON.parse(dialogInfo.dialogInfo, CommonPictureDialogBean.class);
                showPictureDialog(pictureDialogBean);
                break;
            case "system":
                SystemDialogBean systemDialogBean = JSON.parse(dialogInfo.dialogInfo, SystemDialogBean.class);
                showSystemDialog(systemDialogBean);
                break;
        }
    }

    private void showPictureDialog(CommonPictureDialogBean dialogInfo) {
        // When the bean is null or a picture dialog is still held, the else branch only drops the
        // reference and does not dismiss the dialog, so the following call builds a fresh one.
        if (dialogInfo != null && pictureDialog == null) {
            Activity activity = ActivityManagerUtil.getInstance().currentActivity();
            // Returns without showing anything when ActivityManagerUtil reports the current
            // activity as destroyed.
            if (ActivityManagerUtil.getInstance().isDestroyed(activity)) {
                return;
            }
            pictureDialog = new PictureDialog(activity).setDialogContent(dialogInfo);
            // Clearing the field on dismiss is what lets a later call build a new dialog; a dialog
            // replaced by showDialog clears nothing, as the field holds its successor by then.
            pictureDialog.setOnDismissListener(dialogInterface -> {
                if (pictureDialog == dialogInterface) pictureDialog = null;
            });
            // Back key events with a repeat count of zero are consumed, so Back does not reach the
            // dialog's default handling. Other keys pass through.
            pictureDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            });
            pictureDialog.show();
        } else {
            pictureDialog = null;
        }
    }

    /**
     * Follows the same steps as showPictureDialog, applied to the system dialog field.
     */
    private void showSystemDialog(SystemDialogBean dialogInfo) {
        if (dialogInfo != null && systemDialog == null) {
            Activity activity = ActivityManagerUtil.getInstance().currentActivity();
            if (ActivityManagerUtil.getInstance().isDestroyed(activity)) {
                return;
            }
            systemDialog = new SystemDialog(activity).setDialogContent(dialogInfo);
            systemDialog.setOnDismissListener(dialogInterface -> {
                if (systemDialog == dialogInterface) systemDialog = null;
            });
            systemDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            });
            systemDialog.show();
        } else {
            systemDialog = null;
        }
    }

    /**
     * Dismisses whichever dialog is showing first and drops it at once (its dismiss listener runs
     * later), so a new dialog does not stack on top of an old one and the new one is shown.
     */
    public void showDialog(DialogInfo info) {
        if (info == null) {
            return;
        }
        if (systemDialog != null && systemDialog.isShowing()) {
            systemDialog.dismiss();
            systemDialog = null;
        }
        if (pictureDialog != null && pictureDialog.isShowing()) {
            pictureDialog.dismiss();
            pictureDialog = null;
        }
        // A dialog that is still held but not showing is kept. For that kind, the builder then
        // takes its else branch, clears the field and shows nothing on this call.
        showDialogForType(info);
    }
}
