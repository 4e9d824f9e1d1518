/*
 * Callback pair for a task-card load: onSuccess receives the built card, onError the numeric code
 * and message.
 */
package com.elrerel.lib.external.interfaces;

import com.elrerel.lib.module.bean.task.card.TaskCardImp;

/**
 * NativeCard.loadTaskCard's answer: the card, or an error code (100001 no data, 100002 request
 * failed) with its message.
 */
public interface TaskCardListener {
    void onSuccess(TaskCardImp taskCard);

    void onError(int code, String msg);
}
