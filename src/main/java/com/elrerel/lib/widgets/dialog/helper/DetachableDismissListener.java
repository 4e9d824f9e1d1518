package com.elrerel.lib.widgets.dialog.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Wraps a dismiss listener and drops it when the dialog's window is detached, so a dialog kept by
 * the framework's message queue doesn't keep the listener (and its Activity) alive.
 */
public final class DetachableDismissListener implements DialogInterface.OnDismissListener {

    private DialogInterface.OnDismissListener delegate;

    private DetachableDismissListener(DialogInterface.OnDismissListener delegate) {
        this.delegate = delegate;
    }

    public static DetachableDismissListener wrap(DialogInterface.OnDismissListener delegate) {
        return new DetachableDismissListener(delegate);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (delegate != null) {
            delegate.onDismiss(dialog);
        }
    }

    public void clearOnDetach(Dialog dialog) {
        if (dialog.getWindow() == null) return;
        View decor = dialog.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                delegate = null;
            }
        });
    }
}
