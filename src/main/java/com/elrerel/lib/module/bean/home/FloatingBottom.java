/*
 * Bottom card model: an image, three text lines, a right-hand button, a countdown and a scheme to
 * open.
 */
package com.elrerel.lib.module.bean.home;

import com.elrerel.lib.module.bean.common.CommonButtonBean;

/**
 * 底部试玩卡片 (countdown in seconds)
 */
public class FloatingBottom {

    public String imageUrl;
    public String title;
    public String subtitle;
    public String rightTitle;
    public CommonButtonBean rightButton;
    public int countdown;
    public String schemeUrl;
}
