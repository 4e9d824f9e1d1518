/*
 * Data with getters only: a registered flag, the device id string, tips for before and after
 * registration, the registration steps and service text, one button, and the parameter strings of
 * a registered account.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import java.util.List;

/**
 * The user's game account state for a game task.
 */
public class TaskUserInfo {

    public boolean registered;
    public String deviceId;
    public String registerBeforeTip;
    public String registerAfterTip;
    public String registerStep;
    public String serviceTip;
    public CommonButtonBean buttonInfo;
    /**
     * A list of plain strings; it may be null.
     */
    public List<String> registeredParams;

    public boolean isRegistered() {
        return registered;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getRegisterBeforeTip() {
        return registerBeforeTip;
    }

    public String getRegisterAfterTip() {
        return registerAfterTip;
    }

    public String getRegisterStep() {
        return registerStep;
    }

    public String getServiceTip() {
        return serviceTip;
    }

    public CommonButtonBean getButtonInfo() {
        return buttonInfo;
    }

    public List<String> getRegisteredParams() {
        return registeredParams;
    }
}
