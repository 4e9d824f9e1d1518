/*
 * Confirm/cancel dialog configured by setting its public fields before it is shown. bindViews
 * copies them into the layout's views when the view is created, so changes made afterwards are not
 * displayed. Each button calls its optional listener with this dialog and then dismisses it.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorridor.gysdk.R;

public class MessageDialog extends BaseDialogFragment {
    /* 动态参数 */
    public String title, content, confirmText, cancelText;
    /**
     * 0 means the layout's own confirm text color is kept.
     */
    public int confirmTextColor=0;
    /**
     * Either listener may be null; the button still dismisses the dialog.
     */
    public DialogActionListener confirmListener, cancelListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面重建后上面的参数与回调都已丢失，不再显示空白、点击无效的弹窗
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.gy_dialog_common_layout;
    }

    @Override
    public final void bindViews(View root) {
        TextView tvTitle = root.findViewById(R.id.tv_dialog_title);
        TextView tvContent = root.findViewById(R.id.tv_dialog_content);
        TextView tvLeft = root.findViewById(R.id.btn_dialog_cancel);
        TextView tvRight = root.findViewById(R.id.btn_dialog_confirm);

        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        // Empty button texts fall back to the built-in "取消" and "确定" labels.
        tvLeft.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        tvRight.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);

        if(confirmTextColor!=0){
            tvRight.setTextColor(confirmTextColor);
        }
        tvLeft.setOnClickListener(v -> {
            // The listener runs before dismissal, so it still receives the attached dialog.
            // dismissAllowingStateLoss also works after state has been saved.
            if (cancelListener != null) cancelListener.onButtonClick(this);
            dismissAllowingStateLoss();
        });
        tvRight.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onButtonClick(this);
            dismissAllowingStateLoss();
        });
    }
}
