/*
 * Adds a list of sample image URLs to StepTitle's number, title, buttons and copy text.
 */
package com.elrerel.lib.module.bean.detail;

import java.util.List;

/**
 * A step of a screenshot task with its sample images.
 */
public class ScreenshotStepItem extends StepTitle {

    public List<String> imageList;

    public List<String> getImageList() {
        return imageList;
    }
}
