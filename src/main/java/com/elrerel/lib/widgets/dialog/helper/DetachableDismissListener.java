/*
 * Call wrap, set the result as the dialog's dismiss listener, then arm it with clearOnDetach. From
 * then on, the decor view's attach and detach events switch the wrapped listener on and off.
 */
package com.elrerel.lib.widgets.dialog.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Wraps a dismiss listener and drops it once the dismiss of a detached window has been delivered,
 * so a dialog kept by the framework's message queue doesn't keep the listener (and its Activity)
 * alive. Android removes the window inside dismiss() and delivers onDismiss afterwards; the
 * listener comes back when the dialog's window is attached again.
 */
public final class DetachableDismissListener implements DialogInterface.OnDismissListener {

    private DialogInterface.OnDismissListener delegate;
    private boolean detached;

    private DetachableDismissListener(DialogInterface.OnDismissListener delegate) {
        this.delegate = delegate;
    }

    public static DetachableDismissListener wrap(DialogInterface.OnDismissListener delegate) {
        return new DetachableDismissListener(delegate);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The delegate runs before it is dropped, so the dismiss that detached the window still
        // reaches it.
        if (delegate != null) {
            delegate.onDismiss(dialog);
        }
        if (detached) {
            delegate = null;
        }
    }

    public void clearOnDetach(Dialog dialog) {
        // Without a window there is no decor view to watch, and the delegate is then never
        // dropped.
        if (dialog.getWindow() == null) return;
        // The captured listener restores the delegate on each later attach, after onDismiss has
        // dropped it.
        final DialogInterface.OnDismissListener listener = delegate;
        // Kept by the decor view itself, so it also hears the attachments of later shows.
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                detached = false;
                delegate = listener;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // e.g. dismiss() removes the window, which sets this; the queued onDismiss then
                // calls the delegate and clears it.
                detached = true;
            }
        });
    }
}
