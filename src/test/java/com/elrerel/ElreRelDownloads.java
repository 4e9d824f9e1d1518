/*
 * Clears by reflection the SDK state that outlives a test in one JVM. Tests call reset before
 * ElreRelTestSupport.freshProcess and init, so the singletons are built again on the current
 * application.
 */
package com.elrerel;

import androidx.core.content.FileProvider;

import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.lifecycle.ActivityManagerUtil;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.services.download.SLNotificationHelper;
import com.elrerel.lib.page.detail.DownloadTaskManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** As in a new process: no activity, no context; the download manager, the current download task, the dialog helper and the notification manager are built anew. */
final class ElreRelDownloads {

    private ElreRelDownloads() {
    }

    static void reset() throws Exception {
        // The activities of an earlier test would hand the SDK that test's application again.
        Field activities = ActivityManagerUtil.class.getDeclaredField("activities");
        // The list is cleared in place on the util's instance, not replaced.
        activities.setAccessible(true);
        ((List<?>) activities.get(ActivityManagerUtil.getInstance())).clear();
        // Nulled so no earlier test's context remains in ElreRelConfig.
        ElreRelConfig.setContext(null);
        set(SLDownloadManager.class, "instance", null);
        set(DownloadTaskManager.class, "currentDownloadTask", null);
        set(CommonDialogHelper.class, "single", null);
        set(SLNotificationHelper.class, "manager", null);
        // FileProvider keeps the roots of the first application's data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is static, hence get(null); its map is cleared in place.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Passes null as the target, so only static fields can be set this way; a renamed field throws
     * NoSuchFieldException.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
