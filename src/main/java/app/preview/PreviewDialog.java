/*
 * Gives the preview a dialog that uses the platform's black, title-less, full-screen theme.
 */
package app.preview;

import android.app.Dialog;
import android.content.Context;

/**
 * The full-screen black dialog that shows a sample image.
 */
public final class PreviewDialog extends Dialog {
    public PreviewDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
