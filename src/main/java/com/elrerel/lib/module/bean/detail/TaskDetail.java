/*
 * Holds one task and routes it to its page. jumpTargetPage chooses the page from the task type:
 * download tasks go to DownloadTaskManager, H5 browser, search and game tasks go to their own
 * activities, and every other type goes to the screenshot page.
 */
package com.elrerel.lib.module.bean.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.page.detail.DetailGameActivity;
import com.elrerel.lib.page.detail.DetailH5Activity;
import com.elrerel.lib.page.detail.DetailScreenshotActivity;
import com.elrerel.lib.page.detail.DetailSearchActivity;
import com.elrerel.lib.page.detail.DownloadTaskManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A task as the detail, apply and refresh requests return it: its state, its type and the page model
 * {@code info} (JSON of TaskDetailInfo, TaskDetailH5 or TaskDetailDialogInfo, by type).
 */
public class TaskDetail {

    /** Type of the game tasks (no constant in ElreRelPageConfig.TASK_TYPE). */
    public static final String TYPE_GAME = "game";

    public long taskId;
    public String taskType;
    public String taskState;
    public String info;
    public TaskListItem history;

    /**
     * needDel and normal compare against ElreRelPageConfig constants, so a null taskState makes
     * both false.
     */
    public boolean needDel() {
        return ElreRelPageConfig.TASK_STATE.NEED_DEL.equals(taskState);
    }

    public boolean normal() {
        return ElreRelPageConfig.TASK_STATE.NORMAL.equals(taskState);
    }

    /**
     * Opens the page this task's type asks for, handing it {@code info} (URL-encoded, as the pages
     * read it). A download task opens the download dialog instead. type (the scheme's) is used
     * only when the task carries no type.
     */
    public void jumpTargetPage(Context context, String taskId, String type) {
        // Nothing opens without a context or a page model.
        if (context == null || TextUtils.isEmpty(info)) return;
        // Example: taskType "" with type "game" gives pageType "game", which opens
        // DetailGameActivity.
        String pageType = TextUtils.isEmpty(taskType) ? type : taskType;
        if (ElreRelPageConfig.TASK_TYPE.DOWNLOAD.equals(pageType)) {
            DownloadTaskManager.jumpDownloadDetail(context, pageType, info);
            return;
        }
        Class<?> page;
        if (ElreRelPageConfig.TASK_TYPE.H5_BROWSER.equals(pageType)) {
            page = DetailH5Activity.class;
        } else if (ElreRelPageConfig.TASK_TYPE.SEARCH.equals(pageType)
                || ElreRelPageConfig.TASK_TYPE.SEARCH_SCREENSHOT.equals(pageType)) {
            page = DetailSearchActivity.class;
        } else if (TYPE_GAME.equals(pageType)) {
            page = DetailGameActivity.class;
        } else {
            // Unknown or null types fall through to the screenshot page, so a new type opens there
            // until a branch is added for it.
            page = DetailScreenshotActivity.class;
        }
        Intent intent = new Intent(context, page);
        try {
            intent.putExtra("info", URLEncoder.encode(info, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // This is the caller's string, not this.taskId, so the page receives whatever id the
        // caller passed.
        intent.putExtra("taskId", taskId);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
