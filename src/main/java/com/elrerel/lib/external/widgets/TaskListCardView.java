/*
 * A vertical white list built in code: renderView drops the previous rows and model list, keeps
 * only the TaskListItem entries of the given list, and builds one horizontal row for each. Each
 * row shows a 44dp icon loaded by CommonImageHelper, a weighted text column and a reward label,
 * and a tap hands the item's scheme to CommonSchemeUtil. Because items gains exactly one entry per
 * row added, getItemCount equals the child count after a render.
 */
package com.elrerel.lib.external.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务卡片: one row per task (icon, title, description, reward); a tap runs the task's scheme.
 */
public class TaskListCardView extends LinearLayout {

    /**
     * Same order as the child rows; getItems returns this list itself, not a copy, so callers see
     * later renders.
     */
    private final List<TaskListItem> items = new ArrayList<>();

    public TaskListCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public void renderView(List<?> list) {
        removeAllViews();
        items.clear();
        // A null list leaves the card empty rather than showing stale rows, because both clears
        // have already run.
        if (list == null) {
            return;
        }
        for (Object obj : list) {
            // Entries of other types are skipped silently, so a mixed list yields fewer rows than
            // entries.
            if (obj instanceof TaskListItem) {
                TaskListItem item = (TaskListItem) obj;
                items.add(item);
                addView(buildRow(item));
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public List<TaskListItem> getItems() {
        return items;
    }

    /**
     * Converts dp to pixels with the display density and truncates; at a density of 2.75, dp(12)
     * gives 33.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View buildRow(final TaskListItem item) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(12), dp(8), dp(12), dp(8));
        ImageView icon = new ImageView(getContext());
        row.addView(icon, new LayoutParams(dp(44), dp(44)));
        CommonImageHelper.loadImage(item.imageUrl, icon);

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        texts.setPadding(dp(10), 0, dp(10), 0);
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(15);
        texts.addView(title);
        TextView desc = new TextView(getContext());
        desc.setText(item.desc);
        desc.setTextColor(Color.parseColor("#999999"));
        desc.setTextSize(12);
        desc.setSingleLine(true);
        texts.addView(desc);
        // Width 0 with weight 1 lets the text column take whatever space the icon and reward
        // leave.
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView reward = new TextView(getContext());
        reward.setText(item.reward);
        reward.setTextColor(Color.parseColor("#FF4945"));
        reward.setTextSize(15);
        row.addView(reward);
        row.setOnClickListener(v -> {
            // Rows without a scheme stay clickable but do nothing.
            if (!TextUtils.isEmpty(item.schemeUrl)) {
                CommonSchemeUtil.getInstance().initData(getContext(), item.schemeUrl).schemeProcessing();
            }
        });
        return row;
    }
}
