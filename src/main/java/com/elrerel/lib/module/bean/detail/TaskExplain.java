/*
 * Explanation section: desc text, a qrCode string, one optional right button and a list of bottom
 * buttons, all read-only through getters.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import java.util.List;

/**
 * Task explanation: text, QR code and buttons.
 */
public class TaskExplain {

    public String desc;
    /**
     * Kept as a plain string; nothing here renders it.
     */
    public String qrCode;
    public CommonButtonBean rightButton;
    public List<CommonButtonBean> bottomButtons;

    public String getDesc() {
        return desc;
    }

    public String getQrCode() {
        return qrCode;
    }

    public CommonButtonBean getRightButton() {
        return rightButton;
    }

    public List<CommonButtonBean> getBottomButtons() {
        return bottomButtons;
    }
}
