/*
 * Two fields with getters only: the refusal text in result, and an optional right button that is
 * null when absent.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.bean.common.CommonButtonBean;

/**
 * Why the last submission was refused, with an optional button.
 */
public class VerifyError {

    public String result;
    public CommonButtonBean rightButton;

    public String getResult() {
        return result;
    }

    public CommonButtonBean getRightButton() {
        return rightButton;
    }
}
