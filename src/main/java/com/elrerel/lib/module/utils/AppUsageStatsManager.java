/*
 * Measures app use since a task was applied for, from the system usage stats, and builds the app
 * facts a finish request sends. getRealAppUsageTime sums the package's foreground time over the
 * returned buckets and subtracts the time already counted when the task was applied for.
 * getAppRefInfo adds install and update times from the package manager, or an installed flag of
 * false when the package is missing.
 */
package com.elrerel.lib.module.utils;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How long an app was used since a task was applied for, from the system's usage stats (needs the
 * usage-access permission; without it the time is 0).
 */
public class AppUsageStatsManager {

    private static final AppUsageStatsManager INSTANCE = new AppUsageStatsManager();

    public static AppUsageStatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param applyTime                when the task was applied for (seconds or milliseconds)
     * @param initAppExperienceSeconds the app's foreground time already counted in applyTime's
     *                                 usage bucket when the task was applied for
     * @return foreground seconds of packageName since applyTime, without that earlier time
     */
    public long getRealAppUsageTime(Context context, long applyTime, long initAppExperienceSeconds, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return 0;
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) return 0;
        // Values below 100000000000 are taken as seconds: 1700000000 becomes 1700000000000 ms,
        // while a millisecond value passes unchanged.
        long begin = applyTime < 100000000000L ? applyTime * 1000 : applyTime;
        long end = System.currentTimeMillis();
        // A start time now or in the future gives 0 without querying.
        if (begin >= end) return 0;
        // INTERVAL_BEST may return several buckets for one package, so all of them are added up.
        List<UsageStats> list = manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);
        long foregroundMs = 0;
        if (list != null) {
            for (UsageStats stats : list) {
                if (packageName.equals(stats.getPackageName())) {
                    foregroundMs += stats.getTotalTimeInForeground();
                }
            }
        }
        // Seconds, clamped at 0: 900000 ms with 300 earlier seconds gives 900 - 300 = 600.
        return Math.max(0, foregroundMs / 1000 - initAppExperienceSeconds);
    }

    /**
     * What a finish request reports about the app: its package, usage seconds and install times.
     */
    public Map<String, Object> getAppRefInfo(Context context, long usageTime, String packageName) {
        Map<String, Object> refInfo = new HashMap<>();
        refInfo.put("packageName", packageName);
        // usageTime is passed through as given; callers use the seconds from getRealAppUsageTime.
        refInfo.put("usageSeconds", usageTime);
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                refInfo.put("firstInstallTime", info.firstInstallTime);
                refInfo.put("lastUpdateTime", info.lastUpdateTime);
            } catch (PackageManager.NameNotFoundException ignored) {
                // Only a missing package gets the "installed" key; an installed one gets the two
                // times instead.
                refInfo.put("installed", false);
            }
        }
        return refInfo;
    }
}
