/*
 * Mutable progress holder; setProgress stores any int without clamping, so keeping it within
 * 0..100 is up to the caller.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * Progress of a game task (0..100) with its text.
 */
public class TaskProgress {

    public int progress;
    public String desc;

    public int getProgress() {
        return progress;
    }

    public String getDesc() {
        return desc;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
