/*
 * Keeps two runtime broadcast receivers, one for added packages and one for removed ones, each
 * registered on the application context. Every added package is reported to the server, and one
 * waiting in waitingInstalls is removed and handed to its APK holder. A removed package is
 * reported only when registerUnInstallReceiver asked for it, and each request is used once.
 * waitForInstall registers the add receiver before storing the holder.
 */
package com.elrerel.lib.module.services.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.request.CommonRequest;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches packages being added and removed: an install is reported with API_PACKAGE_ACTION and
 * handed to the APK holder that waits for it; a removal is reported for the packages that scheme
 * 1004 uninstalls.
 */
public class SLReceiverUtil {

    /**
     * Package name to {app name, holder}; a second wait for the same package replaces the first.
     */
    private static final Map<String, Object[]> waitingInstalls = new ConcurrentHashMap<>();
    /**
     * Package names whose removal should be reported; each is taken out when reported.
     */
    private static final Set<String> waitingUninstalls = ConcurrentHashMap.newKeySet();
    private static BroadcastReceiver appReceiver;
    private static BroadcastReceiver unInstallReceiver;
    /** The context the receivers were registered on; a new one (a re-init) registers them again. */
    private static Context appContext;
    private static Context unInstallContext;

    /**
     * Package broadcasts carry a "package:" data uri, so without the data scheme the filter would
     * match none of them.
     */
    private static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the export flag is passed; system package broadcasts must be able to
            // reach the receiver.
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static String packageOf(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        // For "package:com.example.app" the scheme-specific part is "com.example.app".
        return data != null ? data.getSchemeSpecificPart() : null;
    }

    public static synchronized void registerAppReceiver() {
        Context context = ElreRelConfig.getContext();
        // Skips when already registered on this same application context; a different context
        // registers a new receiver.
        if (context == null || (appReceiver != null && appContext == context.getApplicationContext())) {
            return;
        }
        appContext = context.getApplicationContext();
        appReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = packageOf(intent);
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // Every added package is reported, not only those with a waiting holder.
                CommonRequest.requestPackageAction(packageName, intent.getAction(), null);
                // remove, not get, so each waiting holder is told once even if the package is
                // added again.
                Object[] waiting = waitingInstalls.remove(packageName);
                if (waiting != null) {
                    SLDownloadApkViewHolder holder = (SLDownloadApkViewHolder) waiting[1];
                    holder.onInstallComplete(packageName, (String) waiting[0]);
                    holder.onInstalled(packageName);
                }
            }
        };
        register(appContext, appReceiver, Intent.ACTION_PACKAGE_ADDED);
    }

    public static synchronized void registerUnInstallReceiver(String packageName) {
        Context context = ElreRelConfig.getContext();
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        // Added before the early return, so an already registered receiver still reports this
        // package.
        waitingUninstalls.add(packageName);
        if (unInstallReceiver != null && unInstallContext == context.getApplicationContext()) {
            return;
        }
        unInstallContext = context.getApplicationContext();
        unInstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String removed = packageOf(intent);
                // Removals nobody asked for are ignored.
                if (removed != null && waitingUninstalls.remove(removed)) {
                    CommonRequest.requestPackageAction(removed, intent.getAction(), null);
                }
            }
        };
        register(unInstallContext, unInstallReceiver, Intent.ACTION_PACKAGE_REMOVED);
    }

    /**
     * The holder hears onInstallComplete and onInstalled once the package is added.
     */
    public static void waitForInstall(String packageName, String appName, SLDownloadApkViewHolder holder) {
        registerAppReceiver();
        waitingInstalls.put(packageName, new Object[]{appName, holder});
    }
}
