/*
 * Wraps the card view so the host can take it as a plain View and ask how many tasks it lists.
 */
package com.elrerel.lib.module.bean.task.card;

import android.view.View;

import com.elrerel.lib.external.widgets.TaskListCardView;

/**
 * 任务卡片: what NativeCard hands the host, which adds getCardView() to its own layout.
 */
public class TaskCardImp {

    private final TaskListCardView cardView;

    public TaskCardImp(TaskListCardView cardView) {
        this.cardView = cardView;
    }

    public View getCardView() {
        return cardView;
    }

    /** How many tasks the card shows. */
    public int getTaskCount() {
        // A null view counts as zero tasks instead of throwing.
        return cardView == null ? 0 : cardView.getItemCount();
    }
}
