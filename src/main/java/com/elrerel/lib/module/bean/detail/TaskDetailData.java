/*
 * Unlike the other response beans, it does not extend CommonResult, so it has no code or msg
 * fields of its own.
 */
package com.elrerel.lib.module.bean.detail;

import com.elrerel.lib.module.xutils.helper.JsonResponseParser;
import com.elrerel.lib.module.xutils.http.annotation.HttpResponse;

/**
 * Response of the detail and apply requests.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TaskDetailData {

    public TaskDetail data;
}
