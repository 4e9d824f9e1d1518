/*
 * Search steps reuse UploadInfo as their item type; the list may be null.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.List;

/**
 * The steps of a search task.
 */
public class SearchStep {

    public List<UploadInfo> stepList;

    public List<UploadInfo> getStepList() {
        return stepList;
    }
}
