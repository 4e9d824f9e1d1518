// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// a task as the task list shows it.
package com.fendasz.moku.planet.source.bean;

public class ClientSampleTaskData {

    private Integer taskDataId;
    private String name;
    private String classify;
    private Boolean cpl;
    private Boolean easy;
    private Integer easyTaskType;
    private Integer surplusNum;
    private String url;
    private Integer gateType;
    private Integer taskType;
    private TaskDataApplyRecord taskDataApplyRecord;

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

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public Boolean getCpl() {
        return cpl;
    }

    public void setCpl(Boolean cpl) {
        this.cpl = cpl;
    }

    public Boolean getEasy() {
        return easy;
    }

    public void setEasy(Boolean easy) {
        this.easy = easy;
    }

    public Integer getEasyTaskType() {
        return easyTaskType;
    }

    public void setEasyTaskType(Integer easyTaskType) {
        this.easyTaskType = easyTaskType;
    }

    public Integer getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(Integer surplusNum) {
        this.surplusNum = surplusNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getGateType() {
        return gateType;
    }

    public void setGateType(Integer gateType) {
        this.gateType = gateType;
    }

    public Integer getTaskType() {
        return taskType;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public TaskDataApplyRecord getTaskDataApplyRecord() {
        return taskDataApplyRecord;
    }

    public void setTaskDataApplyRecord(TaskDataApplyRecord taskDataApplyRecord) {
        this.taskDataApplyRecord = taskDataApplyRecord;
    }
}
