/*
 * Lobby task model holding an id, texts, an image, a reward, promotion and task types, a scheme
 * and tags; the getters expose every field except taskId and schemeUrl.
 */
package com.elrerel.lib.module.bean.task;

import java.util.List;

/**
 * 大厅任务
 */
public class TaskItem {

    public long taskId;
    public String title;
    public String desc;
    public String imageUrl;
    public String reward;
    public String promotionType;
    public String taskType;
    public String schemeUrl;
    /**
     * Tags arrive here as plain strings, whereas TaskListItem keeps button beans plus JSON text.
     */
    public List<String> tagList;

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

    public String getPromotionType() {
        return promotionType;
    }

    public String getTaskType() {
        return taskType;
    }

    public List<String> getTagList() {
        return tagList;
    }
}
