// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// the detail of a task; classify tells its kind (cpa, h5, cpl).
package com.fendasz.moku.planet.source.bean;

public class ClientDetailTaskData {

    private Integer taskDataId;
    private String name;
    private String classify;
    private Integer surplusNum;
    private String url;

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
}
