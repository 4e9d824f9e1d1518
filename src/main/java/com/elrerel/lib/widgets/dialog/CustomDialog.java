/*
 * Dialog that only passes the theme resource on to Dialog, so its whole look comes from that
 * theme.
 */
package com.elrerel.lib.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with the SDK's theme (e.g. rtAnimDialogStyle: no title, slides in from the bottom).
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
