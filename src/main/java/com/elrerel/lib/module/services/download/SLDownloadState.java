/*
 * Lists the stages of a download record with the int stored for each. The order of the values
 * matters: SLDownloadCallback treats every value from FINISHED upward as an ended download.
 */
package com.elrerel.lib.module.services.download;

/**
 * State of one download record; the int value is what the "state" column stores.
 */
public enum SLDownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    SLDownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * An unknown stored value reads as STOPPED, so the record can be started again.
     */
    public static SLDownloadState valueOf(int value) {
        for (SLDownloadState state : values()) {
            if (state.value == value) return state;
        }
        return STOPPED;
    }
}
