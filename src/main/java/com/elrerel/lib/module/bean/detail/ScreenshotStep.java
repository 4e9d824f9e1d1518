/*
 * Single-field wrapper; getStepList returns the stored list itself, or null if it was never set.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.List;

/**
 * The steps of a screenshot task.
 */
public class ScreenshotStep {

    public List<ScreenshotStepItem> stepList;

    public List<ScreenshotStepItem> getStepList() {
        return stepList;
    }
}
