/*
 * Response model for task cancellation; data holds the CancelTaskInfo.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 取消任务响应
 */
public class CancelTaskData extends CommonResult {

    public CancelTaskInfo data;
}
