/*
 * Keeps the browse history of tasks in the local database. saveClickTask stamps the item with the
 * current time and saves or updates it, so the records page can list the stored items.
 */
package com.elrerel.lib.module.services.record;

import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.ex.DbException;

/**
 * Browse history: each opened or applied task is stored with its click time for the records page.
 */
public class RecordManager {

    public static void saveClickTask(TaskListItem history) {
        if (history == null) {
            return;
        }
        // Stamped on the item itself before saving, so the caller's object carries the same time
        // as the stored row.
        history.clickTime = System.currentTimeMillis();
        try {
            CommonUtils.dbManager().saveOrUpdate(history);
        } catch (DbException e) {
            // A database failure is printed and swallowed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
