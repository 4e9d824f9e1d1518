/*
 * Upload result: the info of the uploaded images on success, nothing on failure.
 */
package com.elrerel.lib.module.interfaces;

import com.elrerel.lib.module.ali.bean.ImageInfo;

import java.util.List;

public interface ImageUploadListener {
    void onSuccess(List<ImageInfo> imageInfoList);

    void onFailure();
}
