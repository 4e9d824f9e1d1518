/*
 * Extra button data holding a countdown length; it is Serializable so it can travel inside a
 * TaskListItem.
 */
package com.elrerel.lib.module.bean.task;

import java.io.Serializable;

/**
 * 按钮附加信息
 */
public class ButtonRefInfo implements Serializable {

    public long countDownSeconds;

    public long getCountDownSeconds() {
        return countDownSeconds;
    }
}
