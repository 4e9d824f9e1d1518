/*
 * Keeps one lazily created ScreenMetrics shared by the app. Nothing here sets displayMetrics.
 */
package app.util;

import android.util.DisplayMetrics;

/**
 * 屏幕参数的共享持有者；displayMetrics 由首个使用者读取屏幕后填入。
 */
public final class ScreenMetrics {

    public static ScreenMetrics instance;
    public DisplayMetrics displayMetrics;

    public static void init() {
        // Only forces creation, so later getInstance calls find the instance ready.
        getInstance();
    }

    public static ScreenMetrics getInstance() {
        // The outer test skips the lock once the instance exists. The inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ScreenMetrics.class) {
                if (instance == null) {
                    instance = new ScreenMetrics();
                }
            }
        }
        return instance;
    }
}
