/*
 * Single-field wrapper; getUploadInfoList returns the stored list itself, or null when absent.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.List;

/**
 * What a screenshot task asks the user to upload or fill in.
 */
public class ScreenshotUpload {

    public List<UploadInfo> uploadInfoList;

    public List<UploadInfo> getUploadInfoList() {
        return uploadInfoList;
    }
}
