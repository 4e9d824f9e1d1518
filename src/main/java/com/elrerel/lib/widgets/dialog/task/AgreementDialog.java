/*
 * Shows a one-button agreement notice. The constructor keeps the text, and onCreate inflates the
 * layout, sizes the window to its content, fills in the text and makes the confirm button close
 * the dialog.
 */
package com.elrerel.lib.widgets.dialog.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrerel.lib.R;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.dialog.BaseDialog;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

public class AgreementDialog extends BaseDialog {
    /**
     * Text to show. When it is null or empty, onCreate leaves the text view as it was inflated.
     */
    private final String content;


    public AgreementDialog(@NonNull Context context, String content) {
        super(context, R.style.rt_alert_dialog);
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rt_layout_dialog_agreement);
        // A tap outside the dialog also closes it, so confirm is not the only way out.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Both sides wrap content, so the window takes the size of the layout instead of
            // whatever the window attributes held before.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        TextView tvContent = findViewById(R.id.tv_agreement_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        CommonRadioTextView btnConfirm = findViewById(R.id.btn_agreement_confirm);
        btnConfirm.refreshBackground(CommonThemeUtils.getThemeColor80(), CommonThemeUtils.getThemeColor());
        // Confirm only closes the dialog. No listener is told about the tap.
        btnConfirm.setOnClickListener(v -> dismiss());
    }

}
