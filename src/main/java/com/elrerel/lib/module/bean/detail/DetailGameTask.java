/*
 * Sub-task data: text fields, a finished flag and an optional rank list, filled either by
 * deserialisation or by buildData.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.List;

/**
 * A sub-task of a game task.
 */
public class DetailGameTask {

    public String title;
    public String subtitle;
    public String desc;
    public boolean finished;
    public List<DetailGameTaskRank> rankList;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isFinished() {
        return finished;
    }

    public List<DetailGameTaskRank> getRankList() {
        return rankList;
    }

    /**
     * Factory for sub-tasks built in code; it stores rankList by reference, so later changes to
     * that list show here.
     */
    public static DetailGameTask buildData(String title, String subtitle, String desc, boolean finished, List<DetailGameTaskRank> rankList) {
        DetailGameTask task = new DetailGameTask();
        task.title = title;
        task.subtitle = subtitle;
        task.desc = desc;
        task.finished = finished;
        task.rankList = rankList;
        return task;
    }
}
