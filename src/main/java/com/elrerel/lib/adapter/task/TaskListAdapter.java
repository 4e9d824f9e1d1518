/*
 * Sets up the base task adapter for the main task list with three delegates: TaskListItem rows
 * drawn by TaskItemView, the shared empty-state row and the end-of-list footer. The source string
 * set through setSource is passed to each bound TaskItemView and to the click handler. It
 * therefore applies only to rows bound after the call.
 */
package com.elrerel.lib.adapter.task;

import android.content.Context;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.delegate_rv.CommonEmptyDelegate;
import com.elrerel.lib.adapter.delegate_rv.CommonEndDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ItemViewDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ViewHolder;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.widgets.task.TaskItemView;

import java.util.List;

public class TaskListAdapter extends TaskBaseAdapter {
    /**
     * Null until setSource is called. The value my_browse rewrites the tapped URL's source
     * parameter and makes the removal also delete the database record.
     */
    private String source;

    public TaskListAdapter(Context context, List<Object> datas) {
        super(context, datas);
        /*
         * 任务列表 Item
         * */
        addItemViewDelegate(
                new ItemViewDelegate<Object>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.rt_task_list_item;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof TaskListItem;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        final TaskListItem taskItem = (TaskListItem) item;
                        TaskItemView taskItemView = holder.getView(R.id.task_item_view);
                        taskItemView.setSource(source);
                        taskItemView.renderView(taskItem);
                        // Re-registering the handler on every bind makes a recycled holder carry
                        // this item and the current source.
                        setItemClickListener(holder.getConvertView(), taskItem, source);
                    }
                });

        // 添加空白页
        addItemViewDelegate(new CommonEmptyDelegate(context));
        // 添加列表结束项
        addItemViewDelegate(new CommonEndDelegate());
    }

    public void setSource(String source) {
        this.source = source;
    }
}
