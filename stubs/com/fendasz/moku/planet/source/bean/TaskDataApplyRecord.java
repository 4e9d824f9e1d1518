// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// a user's application for a task and its status (see ApiDataHelper for the values).
package com.fendasz.moku.planet.source.bean;

public class TaskDataApplyRecord {

    private Integer taskDataId;
    private Integer status;

    public Integer getTaskDataId() {
        return taskDataId;
    }

    public void setTaskDataId(Integer taskDataId) {
        this.taskDataId = taskDataId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
