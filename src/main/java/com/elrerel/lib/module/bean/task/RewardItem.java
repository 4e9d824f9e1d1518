/*
 * One reward row made of a title and a subtitle.
 */
package com.elrerel.lib.module.bean.task;

/**
 * 奖励列
 */
public class RewardItem {

    public String title;
    public String subtitle;
}
