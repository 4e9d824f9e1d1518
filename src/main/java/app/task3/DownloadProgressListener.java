/*
 * Connects okdownload callbacks for one download to a StepItemView. taskStart marks the item as
 * downloading and shows its progress bar; infoReady records the total length; progress turns each
 * offset into a whole-number percentage for the bar. taskEnd clears the downloading flag and
 * refreshes the controller for every cause. It then installs the APK on completion, or resets the
 * controller and shows the failure message on error.
 */
package app.task3;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorridor.gysdk.entity.GYDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.io.File;

import app.util.PackageUtils;

public final class DownloadProgressListener extends GYDownloadListener {
    /**
     * Set in infoReady and used as the divisor in progress.
     */
    public long totalLength;
    public final StepItemView item;
    public final Context context;
    public final String url;

    public DownloadProgressListener(StepItemView item, Context context, String url) {
        this.item = item;
        this.context = context;
        this.url = url;
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        super.infoReady(task, info, fromBreakpoint, model);
        totalLength = info.getTotalLength();
    }

    @Override
    public void progress(@NonNull DownloadTask task, @IntRange(from = 0) long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        super.progress(task, currentOffset, taskSpeed);
        // For example, 2,500,000 of 10,000,000 bytes gives 25.0, so the bar shows 25 and the log
        // shows "25.00".
        float percent = (float) currentOffset / totalLength * 100;
        String message = String.format("%.2f", percent);
        this.item.downloadProgress.setProgress((int) percent);
        Log.d("GYTaskStepItem", "updateDownloadProgress: " + message);
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        super.taskEnd(task, cause, realCause, taskSpeed);
        item.downloading = false;
        item.downloadController.updateStatus(url);
        // Causes other than COMPLETED and ERROR get only the common flag and status update above.
        switch (cause) {
            case COMPLETED:
                item.downloadProgress.setVisibility(View.GONE);
                File apkFile = item.downloadController.getFile();
                PackageUtils.installApk(context, apkFile);
                break;
            case ERROR:
                item.downloadController.resetDownload();
                // The failure text is shown only when an underlying exception exists.
                if (realCause != null) {
                    item.downloadMessageView.setText("下载失败：" + realCause.getMessage());
                }
                break;
        }
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        super.taskStart(task);
        item.downloading = true;
        item.downloadController.updateStatus(url);
        item.downloadProgress.setVisibility(View.VISIBLE);
        // Clears any earlier failure message when a new attempt starts.
        item.downloadMessageView.setText("");
    }
}
