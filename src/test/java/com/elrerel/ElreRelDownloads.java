package com.elrerel;

import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.page.detail.DownloadTaskManager;

import java.lang.reflect.Field;

/** As in a new process: the download manager and the current download task are built anew. */
final class ElreRelDownloads {

    private ElreRelDownloads() {
    }

    static void reset() throws Exception {
        set(SLDownloadManager.class, "instance", null);
        set(DownloadTaskManager.class, "currentDownloadTask", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
