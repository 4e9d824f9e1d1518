/*
 * Either field may be filled on a given call: resultList as plain text lines, or info with taskId
 * and redirectSchemeUrl.
 */
package com.elrerel.lib.module.bean.task;

import java.util.List;

/**
 * 取消任务: reasons, or the result after a cancel
 */
public class CancelTaskInfo {

    public List<String> resultList;
    public CancelResult info;

    public static class CancelResult {
        public long taskId;
        public String redirectSchemeUrl;
    }
}
