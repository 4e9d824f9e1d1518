/*
 * Wraps a TaskFinishInfo payload in the common result fields of CommonResult.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.bean.common.CommonResult;

/**
 * 完成/提交任务响应
 */
public class TaskFinishData extends CommonResult {

    public TaskFinishInfo data;
}
