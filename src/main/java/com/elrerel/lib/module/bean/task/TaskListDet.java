/*
 * result holds the page's TaskListItem rows; feedback is an untyped map.
 */
package com.elrerel.lib.module.bean.task;

import java.util.List;
import java.util.Map;

/**
 * 任务列表: feedback is handed back for the next page
 */
public class TaskListDet {

    public Map<Object, Object> feedback;
    public List<TaskListItem> result;
}
