/*
 * Base of the per-download listeners: holds the view and the download record, and gives empty
 * hooks for every stage. SLDownloadCallback reads getDownloadInfo when a holder is bound, so the
 * record a holder carries becomes the one the callback saves. SLReceiverUtil calls onInstalled on
 * APK holders.
 */
package com.elrerel.lib.module.services.download;

import android.view.View;

import com.elrerel.lib.module.xutils.common.Callback;

import java.io.File;

/**
 * Receives the events of one download. SLDownloadCallback hands each HTTP event on to the holder
 * bound to the download; the hooks do nothing unless a subclass overrides them.
 */
public abstract class SLDownloadBaseViewHolder {

    protected View view;
    protected SLDownloadInfo downloadInfo;

    public SLDownloadBaseViewHolder(View view, SLDownloadInfo downloadInfo) {
        this.view = view;
        this.downloadInfo = downloadInfo;
    }

    public SLDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Replaces the record; a later switchViewHolder with this holder binds the new one to the
     * callback.
     */
    public void update(SLDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void onWaiting() {
    }

    public void onStarted() {
    }

    public void onLoading(long total, long current) {
    }

    public void onSuccess(File result) {
    }

    /**
     * isOnCallback is passed through unchanged from the HTTP callback; SLDownloadApkViewHolder
     * passes false when the installer fails to start.
     */
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    public void onCancelled(Callback.CancelledException cex) {
    }

    /**
     * The file is already on disk; the second argument is the package name of an APK download
     * ("" for other files).
     */
    public void onFileExists(File file, String packageName) {
    }

    /**
     * The APK of an attached download is already on disk.
     */
    public void onDownloaded(File file) {
    }

    /**
     * For an APK holder that waited through SLReceiverUtil, this comes right after
     * onInstallComplete.
     */
    public void onInstalled(String packageName) {
    }

    public void onStartApp(String packageName) {
    }
}
