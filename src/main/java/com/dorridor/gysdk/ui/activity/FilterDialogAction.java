package com.dorridor.gysdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.ui.component.titlebar.TitleBarAction;

import filter.FilterDialog;

import java.util.ArrayList;

/**
 * Title bar button that opens the label filter. The dialog gets the current label as "filter" and
 * every known label as "tags".
 */
public final class FilterDialogAction extends TitleBarAction {

    public final GYMainActivity activity;

    public FilterDialogAction(GYMainActivity activity, int resId) {
        super(resId);
        this.activity = activity;
    }

    @Override
    public final void onClick() {
        ArrayList<String> tags = new ArrayList<>(activity.requestedIds);
        String filter = activity.taskId;

        // 弹出弹窗
        FilterDialog filterDialog = new FilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("filter", filter);
        bundle.putStringArrayList("tags", tags);
        filterDialog.setArguments(bundle);
        // An unchanged label does nothing. An empty one restores all pending tasks. Otherwise only
        // pending tasks whose labels contain it are kept.
        filterDialog.confirmListener = taskId -> {
            Log.d("GYMainActivity", "onConfirmClick: filter=" + taskId);
            if (TextUtils.equals(activity.taskId, taskId)) {
                //没有变化
            } else if (TextUtils.isEmpty(taskId)) {
                activity.taskId = "";
                if (activity.taskList != null) {
                    activity.taskList.clear();
                }
                // This is a copy, not pendingList itself, because the filter branch clears
                // taskList in place and would otherwise empty the full list.
                activity.taskList = new ArrayList<>(activity.pendingList);
                activity.refreshList();
            } else {
                activity.taskId = taskId;
                if (activity.taskList != null) {
                    activity.taskList.clear();
                }
                if (TextUtils.isEmpty(activity.taskId)) {
                    activity.taskList = activity.pendingList;
                    activity.refreshList();
                } else {
                    for (int i = 0; i < activity.pendingList.size(); i++) {
                        Log.d("GYMainActivity", "onConfirmClick: for " + i);
                        if (((TaskData) activity.pendingList.get(i)).labelSet().contains(activity.taskId)) {
                            Log.d("GYMainActivity", "onConfirmClick: >> " + ((TaskData) activity.pendingList.get(i)).getTaskName());
                            activity.taskList.add((TaskData) activity.pendingList.get(i));
                        }
                    }
                    activity.refreshList();
                }
            }
        };
        filterDialog.show(activity.getSupportFragmentManager(), "dialog-top_filter");
    }
}
