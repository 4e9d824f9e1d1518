/*
 * Adds up the foreground time that the system usage statistics record for one package over the
 * last 24 hours.
 */
package app.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import java.util.List;

/**
 * Reads how long an app has been in the foreground over the last day, from the system usage
 * statistics (usage access must be granted, see PermissionUtils).
 */
public final class PlayTimeTracker {
    public static PlayTimeTracker instance;

    /**
     * @return milliseconds in the foreground during the last 24 hours, 0 when unknown
     */
    public static long getPlayTime(Context context, String packageName) {
        if (packageName == null) {
            return 0L;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // With no usage service, the result is 0 rather than an error.
        if (manager == null) {
            return 0L;
        }
        long now = System.currentTimeMillis();
        // Daily buckets that overlap the window are returned, which can be more than one entry per
        // package. Without usage access the list comes back empty.
        List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 24L * 60 * 60 * 1000, now);
        long total = 0L;
        if (stats != null) {
            for (UsageStats usage : stats) {
                // Every entry for the package is added, so a package split across two daily
                // buckets counts both.
                if (packageName.equals(usage.getPackageName())) {
                    total += usage.getTotalTimeInForeground();
                }
            }
        }
        return total;
    }
}
