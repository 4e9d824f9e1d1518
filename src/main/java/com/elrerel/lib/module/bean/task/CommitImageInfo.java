/*
 * Image entry for a task submission.
 */
package com.elrerel.lib.module.bean.task;

import com.elrerel.lib.module.ali.bean.ImageInfo;

/**
 * 提交的图片项
 */
public class CommitImageInfo {

    public String key;
    public String imageUrl;
    public int width;
    public int height;

    /**
     * Copies the key, url and size of an ImageInfo into a new object; a null imageInfo throws
     * NullPointerException.
     */
    public static CommitImageInfo buildData(ImageInfo imageInfo) {
        CommitImageInfo info = new CommitImageInfo();
        info.key = imageInfo.key;
        info.imageUrl = imageInfo.imageUrl;
        info.width = imageInfo.width;
        info.height = imageInfo.height;
        return info;
    }
}
