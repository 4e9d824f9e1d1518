/*
 * Picks the ImageInfo values out of a mixed-value map and clears each one's imageUrl. It then
 * sends them as one list to AliUploadHelper.asyncPutImages. The upload's success, with the
 * resulting list, or its failure is forwarded to the listener given at construction, and map
 * values of any other type are skipped. Each call to start reads the map again.
 */
package com.elrerel.lib.module.utils;

import android.content.Context;

import com.elrerel.lib.module.ali.AliUploadHelper;
import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.elrerel.lib.module.interfaces.ImageUploadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageUploadHelper {

    /**
     * Values may be of any type, but start uploads only the ImageInfo ones.
     */
    private Map<String, Object> images;

    private ImageUploadListener imageUploadListener;

    public ImageUploadHelper(Map<String, Object> images, ImageUploadListener imageUploadListener) {
        this.images = images;
        this.imageUploadListener = imageUploadListener;
    }

    public void start(Context context) {
        List<ImageInfo> fileImages = new ArrayList();
        for (Map.Entry<String, Object> entry : images.entrySet()) {
            Object mapValue = entry.getValue();
            if (mapValue instanceof ImageInfo) {
                ((ImageInfo) mapValue).imageUrl = "";
                fileImages.add((ImageInfo) mapValue);
            }
        }

        // onStart and onCompleted only call super, so the listener hears only about success or
        // failure.
        AliUploadHelper.getInstance().asyncPutImages(context, fileImages, new AliUploadHelper.ICallBack<List<ImageInfo>>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onFailure() {
                super.onFailure();

                if (imageUploadListener != null) {
                    imageUploadListener.onFailure();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(final List<ImageInfo> result) {
                super.onSuccess(result);

                if (imageUploadListener != null) {
                    imageUploadListener.onSuccess(result);
                }
            }
        });
    }

}
