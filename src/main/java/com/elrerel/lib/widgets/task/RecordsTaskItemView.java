/*
 * Binds a TaskListItem to a record row with a title, reward, icon and tag row, plus two optional
 * action buttons, collect and shield, of which at most one is shown. The host picks a button with
 * setShowCollect or setShowShield and supplies its click listener. renderView then sets the
 * buttons' visibility and stores the item as the shown button's tag, so one listener shared by
 * many rows can read the item back with getTag.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

/**
 * 任务模块 任务item
 */
public class RecordsTaskItemView extends BaseFrameLayout<TaskListItem> {
    private RoundImageView gameIcon;
    private TextView tvTitle;
    private TaskTagLayout taskTagLayout;
    private TextView tvMoney;
    private TextView tvCollect;
    private TextView tvShield;

    public RecordsTaskItemView(Context context) {
        super(context);
    }

    public RecordsTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordsTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_records_task_item_view;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public void initView() {
        gameIcon = findViewById(R.id.gameIcon);
        tvTitle = findViewById(R.id.tvTitle);
        CommonRadioTextView rtvTag = findViewById(R.id.rtvTag);
        taskTagLayout = findViewById(R.id.taskTagLayout);
        tvMoney = findViewById(R.id.tvMoney);
        tvCollect = findViewById(R.id.tvCollect);
        tvShield = findViewById(R.id.tvShield);

    }

    /**
     * These flags are read only in renderView, so a change takes effect at the next render.
     */
    private boolean showCollect;
    private boolean showShield;


    /**
     * initView must have run first, because tvCollect is dereferenced here. The listener stays
     * attached even when the flag is false; the button is merely hidden.
     */
    public void setShowCollect(boolean showCollect, View.OnClickListener onClickListener) {
        this.showCollect = showCollect;
        tvCollect.setOnClickListener(onClickListener);
    }

    public void setShowShield(boolean showShield, View.OnClickListener onClickListener) {
        this.showShield = showShield;
        tvShield.setOnClickListener(onClickListener);
    }

    @Override
    public void renderView(TaskListItem data) {
        super.renderView(data);
        // Collect wins when both flags are true. With neither flag set, both buttons are hidden.
        if (showCollect) {
            tvCollect.setVisibility(View.VISIBLE);
            tvShield.setVisibility(View.GONE);
            tvCollect.setTag(data);
        } else if (showShield) {
            tvCollect.setVisibility(View.GONE);
            tvShield.setVisibility(View.VISIBLE);
            tvShield.setTag(data);
        } else {
            tvCollect.setVisibility(View.GONE);
            tvShield.setVisibility(View.GONE);
        }

        // Button visibility is applied even for a null item. In that case the title, icon, reward
        // and tags keep their previous content.
        if (data != null) {
            // 标签列表
            taskTagLayout.renderView(data.tags);

            // 任务标题
            CommonTextUtils.loadHtml(data.getTitle(), tvTitle);

            // 任务图标
            CommonImageHelper.loadImage(data.getImageUrl(), gameIcon);

            // 任务返利金额
            CommonTextUtils.loadHtml(data.getReward(), tvMoney);
        }
    }
}
