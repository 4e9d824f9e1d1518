/*
 * Two callbacks: one when an image is chosen and one when it is cleared.
 */
package com.elrerel.lib.module.interfaces;

public interface ImageChooseStateListener {
    void choose();

    void clear();
}
