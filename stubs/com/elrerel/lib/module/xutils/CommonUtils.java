// Stand-in for xUtils3's `x` facade (org.xutils.x), renamed CommonUtils in this SDK: the application,
// the HTTP manager (over OkHttp), the image manager (over Android's BitmapFactory) and one database
// manager (over Android SQLite).
package com.elrerel.lib.module.xutils;

import android.app.Application;

import com.elrerel.lib.module.xutils.db.DbManagerImpl;
import com.elrerel.lib.module.xutils.http.HttpManager;
import com.elrerel.lib.module.xutils.image.ImageManager;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isDebug() {
        return Ext.debug;
    }

    /** The Application handed to Ext.init, or null before it. */
    public static Application app() {
        // Returns null before init here; xUtils' x.app() throws a RuntimeException instead when
        // init was never called.
        return Ext.app;
    }

    public static HttpManager http() {
        return HttpManager.getInstance();
    }

    public static ImageManager image() {
        return ImageManager.getInstance();
    }

    /** The SDK's database ("rebate_task.db"); opened by Ext.initDb or on first use. */
    public static DbManager dbManager() {
        Ext.initDb();
        return Ext.db;
    }

    public static class Ext {
        private static volatile Application app;
        private static volatile boolean debug;
        private static volatile DbManager db;

        private Ext() {
        }

        /** A different Application (a new process) drops the database opened for the old one. */
        public static synchronized void init(Application application) {
            if (app != application) {
                app = application;
                if (db instanceof DbManagerImpl) {
                    ((DbManagerImpl) db).close();
                }
                db = null;
            }
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        public static synchronized void initDb() {
            if (db == null && app != null) {
                db = new DbManagerImpl(app, "rebate_task.db");
            }
        }
    }
}
