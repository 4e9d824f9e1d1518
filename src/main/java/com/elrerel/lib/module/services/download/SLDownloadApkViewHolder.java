/*
 * Hands a downloaded APK to the system installer and reports the install back to the holder. A
 * successful download or an APK already on disk both end in install, which builds the install
 * intent from SLNotificationHelper. When a package name is known, it registers this holder with
 * SLReceiverUtil before the installer opens. The receiver then calls onInstallComplete and
 * onInstalled once the system adds that package.
 */
package com.elrerel.lib.module.services.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.services.receiver.SLReceiverUtil;

import java.io.File;

/**
 * Holder for an APK download: a finished or already saved APK is handed to the installer through
 * the FileProvider, and the install is reported back when SLReceiverUtil sees the package added.
 */
public abstract class SLDownloadApkViewHolder extends SLDownloadBaseViewHolder {

    public SLDownloadApkViewHolder(View view, SLDownloadInfo downloadInfo) {
        super(view, downloadInfo);
    }

    @Override
    public void onSuccess(File result) {
        super.onSuccess(result);
        // Without a download record the package name is "", so install still opens the installer
        // but no added-package callback will follow.
        install(result, downloadInfo != null ? downloadInfo.getPackageName() : "");
    }

    @Override
    public void onFileExists(File file, String packageName) {
        super.onFileExists(file, packageName);
        install(file, packageName);
    }

    public void onInstallStart() {
    }

    public void onInstallComplete(String packageName, String appName) {
    }

    /**
     * Opens the system installer for the APK and waits for its package to be added.
     */
    protected void install(File apkFile, String packageName) {
        Context context = ElreRelConfig.getContext();
        if (context == null || apkFile == null) {
            return;
        }
        // No intent means the installer cannot be started, so nothing is registered or reported.
        Intent intent = SLNotificationHelper.getInstallIntent(context, apkFile, apkFile.getName());
        if (intent == null) {
            return;
        }
        String appName = downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getName())
                ? downloadInfo.getName() : apkFile.getName().replaceAll("\\.apk$", "");
        if (!TextUtils.isEmpty(packageName)) {
            // Registered before startActivity, so an install finishing quickly still finds its
            // waiting entry.
            SLReceiverUtil.waitForInstall(packageName, appName, this);
        }
        // Called before the activity starts, so it is heard even when the start then fails and
        // onError follows.
        onInstallStart();
        // The context from ElreRelConfig need not be an activity, and starting an activity from
        // another context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            onError(e, false);
        }
    }
}
