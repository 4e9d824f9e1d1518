/*
 * Hooks activity lifecycle callbacks into the app to keep a count of started activities and to
 * feed the activity list of ActivityManagerUtil. isFront reads that count and stays false until
 * initListener has run.
 */
package com.elrerel.lib.module.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台监听
 * Counts started activities (the app is in front while any is started) and feeds
 * ActivityManagerUtil. Registered once per process.
 */
public class FrontRearHelper {

    private static boolean registered;
    private static int startedCount;

    public static synchronized void initListener(Application application) {
        // A second call or a null application does nothing, so the callbacks are never registered
        // twice.
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Activities are pushed on create and again on resume, so the activity resumed
                // last ends up newest.
                ActivityManagerUtil.getInstance().push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManagerUtil.getInstance().push(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at zero so that a stop with no counted start, such as an activity
                // started before registration, cannot drive the count negative.
                startedCount = Math.max(0, startedCount - 1);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the entry on destroy so a gone activity is never returned.
                ActivityManagerUtil.getInstance().remove(activity);
            }
        });
    }

    public static boolean isFront() {
        return startedCount > 0;
    }
}
