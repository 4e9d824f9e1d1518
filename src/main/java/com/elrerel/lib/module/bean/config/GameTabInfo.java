/*
 * Home task tab pairing a display title with a channel string; the empty constructor leaves both
 * fields null.
 */
package com.elrerel.lib.module.bean.config;

/**
 * 首页任务分类
 */
public class GameTabInfo {

    public String title;
    public String channel;

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public GameTabInfo() {
    }

    public GameTabInfo(String title, String channel) {
        this.title = title;
        this.channel = channel;
    }
}
