/*
 * Rank row of two strings; buildData fills in a fixed masked user name and a reward amount.
 */
package com.elrerel.lib.module.bean.detail;

/**
 * One row of a sprint task's rank list.
 */
public class DetailGameTaskRank {

    public String title;
    public String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** A sample row for the built-in test lists. */
    public static DetailGameTaskRank buildData() {
        // Returns a new instance on each call, so sample rows can be edited independently.
        DetailGameTaskRank rank = new DetailGameTaskRank();
        rank.title = "用户***";
        rank.desc = "+1元";
        return rank;
    }
}
