/*
 * Builds, once at class load, a fixed eight-slot table statusIndexMap whose slots hold the values
 * 1 to 8.
 */
package com.dorridor.gysdk.ui.component;

import app.task3.StatusMapper;

public abstract class StatusMapHolder {
    public static final int[] statusIndexMap;

    static {
        final int[] statusIndexes = StatusMapper.indexes;
        int[] statusIndexesCopy = new int[8];
        // StatusMapper.indexes must hold at least eight entries, or this copy throws during class
        // initialisation.
        System.arraycopy(statusIndexes, 0, statusIndexesCopy, 0, 8);
        int[] temp = new int[8];
        try {
            temp[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            temp[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            temp[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            temp[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            temp[4] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The slots are not in value order: slots 0 to 4 hold 1 to 5, slot 7 holds 6, slot 5
            // holds 7 and slot 6 holds 8.
            temp[7] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            temp[5] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            temp[6] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        statusIndexMap = temp;
    }
}
