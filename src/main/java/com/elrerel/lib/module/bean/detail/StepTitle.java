/*
 * Base for step items such as ScreenshotStepItem: stepNum is a string, not a number, and only
 * stepNum and title have setters.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import java.util.List;

/**
 * Number, title and buttons of a task step.
 */
public class StepTitle {

    public String stepNum;
    public String title;
    /**
     * The buttons and copyFun are read-only here, and each may be null when a step has none.
     */
    public List<CommonButtonBean> bottomButtons;
    public CopyFun copyFun;

    public String getStepNum() {
        return stepNum;
    }

    public String getTitle() {
        return title;
    }

    public List<CommonButtonBean> getBottomButtons() {
        return bottomButtons;
    }

    public CopyFun getCopyFun() {
        return copyFun;
    }

    public void setStepNum(String stepNum) {
        this.stepNum = stepNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
