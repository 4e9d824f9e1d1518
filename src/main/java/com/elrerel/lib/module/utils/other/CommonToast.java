package com.elrerel.lib.module.utils.other;

import com.elrerel.lib.module.utils.toast.RtToastUtils;

/**
 * 提示
 */
public class CommonToast {

    public static void show(String text) {
        RtToastUtils.show(text);
    }
}
