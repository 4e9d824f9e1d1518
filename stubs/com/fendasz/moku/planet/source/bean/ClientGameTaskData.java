// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the detail of a game (cpl) task.
package com.fendasz.moku.planet.source.bean;

public class ClientGameTaskData {

    private Integer taskDataId;
    private String name;
    private Integer applyStatus;

    public Integer getTaskDataId() {
        return taskDataId;
    }

    public void setTaskDataId(Integer taskDataId) {
        this.taskDataId = taskDataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(Integer applyStatus) {
        this.applyStatus = applyStatus;
    }
}
