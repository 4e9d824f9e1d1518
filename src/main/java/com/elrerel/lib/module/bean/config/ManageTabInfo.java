/*
 * Task-management tab pairing a display title with a channel string; the empty constructor leaves
 * both fields null.
 */
package com.elrerel.lib.module.bean.config;

/**
 * 任务管理分类
 */
public class ManageTabInfo {

    public String title;
    public String channel;

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public ManageTabInfo() {
    }

    public ManageTabInfo(String title, String channel) {
        this.title = title;
        this.channel = channel;
    }
}
