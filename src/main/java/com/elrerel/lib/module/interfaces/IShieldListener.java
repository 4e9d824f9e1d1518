/*
 * Reports a task id together with whether that task is shielded.
 */
package com.elrerel.lib.module.interfaces;

public interface IShieldListener {
    void result(long taskId, boolean shielded);
}
