/*
 * Builds an okdownload DownloadTask for one URL and directory, and answers questions about its
 * saved progress. The constructor fixes the file name and reads the first status. updateStatus
 * re-reads the status, getBreakpointInfo and prepare look up saved progress, and resetDownload
 * wipes it. Every lookup uses the task's directory and file name, so all of them refer to the file
 * the task writes.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.dorridor.gysdk.entity.GYDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

/**
 * One APK download over okdownload: the task for a URL into a directory, its listener, and the
 * breakpoint state that lets a stopped download go on where it stopped.
 */
public final class DownloadController {
    public DownloadTask task;
    public GYDownloadListener listener;
    public StatusUtil.Status status;

    /**
     * The file name is the URL's last path segment, or the id when the URL has none, so the file
     * is known before the download starts.
     */
    public DownloadController(String url, File dir, GYDownloadListener listener, int id) {
        this.listener = listener;
        // Created here too, because both the task and the status lookup refer to this directory.
        dir.mkdirs();
        // A path ending in /files/game.apk gives game.apk. When the URL has no path, the name
        // comes from the id in hex: id 255 gives ff.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = Integer.toHexString(id) + ".apk";
        }
        task = new DownloadTask.Builder(url, dir)
                .setFilename(name)
                .setMinIntervalMillisCallbackProcess(100)
                .build();
        // Read once here and not refreshed until updateStatus is called.
        status = StatusUtil.getStatus(task);
    }

    public File getFile() {
        return task == null ? null : task.getFile();
    }

    /**
     * @return the breakpoint of an unfinished download of this URL into this file, or null when
     * there is none (never started, or completed)
     */
    public BreakpointInfo getBreakpointInfo(String url) {
        // The url argument, not the task's own URL, forms the lookup key together with this task's
        // directory and file name.
        return StatusUtil.getCurrentInfo(url, task.getParentFile().getPath(), task.getFilename());
    }

    /**
     * @return the breakpoint to go on from, or null when the download has to start afresh or the
     * file is already complete
     */
    public Object prepare(String url) {
        return getBreakpointInfo(url);
    }

    public void cancel() {
        task.cancel();
    }

    public void updateStatus(String url) {
        status = StatusUtil.getStatus(url, task.getParentFile().getPath(), task.getFilename());
    }

    /**
     * Forgets the breakpoint and deletes the partial file, so the next attempt starts from zero.
     */
    public void resetDownload() {
        // The breakpoint store is keyed by task id, so this removes exactly this task's saved
        // progress.
        OkDownload.with().breakpointStore().remove(task.getId());
        File file = getFile();
        // When the file is missing, only the breakpoint is removed.
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
