/*
 * Response model for the collect and shield lists; data.taskList holds the rows as TaskListItem,
 * the same row type the task list uses.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonResult;
import java.util.List;
import java.util.Map;

/**
 * 收藏/屏蔽列表响应
 */
public class TaskCollectData extends CommonResult {

    public CollectList data;

    public CollectList getData() {
        return data;
    }

    public static class CollectList {
        /**
         * Keys and values are untyped Objects, so no field of this map is checked here.
         */
        public Map<Object, Object> feedback;
        public List<TaskListItem> taskList;

        public Map<Object, Object> getFeedback() {
            return feedback;
        }

        public List<TaskListItem> getTaskList() {
            return taskList;
        }
    }
}
