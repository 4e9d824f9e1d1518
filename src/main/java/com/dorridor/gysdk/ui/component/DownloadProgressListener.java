/*
 * Drives a GYProgressButton from download events. It records the total size once download info is
 * ready, turns each progress offset into a percentage for the bar and label, and keeps the
 * button's downloading flag and breakpoint info current. On completion it switches the button to
 * the install state and launches the installer.
 */
package com.dorridor.gysdk.ui.component;

import android.content.Context;
import android.util.Log;

import com.dorridor.gysdk.entity.GYDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import app.util.PackageUtils;

import java.io.File;

public final class DownloadProgressListener extends GYDownloadListener {
    public final GYProgressButton button;
    public final Context context;
    public final String url;

    /**
     * Set in infoReady; it stays 0 until then.
     */
    public long totalLength;

    public DownloadProgressListener(GYProgressButton button, Context context, String url) {
        this.button = button;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        super.infoReady(task, info, fromBreakpoint, model);
        totalLength = info.getTotalLength();
    }

    @Override
    public final void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
        super.progress(task, currentOffset, taskSpeed);
        // Example: 512 of 2048 bytes gives 25.0, a label ending in 25.00% and a bar at 25. While
        // totalLength is still 0, the float division yields Infinity or NaN, which the int cast
        // and clamp turn into 100 or 0.
        float exactPercent = (float) currentOffset / totalLength * 100.0F;
        String percentText = String.format("%.2f", exactPercent);
        button.setStatus(2);
        int percent = (int) exactPercent;
        Log.d("ProgressButton", "updateDownloadProgress: percent=" + percent + ", str=" + percentText);
        // Clamped to 0..100 to match the bar maximum set in GYProgressButton.init.
        int progress = Math.max(Math.min(percent, 100), 0);
        button.progressBar.setProgress(progress);
        button.label.setText("下载中 " + percentText + "%");
    }

    @Override
    public final void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator speed) {
        super.taskEnd(task, cause, realCause, speed);
        button.downloading = false;
        // Refreshed for every end cause, so the button holds whatever breakpoint this run left
        // behind.
        button.breakpointInfo = button.downloadHolder.getBreakpointInfo(url);
        switch (cause) {
            case CANCELED:
                // Cancelling rebuilds the controller and picks the status from breakpoint and
                // install state; with a stored breakpoint that is 3, paused.
                button.initDownloadStatus();
                break;
            case ERROR:
                // On error the task is cancelled and the button shows status 6, error_download.
                button.downloadHolder.cancel();
                button.setStatus(6);
                break;
            case COMPLETED: {
                // 下载完成
                button.setStatus(8);
                File downloadApk = button.downloadHolder.getFile();
                Log.d("GYProgressButton", "taskEnd: downloadApk=" + (downloadApk == null ? "" : downloadApk.getPath()));
                // The installer opens with the controller's file as soon as the download
                // completes, without another click.
                PackageUtils.installApk(context, downloadApk);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public final void taskStart(DownloadTask task) {
        super.taskStart(task);
        button.downloading = true;
        button.setStatus(2);
        // 获取文件断点
        button.breakpointInfo = button.downloadHolder.getBreakpointInfo(url);
    }
}
