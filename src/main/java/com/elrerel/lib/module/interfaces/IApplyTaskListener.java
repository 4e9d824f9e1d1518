/*
 * Apply result: the fetched TaskDetail on success, and no data on failure.
 */
package com.elrerel.lib.module.interfaces;

import com.elrerel.lib.module.bean.detail.TaskDetail;

public interface IApplyTaskListener {
    void applySuccess(TaskDetail taskDetail);

    void applyFailure();
}
