/*
 * Holds the list of floating buttons and the single bottom card together.
 */
package com.elrerel.lib.module.bean.home;

import java.util.List;

/**
 * 悬浮菜单与试玩卡片
 */
public class FloatingInfo {

    public List<FloatingButton> floatingButtons;
    public FloatingBottom bottomCardInfo;
}
