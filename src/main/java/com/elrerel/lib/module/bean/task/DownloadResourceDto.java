/*
 * Carries the list of image urls to save in one batch.
 */
package com.elrerel.lib.module.bean.task;

import java.util.List;

/**
 * 批量保存图片
 */
public class DownloadResourceDto {

    public List<String> imageUrlList;

    public List<String> getImageUrlList() {
        return imageUrlList;
    }
}
