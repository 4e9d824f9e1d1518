/*
 * Text entry for a task submission: the step it answers and the typed input, set through setters.
 */
package com.elrerel.lib.module.bean.task;

/**
 * 提交的输入项
 */
public class CommitInputInfo {

    public String step;
    public String input;

    public void setStep(String step) {
        this.step = step;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
