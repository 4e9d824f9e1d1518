/*
 * One floating button: its image, the scheme it opens, a countdown and an unread count.
 */
package com.elrerel.lib.module.bean.home;

/**
 * 悬浮按钮 (countdown in seconds)
 */
public class FloatingButton {

    public String imageUrl;
    public String schemeUrl;
    public int countdown;
    public int unread;
}
