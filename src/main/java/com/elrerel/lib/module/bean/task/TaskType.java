/*
 * Style of a task-type label: the label text, a begin colour and an end colour, and a text colour,
 * all as int colours.
 */
package com.elrerel.lib.module.bean.task;

/**
 * 任务类型标签样式
 */
public class TaskType {

    public String text;
    public int textColor;
    public int beginColor;
    public int endColor;

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBeginColor() {
        return beginColor;
    }

    public int getEndColor() {
        return endColor;
    }

    /**
     * The arguments come in the order text, begin, end, then text colour, which differs from the
     * field order; swapping them changes the look without raising any error.
     */
    public static TaskType buildData(String text, int beginColor, int endColor, int textColor) {
        TaskType type = new TaskType();
        type.text = text;
        type.beginColor = beginColor;
        type.endColor = endColor;
        type.textColor = textColor;
        return type;
    }
}
