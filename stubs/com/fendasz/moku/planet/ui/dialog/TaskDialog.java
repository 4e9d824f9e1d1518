// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// its task dialog. It lists the tasks of the first page; tapping one opens its detail screen and closes the
// dialog (isMain false), the close button or back closes it from the list itself (isMain true).
package com.fendasz.moku.planet.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendasz.moku.planet.entity.ApiDataCallBack;
import com.fendasz.moku.planet.entity.TaskDetail;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.ApiDataHelper;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskData;
import com.fendasz.moku.planet.source.bean.ClientSampleTaskDataList;
import com.fendasz.moku.planet.utils.LogUtils;

public class TaskDialog extends Dialog {

    public interface OnDialogClosed {
        void onClosed(boolean isMain);
    }

    public static final String CLOSE_TAG = "moku_close";
    private final LinearLayout rows;
    private OnDialogClosed onDialogClosed;
    private boolean destroyed;

    public TaskDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        TextView title = new TextView(context);
        title.setText("Moku tasks");
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        Button close = new Button(context);
        close.setText("Close");
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(v -> close(true));
        content.addView(title);
        content.addView(rows);
        content.addView(close);
        setContentView(content);
        setOnCancelListener(d -> notifyClosed(true));
        loadTasks();
    }

    public void setOnDialogClosed(OnDialogClosed onDialogClosed) {
        this.onDialogClosed = onDialogClosed;
    }

    /** The page is shown again: the list is reloaded. */
    public void onRestart() {
        if (!destroyed) {
            loadTasks();
        }
    }

    /** The page is gone: the dialog goes without a close callback. */
    public void onDestroy() {
        destroyed = true;
        dismiss();
    }

    private void close(boolean isMain) {
        dismiss();
        notifyClosed(isMain);
    }

    private void notifyClosed(boolean isMain) {
        if (onDialogClosed != null) {
            onDialogClosed.onClosed(isMain);
        }
    }

    private void loadTasks() {
        try {
            ApiDataHelper.getInstance(getContext()).getTaskList(getContext(), 1, 20, new ApiDataCallBack<ClientSampleTaskDataList>() {
                @Override
                public void success(int code, ClientSampleTaskDataList data) {
                    rows.removeAllViews();
                    for (ClientSampleTaskData task : data.getList()) {
                        addRow(task);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    showMessage(msg);
                }
            });
        } catch (MokuException e) {
            showMessage(e.getMessage());
        }
    }

    private void addRow(ClientSampleTaskData task) {
        TextView row = new TextView(getContext());
        row.setPadding(0, 16, 0, 16);
        row.setText(task.getName() + " (" + task.getClassify() + ", " + task.getSurplusNum() + " left)");
        row.setTag(task.getTaskDataId());
        row.setOnClickListener(v -> {
            try {
                MokuHelper.startMokuDetailActivity(getContext(), new TaskDetail.Builder(task.getTaskDataId())
                        .cpl(task.getCpl()).easy(task.getEasy()).url(task.getUrl()).taskType(task.getTaskType()).builder());
                close(false);
            } catch (MokuException e) {
                LogUtils.logE("TaskDialog", e.getMessage());
            }
        });
        rows.addView(row);
    }

    private void showMessage(String msg) {
        rows.removeAllViews();
        TextView text = new TextView(getContext());
        text.setText(msg);
        rows.addView(text);
    }
}
