/*
 * Binds one task-hall TaskItem to a card with a task-type badge, up to two theme-coloured tags,
 * HTML title, description and reward text, an icon and a promotion corner image. initView caches
 * the child views by id, and it must have run before renderView, which dereferences them.
 * renderView resets the badge and both tag slots on every non-null render, so a reused card does
 * not keep stale badge or tag content.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.task.TaskItem;
import com.elrerel.lib.module.bean.task.TaskType;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

/**
 * 任务模块，任务大厅 任务item
 */
public class HallTaskItemView extends BaseFrameLayout<TaskItem> {
    private RoundImageView game_icon;
    private TextView tv_title, tv_desc;
    private CommonRadioTextView rtv_tag;
    private CommonRadioTextView tv_tag1, tv_tag2;
    private TextView tv_money;
    private ImageView iv_task_tag;

    public HallTaskItemView(Context context) {
        super(context);
    }

    public HallTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HallTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_hall_task_item_view;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    /**
     * Looks up each child once by id in the layout named by getLayout. Every field used in
     * renderView comes from here.
     */
    @Override
    public void initView() {
        game_icon = findViewById(R.id.game_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        rtv_tag = findViewById(R.id.rtv_tag);
        iv_task_tag = findViewById(R.id.iv_task_tag);
        tv_tag1 = findViewById(R.id.tv_tag1);
        tv_tag2 = findViewById(R.id.tv_tag2);
        tv_money = findViewById(R.id.tv_money);
    }

    @Override
    public void renderView(TaskItem data) {
        // A null item leaves the card exactly as the last render left it.
        if (data == null) {
            return;
        }
        // 任务类型
        TaskType taskType = ElreRelPageConfig.getTaskType(data.getTaskType());
        // The raw type code is mapped through ElreRelPageConfig. An unknown code yields null, and
        // then the badge is hidden rather than left with an earlier task's text and colours.
        if (taskType != null) {
            rtv_tag.setText(taskType.getText());
            rtv_tag.setTextColor(taskType.getTextColor());
            rtv_tag.refreshBackground(taskType.getBeginColor(), taskType.getEndColor());
            rtv_tag.setVisibility(View.VISIBLE);
        } else {
            rtv_tag.setVisibility(View.GONE);
        }

        // 任务标签列表
        tv_tag1.setVisibility(View.GONE);
        // Both tag slots are hidden first, so a card reused for an item with fewer tags drops the
        // old ones.
        tv_tag2.setVisibility(View.GONE);
        // Only the first two entries are shown. For a list of three, tv_tag1 gets item 0, tv_tag2
        // gets item 1 and item 2 is ignored. A single-entry list leaves tv_tag2 hidden. Text uses
        // the theme colour on a getThemeColor10 background.
        if (data.getTagList() != null && !data.getTagList().isEmpty()) {
            tv_tag1.setTextColor(CommonThemeUtils.getThemeColor());
            tv_tag1.refreshBackground(CommonThemeUtils.getThemeColor10(), CommonThemeUtils.getThemeColor10());
            tv_tag1.setText(data.getTagList().get(0));
            tv_tag1.setVisibility(View.VISIBLE);
            if (data.getTagList().size() > 1) {
                tv_tag2.setTextColor(CommonThemeUtils.getThemeColor());
                tv_tag2.refreshBackground(CommonThemeUtils.getThemeColor10(), CommonThemeUtils.getThemeColor10());
                tv_tag2.setText(data.getTagList().get(1));
                tv_tag2.setVisibility(View.VISIBLE);
            }
        }

        // 任务标题
        CommonTextUtils.loadHtml(data.getTitle(), tv_title);

        // 任务副标题
        CommonTextUtils.loadHtml(data.getDesc(), tv_desc);

        // 任务图标
        CommonImageHelper.loadImage(data.getImageUrl(), game_icon);

        // 任务返利金额
        CommonTextUtils.loadHtml(data.getReward(), tv_money);

        // 活动角标
        CommonImageHelper.loadImage(ElreRelPageConfig.getPromotionImage(data.getPromotionType()), iv_task_tag);
    }
}
