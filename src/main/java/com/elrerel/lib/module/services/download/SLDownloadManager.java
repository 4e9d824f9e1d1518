/*
 * Coordinates file downloads through one lazily created instance. startDownload looks up an
 * existing record by name and absolute save path and moves a still registered callback to a new
 * view holder. It treats a save file that already exists as done; otherwise it saves a record and
 * hands a GET request to a three-thread priority executor. The in-memory list and the callback map
 * share the same record objects, so the indices used by getDownloadInfo, stopDownload and
 * removeDownload follow the rows loaded in the constructor plus records added later. The APK entry
 * points add permission and install checks and build the save path inside one fixed directory.
 */
package com.elrerel.lib.module.services.download;

import android.text.TextUtils;

import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.DbManager;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.task.PriorityExecutor;
import com.elrerel.lib.module.xutils.common.task.TaskProxy;
import com.elrerel.lib.module.xutils.common.util.FileUtil;
import com.elrerel.lib.module.xutils.common.util.LogUtil;
import com.elrerel.lib.module.xutils.db.converter.ColumnConverterFactory;
import com.elrerel.lib.module.xutils.ex.DbException;
import com.elrerel.lib.module.xutils.http.HttpTask;
import com.elrerel.lib.module.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class SLDownloadManager {

    /**
     * Used both as the executor's thread count and as checkDownloadLimit's threshold, so a start
     * beyond three active tasks is refused with a toast rather than queued.
     */
    private static final int MAX_DOWNLOAD_THREAD = 3;
    private final PriorityExecutor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    private final List<SLDownloadInfo> downloadInfoList = new ArrayList<>();
    /**
     * Holds the callback of each started download, keyed by its record. A record freshly read from
     * the database finds an entry here only if SLDownloadInfo equality matches it to the stored
     * key.
     */
    private final ConcurrentHashMap<SLDownloadInfo, SLDownloadCallback> callbackMap = new ConcurrentHashMap<>(5);
    /**
     * Format pattern whose %s is replaced by the app name in getApkSavePath; its parent directory
     * bounds where APK files may be written.
     */
    private final String DOWNLOAD_PATH;

    private DbManager dbManager;

    static {
        // Runs at class initialization, before the constructor's first query, so the state column
        // is stored and read as an integer.
        ColumnConverterFactory.registerColumnConverter(SLDownloadState.class, new SLDownloadStateConverter());
    }

    private SLDownloadManager() {
        try {
            dbManager = CommonUtils.dbManager();
            List<SLDownloadInfo> downloadInfoList = dbManager.selector(SLDownloadInfo.class).findAll();
            if (downloadInfoList != null && !downloadInfoList.isEmpty()) {
                for (SLDownloadInfo downloadInfo : downloadInfoList) {
                    // A record left in a state below FINISHED has no task in this process, so it
                    // is shown as STOPPED; the change is made only in memory and is not written
                    // back.
                    if (downloadInfo.getState().value() < SLDownloadState.FINISHED.value()) {
                        downloadInfo.setState(SLDownloadState.STOPPED);
                    }
                    this.downloadInfoList.add(downloadInfo);
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
        DOWNLOAD_PATH = FileUtil.getFileDir("rebate_task") + File.separator + "%s.apk";
    }

    private SLDownloadInfo buildDownloadInfo(String url, String name, String packageName, boolean autoResume, boolean autoRename, String fileSavePath) {
        SLDownloadInfo downloadInfo = new SLDownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setName(name);
        downloadInfo.setPackageName(packageName);
        downloadInfo.setFileSavePath(fileSavePath);
        return downloadInfo;
    }

    /**
     * Returns the APK path only if it stays inside the download directory: both paths are
     * canonicalised and the file path must start with the directory plus a separator. A name such
     * as "../x" resolves outside, so the result is null, which callers report as a save path
     * error; an IOException also gives null.
     */
    private String getApkSavePath(String name) {
        String path = String.format(Locale.CHINA, DOWNLOAD_PATH, name);
        File baseDir = new File(DOWNLOAD_PATH).getParentFile();
        if (baseDir == null) return path;
        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling directory whose name merely starts with the
            // same text from passing the prefix test.
            if (!basePath.endsWith(File.separator)) basePath += File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True, after showing a toast, when MAX_DOWNLOAD_THREAD tasks are already active; the caller
     * must then abandon the start.
     */
    private boolean checkDownloadLimit() {
        if (executor.getActiveCount() >= MAX_DOWNLOAD_THREAD) {
            CommonToast.show("有多个任务正在下载中, 请稍后！");
            return true;
        }
        return false;
    }

    private volatile static SLDownloadManager instance;

    /**
     * Double-checked locking; the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static SLDownloadManager getInstance() {
        if (instance == null) {
            synchronized (SLDownloadManager.class) {
                if (instance == null) {
                    instance = new SLDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Rebinds a view holder without starting anything. An installed app gets onInstalled, an
     * existing APK file gets onDownloaded, and a callback still registered for the matching record
     * is moved to this holder, or cancelled if it refuses the switch.
     */
    public void checkAndSwitchViewHolder(AppInfo info, SLDownloadBaseViewHolder viewHolder) {
        if(info == null){
            CommonToast.show("下载信息错误，请联系客服！");
            return;
        }
        String packageName = info.getPackageName();
        boolean isInstall = CommonApkUtils.isApkInstalled(packageName);
        if (!isInstall) {
            String name = info.getAppName();
            String path = getApkSavePath(name);
            if (TextUtils.isEmpty(info.getDownLoadUrl())) CommonToast.show("下载地址出错！");
            else if (TextUtils.isEmpty(path)) CommonToast.show("保存地址出错！");
            else if (dbManager != null) {
                File saveFile = new File(path);
                String fileSavePath = saveFile.getAbsolutePath();
                boolean isExists = saveFile.exists();
                if (isExists && viewHolder != null) {
                    viewHolder.onDownloaded(saveFile);
                }
                SLDownloadInfo downloadInfo = null;
                try {
                    downloadInfo = dbManager.selector(SLDownloadInfo.class)
                            .where("name", "=", name)
                            .and("fileSavePath", "=", fileSavePath)
                            .findFirst();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (downloadInfo != null) {
                    SLDownloadCallback callback = callbackMap.get(downloadInfo);
                    if (callback != null) {
                        if (viewHolder == null) {
                            // A null holder is replaced by a new SLDownloadViewHolder bound to the
                            // record, so switchViewHolder never receives null.
                            viewHolder = new SLDownloadViewHolder(null, downloadInfo);
                        } else {
                            viewHolder.update(downloadInfo);
                        }
                        if (!callback.switchViewHolder(viewHolder)) {
                            callback.cancel();
                        }
                    }
                }
            } else {
                CommonToast.show("下载出错，DB异常！");
            }
        } else {
            if (viewHolder != null)
                viewHolder.onInstalled(packageName);
        }
    }

    /**
     * Index into downloadInfoList, which starts as the database rows in load order and grows as
     * startDownload adds records.
     */
    public SLDownloadInfo getDownloadInfo(int index) {
        return downloadInfoList.get(index);
    }

    public int getDownloadListCount() {
        return downloadInfoList.size();
    }

    /**
     * Deletes the row, cancels any running task, then drops the list entry; the callback map entry
     * is left as is.
     */
    public void removeDownload(int index) throws DbException {
        if (null == dbManager)
            return;
        SLDownloadInfo downloadInfo = downloadInfoList.get(index);
        dbManager.delete(downloadInfo);
        stopDownload(downloadInfo);
        downloadInfoList.remove(index);
    }

    public void removeDownload(SLDownloadInfo downloadInfo) throws DbException {
        if (null == dbManager)
            return;
        dbManager.delete(downloadInfo);
        stopDownload(downloadInfo);
        downloadInfoList.remove(downloadInfo);
    }

    /**
     * Synchronized, so two starts for the same file cannot both miss the lookup below and launch
     * two tasks. Each validation failure shows a toast and also reports to the holder when one is
     * given.
     */
    public synchronized void startDownload(String url, String name, String savePath, String packageName, boolean autoResume, boolean autoRename, SLDownloadBaseViewHolder viewHolder)
            throws DbException {
        if (TextUtils.isEmpty(url)) {
            CommonToast.show("下载地址出错！");
            if (viewHolder != null) {
                viewHolder.onError(new Throwable("下载地址出错！"), false);
            }
            return;
        }
        if (TextUtils.isEmpty(savePath)) {
            CommonToast.show("保存地址出错！");
            if (viewHolder != null) {
                viewHolder.onError(new Throwable("保存地址出错！"), false);
            }
            return;
        }

        if (null == dbManager) {
            CommonToast.show("下载出错，DB异常！");
            if (viewHolder != null) {
                viewHolder.onError(new Throwable("下载出错，DB异常！"), false);
            }
            return;
        }

        File saveFile = new File(savePath);
        String fileSavePath = saveFile.getAbsolutePath();
        // A record is identified by name plus absolute save path, so the same name saved into two
        // directories gives two separate records.
        SLDownloadInfo downloadInfo = dbManager.selector(SLDownloadInfo.class)
                .where("name", "=", name)
                .and("fileSavePath", "=", fileSavePath)
                .findFirst();
        if (downloadInfo != null) {
            SLDownloadCallback callback = callbackMap.get(downloadInfo);
            if (callback != null) {
                if (viewHolder == null) {
                    viewHolder = new SLDownloadViewHolder(null, downloadInfo);
                } else {
                    viewHolder.update(downloadInfo);
                }
                // If the running callback accepts the new holder, the download is already in
                // progress and nothing more is done; otherwise it is cancelled and a fresh task is
                // started below.
                if (callback.switchViewHolder(viewHolder)) {
                    return;
                } else {
                    callback.cancel();
                }
            }
        }

        // An existing file counts as done and no request is made. A FINISHED record is removed
        // from the map, the list and the database, so the next start after the file is deleted
        // begins fresh; a record in any other state is kept.
        if (saveFile.exists()) {
            if (downloadInfo != null && downloadInfo.getState() == SLDownloadState.FINISHED) {
                SLDownloadCallback callback = callbackMap.get(downloadInfo);
                if (callback != null) {
                    callback.cancel();
                }
                callbackMap.remove(downloadInfo);
                downloadInfoList.remove(downloadInfo);
                dbManager.delete(downloadInfo);
            }
            if (viewHolder != null) {
                viewHolder.onFileExists(saveFile, packageName);
            }
            return;
        }

        // Checked only after the rebind and existing-file cases, so those still work while all
        // threads are busy.
        if (checkDownloadLimit()) return;

        if (downloadInfo == null) {
            // The new record is saved before the request starts, so it is in the database even if
            // the task fails at once.
            downloadInfo = buildDownloadInfo(url, name, packageName, autoResume, autoRename, fileSavePath);
            dbManager.saveBindingId(downloadInfo);
        }

        if (viewHolder == null) {
            viewHolder = new SLDownloadViewHolder(null, downloadInfo);
        } else {
            viewHolder.update(downloadInfo);
        }

        // 启动下载任务
        RequestParams params = new RequestParams(url);
        // Options come from the record rather than from the arguments, so a reused record keeps
        // the flags it was created with.
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);

        SLDownloadCallback callback = new SLDownloadCallback(viewHolder);
        callback.setDownloadManager(this);
        callback.switchViewHolder(viewHolder);
        // The returned handle is stored in the callback; stopDownload and stopAllDownload cancel
        // through the callback found in callbackMap.
        Callback.Cancelable cancelable = CommonUtils.http().get(params, callback);

        if (cancelable instanceof TaskProxy) {
            HttpTask httpTask = (HttpTask) ((TaskProxy) cancelable).getTask();
            httpTask.getParams().clearParams();
        }
        callback.setCancelable(cancelable);
        callbackMap.put(downloadInfo, callback);
        // Replacing the equal element instead of appending keeps a restarted download at its old
        // index.
        if (downloadInfoList.contains(downloadInfo)) {
            downloadInfoList.set(downloadInfoList.indexOf(downloadInfo), downloadInfo);
        } else {
            downloadInfoList.add(downloadInfo);
        }
    }

    /**
     * Defaults to resume on and rename off.
     */
    public synchronized void startDownloadApk(AppInfo info, SLDownloadBaseViewHolder viewHolder) {
        startDownloadApk(info, true, false, viewHolder);
    }

    public synchronized void startDownloadApk(AppInfo info, boolean autoResume, boolean autoRename, SLDownloadBaseViewHolder viewHolder) {
        if(info == null){
            CommonToast.show("下载信息错误，请联系客服！");
            return;
        }
        // When both checks hold, the start is abandoned with only a toast; the holder is not told.
        if (CommonApkUtils.verCodeThanM() && CommonApkUtils.lacksPermissions(ElreRelConfig.getContext())) {
            CommonToast.show("暂未获取存储权限, 请设置");
            return;
        }

        String packageName = info.getPackageName();
        boolean isInstall = CommonApkUtils.isApkInstalled(packageName);
        // An installed app is started through the holder instead of downloaded; with a null holder
        // the download goes ahead anyway.
        if (isInstall && viewHolder != null) {
            viewHolder.onInstalled(packageName);
            viewHolder.onStartApp(packageName);
            return;
        }
        try {
            String url = info.getDownLoadUrl();
            String name = info.getAppName();
            // getApkSavePath may return null, which startDownload reports as a save path error.
            startDownload(url, name, getApkSavePath(name), packageName, autoResume, autoRename, viewHolder);
        } catch (DbException e) {
            e.printStackTrace();
            if (viewHolder != null) viewHolder.onError(new Throwable("数据库异常！"), false);
        }
    }

    /**
     * @param url        下载地址
     * @param name       存放在本地的文件名称
     * @param dirPath    保存目录
     * @param autoResume 是否断点续传
     * @param autoRename 是否自动重命名
     * @param viewHolder 绑定viewHolder
     */
    public synchronized void startDownloadImage(String url, String name, String dirPath,
                                                boolean autoResume, boolean autoRename, SLDownloadBaseViewHolder viewHolder) {
        if (CommonApkUtils.verCodeThanM() && CommonApkUtils.lacksPermissions(ElreRelConfig.getContext())) {
            CommonToast.show("暂未获取存储权限, 请设置");
            if (viewHolder != null) {
                viewHolder.onError(new Throwable("暂未获取存储权限, 请设置！"), false);
            }
            return;
        }
        try {
            File fileDir = new File(dirPath);
            if (!fileDir.exists())
                fileDir.mkdirs();
            // Images pass an empty package name and join the caller's directory and name directly,
            // without the directory check that APK names get.
            startDownload(url, name, dirPath + File.separator + name, "", autoResume, autoRename, viewHolder);
        } catch (DbException e) {
            if (viewHolder != null) viewHolder.onError(new Throwable("数据库异常！"), false);
        }
    }

    /**
     * Cancels every listed download that has a callback; the records stay in the list and the
     * database.
     */
    public void stopAllDownload() {
        for (SLDownloadInfo downloadInfo : downloadInfoList) {
            Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public void stopDownload(int index) {
        SLDownloadInfo downloadInfo = downloadInfoList.get(index);
        stopDownload(downloadInfo);
    }

    public void stopDownload(SLDownloadInfo downloadInfo) {
        Callback.Cancelable cancelable = callbackMap.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * Writes the record's current fields back; it requires dbManager to be non-null.
     */
    public void updateDownloadInfo(SLDownloadInfo downloadInfo) throws DbException {
        dbManager.update(downloadInfo);
    }
}
