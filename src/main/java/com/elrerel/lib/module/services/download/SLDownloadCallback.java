/*
 * Bridges one HTTP download to the database, the notification bar and the current view holder.
 * Every event first saves the matching state through the download manager, then updates or cancels
 * the APK notification, then forwards to the holder. The record is taken from the holder in
 * switchViewHolder, so until a holder is bound that way, state saving and progress do nothing. The
 * holder reference is read and swapped under the object's lock, so an event goes to either the old
 * or the new holder, never a half-set one. cancel marks the callback and forwards to the
 * cancelable that setCancelable attached.
 */
package com.elrerel.lib.module.services.download;

import android.text.TextUtils;

import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.util.LogUtil;
import com.elrerel.lib.module.xutils.ex.DbException;

import java.io.File;

/**
 * Callback of one HTTP download: keeps the record's state and progress in the database, shows the
 * notification of an APK download and passes every event on to the bound view holder, which a
 * page may swap for its own while the download runs.
 */
public class SLDownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {

    /**
     * Stays null until switchViewHolder binds a holder; the constructor does not set it.
     */
    private SLDownloadInfo downloadInfo;
    private SLDownloadBaseViewHolder viewHolder;
    private SLDownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    private boolean cancelled = false;
    private final SLNotificationHelper notificationHelper = new SLNotificationHelper();
    /**
     * Starts at -1 so the first progress, even 0, is shown; later only a change of whole percent
     * updates the notification.
     */
    private int lastNotifiedProgress = -1;

    public SLDownloadCallback(SLDownloadBaseViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setDownloadManager(SLDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Binds another holder to this download. Refused (false) once the download has ended, so the
     * caller starts it anew.
     */
    public boolean switchViewHolder(SLDownloadBaseViewHolder viewHolder) {
        // A null holder is refused before taking the lock, leaving the current binding unchanged.
        if (viewHolder == null) {
            return false;
        }
        synchronized (this) {
            // A callback with no record yet always accepts the first holder.
            if (downloadInfo != null && isStopped()) {
                return false;
            }
            this.downloadInfo = viewHolder.getDownloadInfo();
            this.viewHolder = viewHolder;
        }
        return true;
    }

    private boolean isStopped() {
        // Relies on the state order: FINISHED (2), STOPPED (3) and ERROR (4) all count as ended,
        // WAITING and STARTED do not.
        return cancelled || downloadInfo.getState().value() >= SLDownloadState.FINISHED.value();
    }

    private boolean isApk() {
        // Only downloads with a package name are APKs; they alone get notifications.
        return downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getPackageName());
    }

    private SLDownloadBaseViewHolder holder() {
        synchronized (this) {
            return viewHolder;
        }
    }

    /**
     * Sets the state in memory even without a manager; a database failure is logged and the event
     * still reaches the holder.
     */
    private void saveState(SLDownloadState state) {
        if (downloadInfo == null) {
            return;
        }
        downloadInfo.setState(state);
        if (downloadManager != null) {
            try {
                downloadManager.updateDownloadInfo(downloadInfo);
            } catch (DbException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onWaiting() {
        saveState(SLDownloadState.WAITING);
        SLDownloadBaseViewHolder holder = holder();
        if (holder != null) holder.onWaiting();
    }

    @Override
    public void onStarted() {
        saveState(SLDownloadState.STARTED);
        SLDownloadBaseViewHolder holder = holder();
        if (holder != null) holder.onStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Upload progress (isDownloading false) is ignored.
        if (!isDownloading || downloadInfo == null) {
            return;
        }
        // Whole percent, rounded down: 512 of 2048 bytes gives 25; an unknown total (0 or less)
        // gives 0.
        int progress = total > 0 ? (int) (current * 100 / total) : 0;
        downloadInfo.setFileLength(total);
        downloadInfo.setProgress(progress);
        // Saved again on every progress event, so the stored length and progress follow the
        // download.
        saveState(SLDownloadState.STARTED);
        if (isApk() && progress != lastNotifiedProgress) {
            lastNotifiedProgress = progress;
            notificationHelper.updateProgress(progress, downloadInfo.getName());
        }
        SLDownloadBaseViewHolder holder = holder();
        if (holder != null) holder.onLoading(total, current);
    }

    @Override
    public void onSuccess(File result) {
        if (downloadInfo != null) {
            // Forced to 100 so the record reads complete even if the last progress event was below
            // it.
            downloadInfo.setProgress(100);
        }
        saveState(SLDownloadState.FINISHED);
        // The notification switches to an install prompt for the finished file.
        if (isApk() && result != null) {
            notificationHelper.setInstallNotify(result, result.getName(), downloadInfo.getName());
        }
        SLDownloadBaseViewHolder holder = holder();
        if (holder != null) holder.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        saveState(SLDownloadState.ERROR);
        if (isApk()) notificationHelper.cancel();
        SLDownloadBaseViewHolder holder = holder();
        if (holder != null) holder.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        saveState(SLDownloadState.STOPPED);
        if (isApk()) notificationHelper.cancel();
        SLDownloadBaseViewHolder holder = holder();
        if (holder != null) holder.onCancelled(cex);
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void cancel() {
        // Flag set first, so isStopped treats the download as ended even without a cancelable to
        // forward to.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
