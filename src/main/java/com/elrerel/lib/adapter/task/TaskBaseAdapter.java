/*
 * Shared base for RecyclerView task-list adapters. It removes task rows from the backing list,
 * either by a task id saved in shared preferences or by an id handed back from scheme processing
 * after a tap. After each removal it asks the IListEmptyListener to refresh once only the
 * end-of-list footer remains. Subclasses register their own row delegates and call
 * setItemClickListener while binding. The refresh happens only if a listener was set through
 * setIListEmptyListener.
 */
package com.elrerel.lib.adapter.task;

import android.content.Context;
import android.view.View;

import com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.interfaces.IListEmptyListener;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.utils.scheme.ITaskClickListener;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.ex.DbException;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.page.detail.DownloadTaskManager;

import java.util.List;

public class TaskBaseAdapter extends MultiItemTypeAdapter<Object> {
    private IListEmptyListener iListEmptyListener;

    public TaskBaseAdapter(Context context, List<Object> datas) {
        super(context, datas);
    }

    /**
     * Reads the pending-delete id from CommonSPUtils and removes the first TaskListItem with that
     * id. It resets the stored id to 0 so the removal happens once, then checks whether the list
     * is left empty. Breaking right after the removal keeps the loop, bounded by the old size,
     * from reading past the shortened list.
     */
    public void checkNeedDel() {
        Long needDeleteId = CommonSPUtils.getNeedDeleteTaskId();
        int len = mDatas.size();
        for (int i = 0; i < len; i++) {
            if (mDatas.get(i) instanceof TaskListItem) {
                TaskListItem item = (TaskListItem) mDatas.get(i);
                if (needDeleteId == item.taskId) {
                    CommonSPUtils.setNeedDeleteTaskId(0L);
                    mDatas.remove(item);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
        checkAndRefresh();
    }

    /**
     * Removes the first row whose taskId matches, after passing that item to
     * DownloadTaskManager.checkAndDeleteTask. With needDelDB, the item is also deleted through
     * CommonUtils.dbManager(). A DbException is only printed, so the row still leaves the list. A
     * null list or an id of zero or less returns without change.
     */
    public void removeByTaskId(long taskId, boolean needDelDB) {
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
                    if (needDelDB) {
                        try {
                            CommonUtils.dbManager().delete(item);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    mDatas.remove(obj);
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
        checkAndRefresh();
    }

    private void checkAndRefresh() {
        // A single remaining CommonListEndBean means every task row is gone. For example, [task,
        // end] shrinks to [end] after one removal, so the listener is asked to reload. An empty
        // list does not trigger it.
        if (mDatas.size() == 1 && (mDatas.get(0) instanceof CommonListEndBean)) {
            if (iListEmptyListener != null) {
                iListEmptyListener.refresh();
            }
        }
    }

    public void setItemClickListener(View convertView, final TaskListItem item) {
        setItemClickListener(convertView, item, null);
    }

    /**
     * The URL is built at tap time. For source my_browse, a URL whose text contains source
     * anywhere has that key set to my_browse by changeParamForKey. Otherwise ?source=my_browse is
     * appended, or &source=my_browse if a ? is already present; for example, a/b becomes
     * a/b?source=my_browse. The task id from the callback removes the row, with a database delete
     * only for my_browse.
     */
    public void setItemClickListener(
            View convertView, final TaskListItem item, final String source) {
        convertView.setOnClickListener(
                v -> {
                    String schemeUrl = item.schemeUrl;
                    if ("my_browse".equals(source)) {
                        if (schemeUrl.contains("source")) {
                            schemeUrl = CommonSchemeUtil.getInstance().changeParamForKey(schemeUrl, "source", "my_browse");
                        } else {
                            if (schemeUrl.contains("?")) {
                                schemeUrl += "&source=" + source;
                            } else {
                                schemeUrl += "?source=" + source;
                            }
                        }
                    }
                    CommonSchemeUtil.getInstance().initData(mContext, schemeUrl).schemeProcessing(new ITaskClickListener<Long>() {
                        @Override
                        public void callback(Long taskId) {
                            super.callback(taskId);
                            removeByTaskId(taskId, "my_browse".equals(source));
                        }
                    });
                });
    }

    public void setIListEmptyListener(IListEmptyListener iListEmptyListener) {
        this.iListEmptyListener = iListEmptyListener;
    }
}
