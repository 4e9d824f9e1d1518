/*
 * Reports a task id together with whether that task is collected.
 */
package com.elrerel.lib.module.interfaces;

public interface ICollectListener {
    void result(long taskId, boolean collected);
}
