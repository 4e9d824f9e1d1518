/*
 * Debounces edits to a step's input field and saves the text to TaskCache once typing pauses for
 * 500 ms. The watcher shares mainHandler, pendingTask and lastGatherText with its StepItemView.
 * Each edit cancels the previous pending save and posts a new one only when the trimmed text
 * differs from the last saved text.
 */
package app.task3;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;

import app.task.TaskCache;

public final class StepInputWatcher implements TextWatcher {
    public final StepItemView item;

    public StepInputWatcher(StepItemView item) {
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // strip() trims leading and trailing whitespace, so whitespace-only changes at the ends
        // are not saved.
        String inputText = editable.toString().strip();
        Log.d("GYTaskStepItem", "afterTextChanged: " + inputText);
        this.item.mainHandler.removeCallbacks(this.item.pendingTask);//将之前未执行的保存任务取消，等待最新的输入稳定
        // Returning to the last saved text saves nothing, and the earlier pending save has already
        // been removed.
        if (TextUtils.equals(inputText, this.item.lastGatherText)) {
            return;
        }
        this.item.pendingTask = () -> {
            Log.d("GYTaskStepItem", "afterTextChanged -> inputRunnable: save...");
            // The text is read again when the task runs. Any later edit would have cancelled this
            // task, so it equals inputText.
            this.item.step.setGatherText(editable.toString().strip());
            TaskCache.getInstance().saveOrUpdateStep(this.item.getContext(), this.item.taskData.getTaskId(), this.item.step);
            // lastGatherText changes only after the save has been issued.
            this.item.lastGatherText = inputText;
        };
        // For example, typing "a" at 0 ms and "ab" at 300 ms cancels the first save, and only "ab"
        // is saved at 800 ms.
        this.item.mainHandler.postDelayed(this.item.pendingTask, 500);
    }
}
