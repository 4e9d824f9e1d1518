/*
 * Response model for one page of a task list; data holds the rows and the feedback map.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 任务列表响应
 */
public class TaskList extends CommonResult {

    public TaskListDet data;
}
