/*
 * Adapts the base task adapter to the other-tasks list. TaskListItem rows use
 * rt_task_list_other_item and fill the icon, title, description, reward, state label and tags
 * straight from the item. The shared empty-state and end-of-list delegates are registered
 * alongside, and removal and empty-list refresh come from the base class.
 */
package com.elrerel.lib.adapter.task;

import android.content.Context;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.delegate_rv.CommonEmptyDelegate;
import com.elrerel.lib.adapter.delegate_rv.CommonEndDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ItemViewDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ViewHolder;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.task.TaskTagLayout;

import java.util.List;

/**
 * 其他任务列表的适配器
 */
public class TaskOtherAdapter extends TaskBaseAdapter {
    public TaskOtherAdapter(Context context, List<Object> datas) {
        super(context, datas);
        addItemViewDelegate(
                new ItemViewDelegate<Object>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.rt_task_list_other_item;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        // Delegates are matched by item type, so the same list can mix task rows
                        // with CommonListEmptyBean and CommonListEndBean entries, each drawn by
                        // its own delegate.
                        return item instanceof TaskListItem;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        final TaskListItem taskItem = (TaskListItem) item;
                        RoundImageView gameIcon = holder.getView(R.id.game_icon);
                        TextView tvTitle = holder.getView(R.id.tv_title);
                        TextView tvDesc = holder.getView(R.id.tv_desc);
                        TextView tvMoney = holder.getView(R.id.tv_money);
                        TextView tvRightButton = holder.getView(R.id.tv_right_button);
                        TaskTagLayout taskTagLayout = holder.getView(R.id.taskTagLayout);

                        CommonImageHelper.loadImage(taskItem.getImageUrl(), gameIcon);
                        CommonTextUtils.loadHtml(taskItem.getTitle(), tvTitle);
                        CommonTextUtils.loadHtml(taskItem.getDesc(), tvDesc);
                        CommonTextUtils.loadHtml(taskItem.getReward(), tvMoney);
                        CommonTextUtils.loadHtml(taskItem.getStateName(), tvRightButton);
                        taskTagLayout.renderView(taskItem.tags);

                        // The two-argument overload passes a null source. The scheme URL is
                        // therefore used as given, and a removal triggered by the processing
                        // callback leaves the database record in place.
                        setItemClickListener(holder.getConvertView(), taskItem);

                    }
                });

        // 添加空白页
        addItemViewDelegate(new CommonEmptyDelegate(context));
        // 添加列表结束项
        addItemViewDelegate(new CommonEndDelegate());
    }
}
