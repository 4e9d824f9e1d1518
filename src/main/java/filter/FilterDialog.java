/*
 * A full-width dialog at the top of the window for picking at most one label from those passed in
 * its arguments. bindViews inflates one selectable view per label into the flow layout and keeps
 * it in tagViews. Every change to selected goes through updateSelection, which repaints all of
 * them. The confirm button passes selected to confirmListener when one is set and always dismisses
 * the dialog.
 */
package filter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorridor.gysdk.R;
import com.dorridor.gysdk.ui.component.flow.GYFlowLayout;

import java.util.ArrayList;

import app.dialog.BaseDialogFragment;

/**
 * 顶部弹出的标签筛选框。参数 "filter" 为当前标签，"tags" 为全部标签；单选，再点一次取消选择。
 * 重置清空选择，确定时把所选标签（未选为 ""）交给 confirmListener。
 */
public class FilterDialog extends BaseDialogFragment {

    public interface ConfirmListener {
        void onConfirm(String label);
    }

    public ConfirmListener confirmListener;
    public String selected = "";
    public final ArrayList<TextView> tagViews = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.gy_dialog_top_filter;
    }

    @Override
    public int computeWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.TopDialogAnimStyle;
    }

    @Override
    public void bindViews(View root) {
        Bundle args = getArguments();
        ArrayList<String> tags = args == null ? null : args.getStringArrayList("tags");
        String filter = args == null ? null : args.getString("filter");
        // With no arguments or no filter, the dialog starts with nothing selected. A filter that
        // matches no label highlights nothing, but it is still returned on confirm unless the user
        // changes it.
        selected = filter == null ? "" : filter;
        GYFlowLayout flTags = root.findViewById(R.id.fl_tags);
        if (tags != null) {
            for (String tag : tags) {
                TextView tagView = (TextView) LayoutInflater.from(root.getContext()).inflate(R.layout.gy_item_tag_select, flTags, false);
                tagView.setText(tag);
                tagView.setOnClickListener(v -> {
                    // With "A" selected, tapping A clears the choice and tapping B gives "B".
                    selected = TextUtils.equals(selected, tag) ? "" : tag;
                    updateSelection();
                });
                tagViews.add(tagView);
                flTags.addView(tagView);
            }
        }
        // Runs once all views exist, so the starting filter shows as selected.
        updateSelection();
        root.findViewById(R.id.btn_filter_reset).setOnClickListener(v -> {
            selected = "";
            updateSelection();
        });
        root.findViewById(R.id.btn_filter_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(selected);
            }
            dismiss();
        });
    }

    public void updateSelection() {
        for (TextView tagView : tagViews) {
            // Compares by text, so two labels with the same text are highlighted together.
            tagView.setSelected(TextUtils.equals(selected, tagView.getText()));
        }
    }
}
