/*
 * Logs okdownload lifecycle callbacks for a download task: connection start and end with their
 * header maps, breakpoint info readiness, block completion, task start by id and task end by
 * cause. The two progress callbacks are empty, so per-chunk offsets and speeds are neither logged
 * nor kept. The class holds no state beyond its log tag.
 */
package com.dorridor.gysdk.entity;

import android.util.Log;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

public class GYDownloadListener extends DownloadListener4WithSpeed implements DownloadListener {

    private static final String TAG = "GYDownloadListener";

    @Override
    public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {
        Log.d(TAG, "blockEnd: ");
    }

    @Override
    public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
        Log.d(TAG, "connectEnd: " + responseHeaderFields);
    }

    @Override
    public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
        Log.d(TAG, "connectStart: " + requestHeaderFields);
    }

    @Override
    public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        Log.d(TAG, "infoReady: ");
    }

    /**
     * No-op: the running offset and speed arrive here for every chunk but are dropped.
     */
    @Override
    public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
    }

    @Override
    public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
        Log.d(TAG, "taskEnd: " + cause.name());
        // The end cause alone gives only the category, such as COMPLETED or ERROR; the underlying
        // exception is logged at error level only when okdownload supplies one.
        if(realCause != null) {
            Log.e(TAG, "taskEnd: ", realCause);
        }
    }

    @Override
    public void taskStart(DownloadTask task) {
        Log.d(TAG, "taskStart: " + task.getId());
    }
}
