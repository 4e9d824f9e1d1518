package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorridor.gysdk.R;

public class MessageDialog extends BaseDialogFragment {
    /* 动态参数 */
    public String title, content, confirmText, cancelText;
    public int confirmTextColor=0;
    public DialogActionListener confirmListener, cancelListener;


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

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        tvLeft.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        tvRight.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);

        if(confirmTextColor!=0){
            tvRight.setTextColor(confirmTextColor);
        }
        tvLeft.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onButtonClick(this);
            dismissAllowingStateLoss();
        });
        tvRight.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onButtonClick(this);
            dismissAllowingStateLoss();
        });
    }
}
