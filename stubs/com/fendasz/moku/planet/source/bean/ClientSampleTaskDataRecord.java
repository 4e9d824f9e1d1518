// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the record of a task the user applied for.
package com.fendasz.moku.planet.source.bean;

public class ClientSampleTaskDataRecord {

    private Integer taskDataId;
    private String name;
    private Integer status;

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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
