/*
 * selected and total let the caller show progress, for example 2 of 3.
 */
package com.elrerel.lib.module.interfaces;

import java.util.Map;

/**
 * Chosen images so far: params by step, selected of total.
 */
public interface ImageSelectedListener {
    void progress(Map<String, Object> params, int selected, int total);
}
