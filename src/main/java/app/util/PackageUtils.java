/*
 * Static helpers that hand an APK file to the system installer, start an installed app by package
 * name, and test whether a package is installed. The two launching helpers catch every exception
 * and only print its stack trace, so callers get no failure signal.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class PackageUtils {
    /**
     * 安装 APK 文件
     */
    public static void installApk(Context context, File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri;
            // From Android N on, the file is shared through a FileProvider content URI with read
            // permission granted, and the authority built here must match one the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = context.getPackageName() + ".GYFileProvider";
                contentUri = FileProvider.getUriForFile(context, authority, apkFile);
            } else {
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                contentUri = Uri.fromFile(apkFile);
            }
            Log.d("[SystemUtil]:", "installApp: contentUri=" + contentUri);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // Needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchApp(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launcher entry.
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Only whether this lookup throws matters; flags 0 ask for no extra data.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
