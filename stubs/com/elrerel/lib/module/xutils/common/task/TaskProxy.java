// Stand-in for xUtils3's org.xutils.common.task.TaskProxy: the Cancelable handed back for a running
// HTTP task, which gives access to the task itself.
package com.elrerel.lib.module.xutils.common.task;

import com.elrerel.lib.module.xutils.common.Callback;

public class TaskProxy implements Callback.Cancelable {

    private final Callback.Cancelable task;

    public TaskProxy(Callback.Cancelable task) {
        this.task = task;
    }

    public Callback.Cancelable getTask() {
        return task;
    }

    @Override
    public void cancel() {
        task.cancel();
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
}
