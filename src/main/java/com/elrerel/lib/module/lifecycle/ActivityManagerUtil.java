/*
 * Keeps a process-wide list of weak activity references so code can find the top activity without
 * keeping finished ones alive. All access to the list is synchronized on the single instance.
 */
package com.elrerel.lib.module.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities (weakly), newest last; FrontRearHelper feeds it.
 */
public class ActivityManagerUtil {

    private static final ActivityManagerUtil INSTANCE = new ActivityManagerUtil();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityManagerUtil getInstance() {
        return INSTANCE;
    }

    synchronized void push(Activity activity) {
        // Removing first moves a resumed activity to the end, so each activity appears once and
        // the last entry is always the most recent.
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    synchronized void remove(Activity activity) {
        // Walks backwards so a removal does not shift entries still to be visited; cleared
        // references are pruned on the way.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /** The newest live activity, or null. */
    public synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !isDestroyed(activity)) {
                return activity;
            }
        }
        return null;
    }

    public boolean isDestroyed(Activity activity) {
        // isDestroyed here is the Activity method, which needs API level 17 or above.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
