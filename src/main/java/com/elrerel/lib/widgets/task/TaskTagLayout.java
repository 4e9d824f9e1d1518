/*
 * Shows a list of CommonButtonBean titles as a row of chips inside containerLayout. Each entry
 * gets a freshly inflated item view, with text in the theme colour on a getThemeColor10
 * background.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.List;

/**
 * 任务标签列表
 */
public class TaskTagLayout extends BaseFrameLayout<List<CommonButtonBean>> {
    private LinearLayout containerLayout;

    public TaskTagLayout(Context context) {
        super(context);
    }

    public TaskTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_task_tags;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        containerLayout = findViewById(R.id.containerLayout);
    }

    @Override
    public void renderView(List<CommonButtonBean> data) {
        super.renderView(data);
        // Each render starts from an empty container, so reusing the view replaces the tags rather
        // than appending to them, and a null list leaves the row empty. Item views are inflated
        // anew on every call and never recycled.
        containerLayout.removeAllViews();
        if (data != null) {
            for (CommonButtonBean tagBean : data) {
                View tagItemView = View.inflate(getContext(), R.layout.rt_layout_task_tags_item, null);
                CommonRadioTextView tvTag = tagItemView.findViewById(R.id.tvTag);
                tvTag.refreshBackground(CommonThemeUtils.getThemeColor10(), CommonThemeUtils.getThemeColor10());
                tvTag.setTextColor(CommonThemeUtils.getThemeColor());
                // Only the bean's title is read.
                tvTag.setText(tagBean.title);
                containerLayout.addView(tagItemView);
            }
        }
    }
}
