/*
 * One row used both by the task lists and by the local history store: the annotated fields are
 * stored columns, and the other fields live only in memory. It is Serializable, so a row can be
 * passed whole together with its ButtonRefInfo.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.xutils.db.annotation.Column;
import com.elrerel.lib.module.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表行, also a browse record in table task_history (keyed by taskId, newest clickTime
 * first). tags is the parsed tag list; tagList the same tags as JSON text ([{"title":..}]).
 */
@Table(name = "task_history")
public class TaskListItem implements Serializable {

    /**
     * The caller supplies the key because autoGen is false, so two rows with the same taskId
     * address one record.
     */
    @Column(name = "taskId", isId = true, autoGen = false)
    public long taskId;
    @Column(name = "title")
    public String title;
    @Column(name = "desc")
    public String desc;
    @Column(name = "imageUrl")
    public String imageUrl;
    @Column(name = "reward")
    public String reward;
    @Column(name = "schemeUrl")
    public String schemeUrl;
    @Column(name = "taskType")
    public String taskType;
    @Column(name = "stateName")
    public String stateName;
    @Column(name = "tagList")
    public String tagList;
    @Column(name = "clickTime")
    public long clickTime;

    /**
     * tags, buttonInfo and refInfo have no column and are not part of a stored row; only tagList
     * keeps the tags across a save.
     */
    public List<CommonButtonBean> tags;
    public CommonButtonBean buttonInfo;
    public ButtonRefInfo refInfo;

    public long getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getReward() {
        return reward;
    }

    public String getStateName() {
        return stateName;
    }

    public String getTagList() {
        return tagList;
    }

    public CommonButtonBean getButtonInfo() {
        return buttonInfo;
    }

    public ButtonRefInfo getRefInfo() {
        return refInfo;
    }
}
