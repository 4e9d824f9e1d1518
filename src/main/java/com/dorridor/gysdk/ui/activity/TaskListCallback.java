package com.dorridor.gysdk.ui.activity;

import android.widget.Toast;

import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.result.ApiResult;

import app.http.ApiCallback;
import task.TaskComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Replaces the task lists with the fetched data.
 */
public final class TaskListCallback extends ApiCallback {

    public final GYMainActivity activity;

    public TaskListCallback(GYMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        List data = (List) apiResult.getData();
        // A success without a list means no tasks.
        if (data == null) {
            data = new ArrayList();
        }
        if (data != null && !data.isEmpty()) {
            // Sorted before both lists are built, so the full list and the shown list share
            // TaskComparator's order.
            Collections.sort(data, new TaskComparator());
        }
        // allLabels is rebuilt as the union of every task's labels, which the filter dialog
        // offers.
        HashSet allLabels = activity.allLabels;
        if (allLabels != null) {
            allLabels.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            activity.allLabels.addAll(((TaskData) data.get(i)).labelSet());
        }
        List taskList = activity.taskList;
        if (taskList != null) {
            taskList.clear();
        }
        // allTasks keeps all tasks. taskList is a separate copy because the filter clears it in
        // place.
        activity.allTasks = data;
        activity.taskList = new ArrayList<>(data);
        activity.refreshList();
    }

    @Override
    public final void onError(int code, String message, ApiResult apiResult) {
        Toast.makeText(activity, code + " " + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onFinish() {
        activity.hideLoading();
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.finishRefresh();
        }
    }
}
