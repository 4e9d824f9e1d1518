/*
 * Chooses and creates the directory a download is written to. The caller fills in the other
 * fields.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.dorridor.gysdk.entity.GYDownloadListener;

import java.io.File;

/**
 * Settings for one download on Android 10 and later: the URL, the listener, the id and the app's
 * own external Download directory (covered by gy_file_paths, so the APK can be installed through
 * the FileProvider).
 */
public final class DownloadConfig {
    public String url;
    public GYDownloadListener listener;
    public int id;
    public File dir;

    public DownloadConfig(Context context) {
        // getExternalFilesDir returns null when shared storage is not available. The download then
        // goes to a Download folder in internal storage.
        dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // Created up front so the download can write into it at once. An existing directory is
        // left as it is.
        dir.mkdirs();
    }
}
