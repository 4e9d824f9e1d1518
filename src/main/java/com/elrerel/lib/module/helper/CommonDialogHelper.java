/*
 * Singleton that shows at most one instance of each of six dialogs in the given context. Every
 * show method follows one pattern. If its field is empty (and any content bean it checks is
 * non-null), it builds the dialog, installs a dismiss listener that clears the field only while
 * the field still points at that dialog, blocks the Back key and shows the dialog. Otherwise it
 * clears the field instead. The system and task-detail dialogs also keep their button listeners in
 * fields that are set and cleared together with the dialog, and they accept an extra dismiss
 * listener from the caller.
 */
package com.elrerel.lib.module.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elrerel.lib.module.bean.dialog.H5GuideDialogInfo;
import com.elrerel.lib.module.bean.dialog.SystemDialogBean;
import com.elrerel.lib.module.bean.dialog.TaskDetailDialogInfo;
import com.elrerel.lib.module.bean.task.TaskFinishInfo;
import com.elrerel.lib.page.detail.DetailDownloadTaskDialog;
import com.elrerel.lib.widgets.dialog.SystemDialog;
import com.elrerel.lib.widgets.dialog.task.CancelCollectDialog;
import com.elrerel.lib.widgets.dialog.task.CancelShieldDialog;
import com.elrerel.lib.widgets.dialog.task.H5GuideDialog;
import com.elrerel.lib.widgets.dialog.task.TaskFinishDialog;

public class CommonDialogHelper {

    /**
     * Double-checked lazy singleton; the volatile field publishes the built instance to threads
     * that skip the lock.
     */
    private static volatile CommonDialogHelper single;
    /**
     * Each dialog field stays non-null from construction until that dialog's dismiss listener, or
     * a later show call's else branch, clears it. While it is set, its show method builds nothing.
     */
    private CancelCollectDialog cancelCollectDialog;
    private CancelShieldDialog cancelShieldDialog;
    private H5GuideDialog h5GuideDialog;
    private SystemDialog systemDialog;
    private DetailDownloadTaskDialog taskDetailDialog;
    private TaskFinishDialog taskFinishDialog;

    /**
     * The listener fields are copied from the latest show call's arguments and wiped together with
     * their dialog field.
     */
    private SystemDialog.ButtonClickListener clickListener;
    private SystemDialog.CloseClickListener closeClickListener;
    private DetailDownloadTaskDialog.ButtonClickListener detailClickListener;
    private DetailDownloadTaskDialog.CloseClickListener detailCloseClickListener;

    private CommonDialogHelper() {
    }

    public static CommonDialogHelper getInstance() {
        if (single == null) {
            synchronized (CommonDialogHelper.class) {
                if (single == null) {
                    single = new CommonDialogHelper();
                }
            }
        }
        return single;
    }

    public void showCancelCollectDialog(Context context, CancelCollectDialog.ButtonClickListener clickListener) {
        // Example: a first call builds and shows the dialog. A second call while it is still held
        // only clears the field and leaves the dialog on screen. A third call builds another.
        // Neither the context nor the listener is null-checked here.
        if (cancelCollectDialog == null) {
            cancelCollectDialog = new CancelCollectDialog(context);
            cancelCollectDialog.setOnDismissListener(dialogInterface -> { if (cancelCollectDialog == dialogInterface) cancelCollectDialog = null; });
            // Back events with a repeat count of zero are consumed, so Back alone does not close
            // the dialog through the default handling. Every dialog in this class uses the same
            // key listener.
            cancelCollectDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            });
            cancelCollectDialog.setButtonsListener(clickListener);
            cancelCollectDialog.show();
        } else {
            cancelCollectDialog = null;
        }
    }

    public void showCancelShieldDialog(Context context, CancelShieldDialog.ButtonClickListener clickListener) {
        if (cancelShieldDialog == null) {
            cancelShieldDialog = new CancelShieldDialog(context);
            cancelShieldDialog.setOnDismissListener(dialogInterface -> { if (cancelShieldDialog == dialogInterface) cancelShieldDialog = null; });
            cancelShieldDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            });
            cancelShieldDialog.setButtonsListener(clickListener);
            cancelShieldDialog.show();
        } else {
            cancelShieldDialog = null;
        }
    }

    public void showH5GuideDialog(Context context, H5GuideDialogInfo dialogInfo) {
        // Unlike the system and task dialogs, a null dialogInfo is not screened out before
        // setDialogContent.
        if (h5GuideDialog == null) {
            h5GuideDialog = new H5GuideDialog(context).setDialogContent(dialogInfo);
            h5GuideDialog.setOnDismissListener(dialogInterface -> { if (h5GuideDialog == dialogInterface) h5GuideDialog = null; });
            h5GuideDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            });
            h5GuideDialog.show();
        } else {
            h5GuideDialog = null;
        }
    }

    /**
     * The short overloads pass null for the listeners they omit, so the dialog gets null button
     * and close listeners.
     */
    public void showSystemDialog(Context context, SystemDialogBean dialogInfo) {
        showSystemDialog(context, dialogInfo, null, null, null);
    }

    public void showSystemDialog(Context context, SystemDialogBean dialogInfo, SystemDialog.ButtonClickListener clickListener) {
        showSystemDialog(context, dialogInfo, clickListener, null, null);
    }

    public void showSystemDialog(Context context,
                                 SystemDialogBean dialogInfo,
                                 SystemDialog.ButtonClickListener clickListener,
                                 SystemDialog.CloseClickListener closeClickListener,
                                 DialogInterface.OnDismissListener onDismissListener) {
        if (dialogInfo != null && systemDialog == null) {
            // The listeners are stored before the dialog exists, so the set calls below read the
            // same values; the dismiss listener nulls them later.
            this.clickListener = clickListener;
            this.closeClickListener = closeClickListener;
            systemDialog = new SystemDialog(context).setDialogContent(dialogInfo);
            // An anonymous listener rather than a lambda; it reaches the helper through
            // CommonDialogHelper.this to clear the listener fields.
            systemDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The caller's dismiss listener runs first, while systemDialog and the stored
                    // listeners still point at this dialog. Clearing them happens only afterwards,
                    // and only while they are still this dialog's, not a newer one's.
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialogInterface);
                    }
                    if (systemDialog == dialogInterface) {
                        systemDialog = null;
                        CommonDialogHelper.this.clickListener = null;
                        CommonDialogHelper.this.closeClickListener = null;
                    }
                }
            });
            systemDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            // These fields hold the parameters just stored, so the dialog gets exactly the
            // caller's listeners, null included.
            systemDialog.setButtonsListener(this.clickListener);
            systemDialog.setCloseClickListener(this.closeClickListener);
            systemDialog.show();
        } else {
            // Reached when dialogInfo is null or a dialog is already held. The reference and both
            // listeners are dropped without dismissing, so a held dialog stays visible but is no
            // longer tracked, and the next call with a bean builds a new one.
            systemDialog = null;
            this.clickListener = null;
            this.closeClickListener = null;
        }
    }

    /**
     * Both context-free overloads pass null as the context to the five-argument form.
     */
    public void showSystemDialog(SystemDialogBean dialogInfo, DialogInterface.OnDismissListener onDismissListener) {
        showSystemDialog(null, dialogInfo, null, null, onDismissListener);
    }

    public void showSystemDialog(SystemDialogBean dialogInfo, SystemDialog.ButtonClickListener clickListener) {
        showSystemDialog(null, dialogInfo, clickListener, null, null);
    }

    /**
     * Passes null for both button listeners and for the dismiss listener.
     */
    public void showTaskDetailDialog(Context context, TaskDetailDialogInfo detailDialogInfo) {
        showTaskDetailDialog(context, detailDialogInfo, null, null, null);
    }

    public void showTaskDetailDialog(Context context,
                                     TaskDetailDialogInfo detailDialogInfo,
                                     DetailDownloadTaskDialog.ButtonClickListener clickListener,
                                     DetailDownloadTaskDialog.CloseClickListener closeClickListener,
                                     DialogInterface.OnDismissListener onDismissListener) {
        // Uses the same guard and listener bookkeeping as the five-argument showSystemDialog,
        // applied to the task-detail fields.
        if (detailDialogInfo != null && taskDetailDialog == null) {
            this.detailClickListener = clickListener;
            this.detailCloseClickListener = closeClickListener;
            taskDetailDialog = new DetailDownloadTaskDialog(context).setDialogContent(detailDialogInfo);
            taskDetailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The caller's listener runs before the helper drops its reference and
                    // listeners, which it drops only while they are still this dialog's.
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialogInterface);
                    }
                    if (taskDetailDialog == dialogInterface) {
                        taskDetailDialog = null;
                        CommonDialogHelper.this.detailClickListener = null;
                        CommonDialogHelper.this.detailCloseClickListener = null;
                    }
                }
            });
            taskDetailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            taskDetailDialog.setButtonsListener(this.detailClickListener);
            taskDetailDialog.setCloseClickListener(this.detailCloseClickListener);
            taskDetailDialog.show();
        } else {
            taskDetailDialog = null;
            detailClickListener = null;
            detailCloseClickListener = null;
        }
    }

    public void showTaskFinishDialog(Context context, TaskFinishInfo dialogInfo) {
        // A null dialogInfo goes to the else branch, just like a held dialog, and clears the
        // field.
        if (dialogInfo != null && taskFinishDialog == null) {
            taskFinishDialog = new TaskFinishDialog(context).setDialogContent(dialogInfo);
            // The identity check stops a late dismiss of an untracked dialog from clearing a newer
            // dialog held in the field.
            taskFinishDialog.setOnDismissListener(dialogInterface -> { if (taskFinishDialog == dialogInterface) taskFinishDialog = null; });
            taskFinishDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            });
            taskFinishDialog.show();
        } else {
            // As in the other branches, nothing is dismissed here; a dialog already on screen
            // stays up, untracked.
            taskFinishDialog = null;
        }
    }
}
