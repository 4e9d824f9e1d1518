package com.elrerel.lib.module.utils.scheme;

/**
 * Callback of a task row's scheme: callback(taskId) when the task is gone, requestSuccess() when
 * its page opened. Both do nothing unless overridden.
 */
public abstract class ITaskClickListener<T> implements ISchemeCallback<T> {

    @Override
    public void callback(T taskId) {
    }

    public void requestSuccess() {
    }
}
