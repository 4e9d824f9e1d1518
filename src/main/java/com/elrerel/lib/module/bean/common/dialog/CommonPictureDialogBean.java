/*
 * Data for a picture dialog: a close-button type string and an ImageConfig holding the image, its
 * tap scheme and its proportion.
 */
package com.elrerel.lib.module.bean.common.dialog;

/**
 * 图片弹窗
 */
public class CommonPictureDialogBean {

    public String closeBtnType;
    public ImageConfig imageConfig;

    public static class ImageConfig {
        public String imageUrl;
        public String schemeUrl;
        /** width:height, e.g. "3:4" */
        public String proportion;
    }
}
