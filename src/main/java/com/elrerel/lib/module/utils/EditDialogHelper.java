package com.elrerel.lib.module.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Edits the text of a step's input field in a dialog: the field's text is the starting value, and
 * "确定" writes the edited text back into the field.
 */
public class EditDialogHelper {

    private final Context context;

    public EditDialogHelper(Context context) {
        this.context = context;
    }

    public void show(String title, String content, TextView target) {
        if (context == null || target == null) return;
        EditText editText = new EditText(context);
        editText.setText(content);
        editText.setHint(target.getHint());
        if (!TextUtils.isEmpty(content)) editText.setSelection(content.length());
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> target.setText(editText.getText().toString().trim()))
                .show();
    }
}
