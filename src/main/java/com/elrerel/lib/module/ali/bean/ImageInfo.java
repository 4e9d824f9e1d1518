/*
 * Serializable, so instances can be put into an Intent or Bundle; the class holds data only, with
 * no logic.
 */
package com.elrerel.lib.module.ali.bean;

import java.io.Serializable;

/**
 * 待上传图片: key is the step, imagePath the local uri, imageUrl set after upload
 */
public class ImageInfo implements Serializable {

    public String key;
    public String imagePath;
    public String imageUrl;
    public int width;
    public int height;
    public String savePathTime;
}
