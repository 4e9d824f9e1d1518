/*
 * Drives the task-records list. TaskListItem rows are drawn by RecordsTaskItemView, which receives
 * two flags for cancel-collect and cancel-shield buttons, next to the shared empty-state and
 * footer delegates. A row tap runs the item's scheme URL and removes the row whose id the callback
 * returns. Each button optionally confirms through a dialog, sends a request through
 * TaskCollectHelper or TaskShieldHelper, and removes the row in the result callback. When only the
 * footer is left, the IListEmptyListener is asked to refresh.
 */
package com.elrerel.lib.adapter.task;

import android.content.Context;
import android.view.View;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.delegate_rv.CommonEmptyDelegate;
import com.elrerel.lib.adapter.delegate_rv.CommonEndDelegate;
import com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter;
import com.elrerel.lib.module.adapter.recyclerview.base.ItemViewDelegate;
import com.elrerel.lib.module.adapter.recyclerview.base.ViewHolder;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.interfaces.IListEmptyListener;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.utils.scheme.ITaskClickListener;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.page.detail.DownloadTaskManager;
import com.elrerel.lib.page.detail.TaskCollectHelper;
import com.elrerel.lib.page.detail.TaskShieldHelper;
import com.elrerel.lib.widgets.dialog.task.CancelCollectDialog;
import com.elrerel.lib.widgets.dialog.task.CancelShieldDialog;
import com.elrerel.lib.widgets.task.RecordsTaskItemView;

import java.util.List;

/**
 * 任务记录列表的适配器
 */
public class TaskRecordsAdapter extends MultiItemTypeAdapter<Object>
        implements View.OnClickListener {
    /**
     * Read at every bind, so changing a flag affects rows bound afterwards; rows already on screen
     * change only when rebound.
     */
    private boolean showCollect;
    private boolean showShield;
    private IListEmptyListener iListEmptyListener;

    public TaskRecordsAdapter(Context context, List<Object> datas) {
        super(context, datas);
        /*
         * 任务列表 Item
         * */
        addItemViewDelegate(
                new ItemViewDelegate<Object>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.rt_records_task_list_item;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        return item instanceof TaskListItem;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        TaskListItem taskItem = (TaskListItem) item;
                        RecordsTaskItemView taskItemView = holder.getView(R.id.task_item_view);
                        taskItemView.setShowCollect(showCollect, cancelCollectClickListener);
                        taskItemView.setShowShield(showShield, cancelShieldClickListener);
                        taskItemView.renderView(taskItem);
                        // Storing the item as the row's tag lets one adapter-wide OnClickListener
                        // serve every row; onClick reads it back.
                        holder.getConvertView().setTag(taskItem);
                        holder.getConvertView().setOnClickListener(TaskRecordsAdapter.this);
                    }
                });

        // 添加空白页
        addItemViewDelegate(new CommonEmptyDelegate(context));
        // 添加列表结束项
        addItemViewDelegate(new CommonEndDelegate());
    }

    /**
     * Views whose tag is not a TaskListItem are ignored. Otherwise scheme processing runs on the
     * item's schemeUrl, and the task id it hands back removes that row.
     */
    @Override
    public void onClick(View v) {
        Object obj = v.getTag();
        if (obj instanceof TaskListItem) {
            CommonSchemeUtil.getInstance().initData(mContext, ((TaskListItem) obj).schemeUrl).schemeProcessing(new ITaskClickListener<Long>() {
                @Override
                public void callback(Long taskId) {
                    super.callback(taskId);
                    removeByTaskId(taskId);
                }
            });
        }
    }

    /*
     * 取消收藏按钮
     * */
    public View.OnClickListener cancelCollectClickListener =
            v -> {
                // When CommonSPUtils.getShowTipCollectDialog() is true, the removal waits for the
                // confirmation dialog's button callback; otherwise it runs at once. Both paths
                // cast the clicked button's tag to TaskListItem, so the item view must tag that
                // button with the row's item.
                if (CommonSPUtils.getShowTipCollectDialog()) {
                    CommonDialogHelper.getInstance()
                            .showCancelCollectDialog(
                                    mContext,
                                    new CancelCollectDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(
                                                CancelCollectDialog dialog, View view, CommonButtonBean bean) {
                                            super.onClick(dialog, view, bean);
                                            cancelCollect((TaskListItem) v.getTag());
                                        }
                                    });
                } else {
                    cancelCollect((TaskListItem) v.getTag());
                }
            };

    /*
     * 取消屏蔽按钮
     * */
    public View.OnClickListener cancelShieldClickListener =
            v -> {
                // Follows the same confirm-then-request path as the collect button, gated by the
                // same preference getter. It shows CancelShieldDialog instead and sends the
                // request through TaskShieldHelper.
                if (CommonSPUtils.getShowTipCollectDialog()) {
                    CommonDialogHelper.getInstance()
                            .showCancelShieldDialog(
                                    mContext,
                                    new CancelShieldDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(
                                                CancelShieldDialog dialog, View view, CommonButtonBean bean) {
                                            super.onClick(dialog, view, bean);
                                            cancelShield((TaskListItem) v.getTag());
                                        }
                                    });
                } else {
                    cancelShield((TaskListItem) v.getTag());
                }
            };

    public void setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
    }

    public void setShowShield(boolean showShield) {
        this.showShield = showShield;
    }

    /**
     * The row stays visible until TaskCollectHelper calls back; only then is the row with the
     * returned task id removed.
     */
    private void cancelCollect(TaskListItem item) {
        TaskCollectHelper.requestCollect(
                item,
                (taskId, isCollected) -> {
                    removeByTaskId(taskId);
                });
    }

    private void cancelShield(TaskListItem item) {
        TaskShieldHelper.requestShield(
                item,
                (taskId, isShielded) -> {
                    removeByTaskId(taskId);
                });
    }

    /**
     * Removes the first TaskListItem whose taskId matches, after handing it to
     * DownloadTaskManager.checkAndDeleteTask, then checks for an empty list. Nothing is deleted
     * from the database here. A null list or an id of zero or less returns without change.
     */
    public void removeByTaskId(long taskId) {
        if (mDatas == null || taskId <= 0) {
            return;
        }
        int len = mDatas.size();
        for (int i = 0; i < len; i++) {
            Object obj = mDatas.get(i);
            if (obj instanceof TaskListItem) {
                TaskListItem item = (TaskListItem) obj;
                if (taskId == item.taskId) {
                    DownloadTaskManager.checkAndDeleteTask(item);
                    // Breaking right after the removal keeps the loop, bounded by the old size,
                    // from reading past the end of the shortened list.
                    mDatas.remove(obj);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
        checkAndRefresh();
    }

    private void checkAndRefresh() {
        // For example, [task, end] becomes [end] after one removal. A size of 1 holding that
        // footer means no task rows remain, so the listener reloads the list. An empty list, or
        // one whose single item is not the footer, does not trigger it.
        if (mDatas.size() == 1 && (mDatas.get(0) instanceof CommonListEndBean)) {
            if (iListEmptyListener != null) {
                iListEmptyListener.refresh();
            }
        }
    }

    public void setIListEmptyListener(IListEmptyListener iListEmptyListener) {
        this.iListEmptyListener = iListEmptyListener;
    }
}
