/*
 * Shows one download notification that serves both for progress and for the final install prompt,
 * because every notify uses the same id. On Android O and later it is posted on the channel that
 * initNotificationChannel creates. The install prompt carries an intent that opens the APK with
 * the package installer: on Android N and later the file is first copied into the app's
 * files/downloads directory and exposed through a FileProvider, and on older versions a file URI
 * is used. The NotificationManager is fetched once from ElreRelConfig's context and cached in a
 * static field.
 */
package com.elrerel.lib.module.services.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.elrerel.lib.R;
import com.elrerel.lib.module.constans.ElreRelConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class SLNotificationHelper {
    /**
     * Fixed id, so each notify replaces the previous notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0;
    /**
     * Must match the channel created in initNotificationChannel; on Android O and later,
     * notifications posted to a channel that does not exist yet are not shown.
     */
    private static String CHANNEL_ID = "welfare_game_update";

    private static NotificationManager manager;

    /**
     * Shared builder for progress and install notifications; setOnlyAlertOnce stops repeated
     * updates under the same id from alerting each time.
     */
    private NotificationCompat.Builder builderNotify(Context context) {
        if (context == null) {
            return null;
        }


        return new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                .setTicker("发现新版本,点击进行升级")
                .setContentTitle("版本更新")
                .setSmallIcon(R.mipmap.rt_img_down_load)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    /**
     * Copies in fixed-size chunks and overwrites any existing destination; returns false when the
     * source is missing or any I/O error occurs.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            File file = new File(oldPath);
            if (file.exists()) {
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    int length;
                    int byteSum = 0;
                    while ((length = inStream.read(buffer)) != -1) {
                        byteSum += length;
                        System.out.println(byteSum);
                        fs.write(buffer, 0, length);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Returns null when the APK is missing or the copy fails, and setInstallNotify then posts
     * nothing.
     */
    public static Intent getInstallIntent(Context context, File apkFile, String fileName) {
        if (!apkFile.exists()) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 判断版本大于等于7.0
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过FileProvider创建一个content类型的Uri，进行封装
            File filesDir = new File(context.getFilesDir().getPath() + "/downloads");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            String oldPath = apkFile.getPath();
            String newFilePath = filesDir.getPath() + "/" + fileName;
            if (!copyFile(oldPath, newFilePath)) {
                return null;
            }
            File newFile = new File(newFilePath);
            // The authority is the package name plus ".rebate_task"; it must match a FileProvider
            // declared for this app, and the copied file must lie under a path that the provider
            // exposes.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".rebate_task", newFile);
            // The read grant lets the installer open the content URI; NEW_TASK allows the start
            // from a non-activity context such as a notification.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 7.0以下，普通file就可以，无需将file转化为content
            uri = Uri.parse("file://" + apkFile.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Cached after the first lookup; ElreRelConfig.getContext() must return a context by then.
     */
    private static NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) ElreRelConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Creating a channel that already exists changes nothing except its name and description, so
     * repeated calls are harmless.
     */
    public static void initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "正在下载", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("正在下载");
            channel.enableLights(true);
            channel.setShowBadge(true);

            NotificationManager manager = getManager();
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public void cancel() {
        NotificationManager manager = getManager();
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    public void setInstallNotify(File apkFile, String fileName, String title) {
        Context context = ElreRelConfig.getContext();
        if (context != null) {
            Intent intent = getInstallIntent(context, apkFile, fileName);
            if (intent == null) {
                return;
            }
            // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent in place, so it
            // carries this intent's current extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = builderNotify(context)
                    .setContentIntent(contentIntent)
                    .setContentText("点击立即安装");
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            NotificationManager manager = getManager();
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }

    /**
     * progress is a percentage matched to setProgress's maximum of 100; 42 fills the bar to 42
     * percent and shows 42 in the text.
     */
    public void updateProgress(int progress, String title) {
        Context context = ElreRelConfig.getContext();
        if (context != null) {
            // %1$d takes progress and %% prints a literal percent sign.
            String content = String.format(Locale.CHINA, "正在下载:%1$d%%", progress);
            Intent intent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = builderNotify(context)
                    .setProgress(100, progress, false)
                    .setContentText(content)
                    .setContentIntent(contentIntent);
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            NotificationManager manager = getManager();
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, builder.build());
            }
        }
    }
}
