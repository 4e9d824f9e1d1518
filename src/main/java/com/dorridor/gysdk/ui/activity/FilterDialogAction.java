/*
 * Title-bar action on GYMainActivity that opens FilterDialog with every known label and the
 * current selection, and on confirm rebuilds taskList from allTasks before calling refreshList. It
 * reads and writes the activity's selectedLabel, allLabels, allTasks and taskList fields directly,
 * so allLabels must be non-null by the first click.
 */
package com.dorridor.gysdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dorridor.gysdk.ui.component.titlebar.TitleBarAction;

import filter.FilterDialog;

import java.util.ArrayList;

public final class FilterDialogAction extends TitleBarAction {

    public final GYMainActivity activity;

    public FilterDialogAction(GYMainActivity activity, int resId) {
        super(resId);
        this.activity = activity;
    }

    @Override
    public final void onClick() {
        // Copied into an ArrayList because Bundle.putStringArrayList needs one; the label order
        // follows the set's iteration order.
        ArrayList<String> tags = new ArrayList<>(activity.allLabels);
        String filter = activity.selectedLabel;

        // 弹出弹窗
        FilterDialog filterDialog = new FilterDialog();
        Bundle bundle = new Bundle();
        bundle.putString("filter", filter);
        bundle.putStringArrayList("tags", tags);
        filterDialog.setArguments(bundle);
        filterDialog.confirmListener = label -> {
            Log.d("GYMainActivity", "onConfirmClick: filter=" + label);
            // TextUtils.equals treats two nulls as equal, so confirming the same label, or no
            // label when none is set, leaves the list untouched.
            if (TextUtils.equals(activity.selectedLabel, label)) {
                //没有变化
            } else if (TextUtils.isEmpty(label)) {
                activity.selectedLabel = "";
                if (activity.taskList != null) {
                    activity.taskList.clear();
                }
                // This is a copy, not allTasks itself, because the filter branch clears
                // taskList in place and would otherwise empty the full list.
                activity.taskList = new ArrayList<>(activity.allTasks);
                activity.refreshList();
            } else {
                // The label is stored before the loop because the loop matches tasks against
                // selectedLabel.
                activity.selectedLabel = label;
                if (activity.taskList != null) {
                    activity.taskList.clear();
                }
                if (TextUtils.isEmpty(activity.selectedLabel)) {
                    activity.taskList = activity.allTasks;
                    activity.refreshList();
                } else {
                    // Keeps the order of allTasks: with tasks A{x,y}, B{y}, C{z} and label y,
                    // taskList becomes [A, B].
                    for (int i = 0; i < activity.allTasks.size(); i++) {
                        Log.d("GYMainActivity", "onConfirmClick: for " + i);
                        if (activity.allTasks.get(i).labelSet().contains(activity.selectedLabel)) {
                            Log.d("GYMainActivity", "onConfirmClick: >> " + activity.allTasks.get(i).getTaskName());
                            activity.taskList.add(activity.allTasks.get(i));
                        }
                    }
                    activity.refreshList();
                }
            }
        };
        filterDialog.show(activity.getSupportFragmentManager(), "dialog-top_filter");
    }
}
