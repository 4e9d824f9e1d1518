/*
 * Bridges JavaScript on an embedded page to app-side work: device, app and account data, toasts,
 * proxied requests and APK download tasks. Every JS method first checks isSelfPage, which reads
 * webUrl; onPageStarted keeps webUrl current. One download task at a time is held in
 * currentTaskInfo, set by startDownloadApk or startTaskState. The shared download holder turns
 * download and install callbacks into WebUpdateProgressEvent posts on the Bus. onResume later
 * calls checkAndFinishDownloadTask, which reports measured app usage to the server and clears the
 * task once the reply carries data. JS calls run off the UI thread, so dialogs are posted to it.
 */
package com.elrerel.lib.page.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrerel.lib.module.bean.common.CommonAppInfo;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.bean.dialog.SystemDialogBean;
import com.elrerel.lib.module.bean.web.WebTaskInfo;
import com.elrerel.lib.module.bean.web.WebTaskResult;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.request.CommonRequest;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.utils.AppUsageStatsManager;
import com.elrerel.lib.module.utils.CommonAccountUtil;
import com.elrerel.lib.module.utils.PermissionUtils;
import com.elrerel.lib.module.utils.base64.Base64Util;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonDeviceInfoUtil;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.module.xutils.common.util.LogUtil;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.dialog.SystemDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：This just a interface tool for js call java
 */

public class CommonWebInterface {
    /**
     * Set while a finish request is in flight, so repeated resumes do not post the same task
     * twice; each callback of that request clears it again.
     */
    private boolean checking;
    private WeakReference<Activity> currentActivity;
    /**
     * Written from JS bridge calls and read from resume and download callbacks on other threads,
     * hence volatile. Null means no task, and a task with a new id is accepted only while it is
     * null.
     */
    private volatile WebTaskInfo currentTaskInfo;
    private final boolean DEBUG_MODE = false;
    private final String SELF_TAG = "webtask.example";
    private final String SELF_PORT = "8880";
    /**
     * Shared by startDownloadApk and startTaskState. Each callback reads currentTaskInfo when it
     * fires, so it posts task id 0 once the task has been cleared.
     */
    private final SLDownloadApkViewHolder downloadApkViewHolder = new SLDownloadApkViewHolder(null, null) {
        @Override
        public void onDownloaded(File file) {
            // Progress codes used throughout: -2 means the download finished, -1 the app
            // installed, -3 the task finished, and 0 to 100 are percentages.
            refreshProgress(currentTaskInfo != null ? currentTaskInfo.taskId : 0, "", -2);
        }

        @Override
        public void onInstallComplete(String packageName, String appName) {
            super.onInstallComplete(packageName, appName);
            CommonToast.show(appName + " 安装完成");
        }

        @Override
        public void onInstallStart() {
            super.onInstallStart();
        }

        @Override
        public void onInstalled(String packageName) {
            refreshProgress(currentTaskInfo != null ? currentTaskInfo.taskId : 0, "", -1);
        }

        @Override
        public void onLoading(long total, long current) {
            super.onLoading(total, current);
            // For example, 250 of 1000 bytes gives 0.25 × 100 = 25. With total 0, the float
            // division gives NaN or Infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            refreshProgress(currentTaskInfo != null ? currentTaskInfo.taskId : 0, "", (int) ((((float) current) / total) * 100.0f));
        }

        @Override
        public void onStartApp(String packageName) {
            CommonApkUtils.startAppByPackageName(packageName);
        }

        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onSuccess(File file) {
            super.onSuccess(file);
            refreshProgress(currentTaskInfo != null ? currentTaskInfo.taskId : 0, "", 100);
        }
    };
    /**
     * The address of the page now shown: the one given at construction, then each page the web view starts.
     */
    private volatile String webUrl;

    public CommonWebInterface(Activity activity, WebView webView, String webUrl) {
        // Held weakly, so the bridge does not keep the Activity alive; every use goes through
        // get() and may see null.
        this.currentActivity = new WeakReference<>(activity);
        this.webUrl = webUrl;
    }

    /**
     * Called on the UI thread when the web view starts a page, so the JS methods judge the page now shown.
     */
    public void onPageStarted(String url) {
        this.webUrl = url;
    }

    /**
     * Whether the page now shown is one of the SDK's own: an http(s) address whose host is SELF_TAG or whose
     * port is SELF_PORT.
     */
    private boolean isSelfPage() {
        String url = this.webUrl;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The web engine reads a backslash in an http(s) address as a slash.
        Uri uri = Uri.parse(url.replace('\\', '/'));
        String scheme = uri.getScheme();
        // getPort returns -1 when the address names no port, so the port test matches only an
        // explicit :8880. A host on port 8880 passes whatever its name; the same host without a
        // port passes only if its name equals SELF_TAG.
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && (this.SELF_TAG.equalsIgnoreCase(uri.getHost()) || this.SELF_PORT.equals(String.valueOf(uri.getPort())));
    }

    /**
     * Copies each top-level key into the map, keeping values as opt returns them, so nested
     * objects and arrays stay JSONObject and JSONArray. Empty input gives an empty map. So does
     * text the JSONObject constructor rejects, since it throws before any key is copied.
     */
    private Map<String, Object> buildParams(String json) {
        Map<String, Object> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    hashMap.put(key, jsonObject.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * JS calls arrive on the WebView's bridge thread; the dialog is built on the page's UI thread.
     */
    private void showSystemDialog(SystemDialogBean dialogInfo, SystemDialog.ButtonClickListener clickListener) {
        Activity activity = this.currentActivity.get();
        if (activity != null) {
            // If the Activity has already been collected, the dialog is dropped without notice.
            activity.runOnUiThread(() -> CommonDialogHelper.getInstance().showSystemDialog(activity, dialogInfo, clickListener));
        }
    }

    private void refreshProgress(int taskId, String data, int progress) {
        Log.e("downloadapk", "taskId  " + taskId + "  progress  " + progress);
        // Download and task states reach listeners only through this event. The data string is
        // empty except for the -3 finish event.
        Bus.getDefault().post(new EventClazz.WebUpdateProgressEvent(taskId, data, progress));
    }

    /**
     * Requires the task's app to be installed, then compares measured usage seconds against
     * experienceSeconds. For example, with experienceSeconds 60, a usage of 75 sends the finish
     * request. A usage of 45 sends nothing, and a later resume tries again.
     */
    public void checkAndFinishDownloadTask() {
        if (this.currentTaskInfo != null) {
            AppInfo appInfo = this.currentTaskInfo.apkInfoDto;
            if (appInfo != null) {
                if (!CommonApkUtils.isApkInstalled(appInfo.packageName)) {
                    CommonToast.show(this.currentTaskInfo.appName + "App未安装，请先申请安装！");
                    return;
                }
                long realAppUsageTime = AppUsageStatsManager.getInstance().getRealAppUsageTime(ElreRelConfig.getContext(), appInfo.applyTime, appInfo.initAppExperienceSeconds, appInfo.packageName);
                // The checking flag blocks a second POST while the first is pending.
                if (realAppUsageTime >= this.currentTaskInfo.experienceSeconds && !this.checking) {
                    this.checking = true;
                    Map<String, Object> appRefInfo = AppUsageStatsManager.getInstance().getAppRefInfo(ElreRelConfig.getContext(), realAppUsageTime, this.currentTaskInfo.apkInfoDto.packageName);
                    CommonBuildPostForm commonBuildPostForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_WEB_TASK_FINISH()).addBodyParameter("taskId", this.currentTaskInfo.taskId).addBodyParameter("token", this.currentTaskInfo.token).addBodyParameter("packageName", this.currentTaskInfo.apkInfoDto.packageName).addBodyParameter("refInfo", appRefInfo);
                    commonBuildPostForm.execute(new CommonCallBack<WebTaskResult>() {
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            super.onError(throwable, isOnCallback);
                            checking = false;
                        }

                        public void onFinished() {
                            super.onFinished();
                            checking = false;
                        }

                        public void onSuccess(WebTaskResult webTaskResult) {
                            super.onSuccess(webTaskResult);
                            checking = false;
                            // Only a reply with data ends the task: progress -3 carries the JSON
                            // of signItem, and currentTaskInfo is cleared so another task can
                            // start. Any other outcome keeps the task for a later retry.
                            if (webTaskResult != null && webTaskResult.data != null) {
                                refreshProgress(currentTaskInfo != null ? currentTaskInfo.taskId : 0, JSON.toJSONString(webTaskResult.data.signItem), -3);
                                currentTaskInfo = null;
                            }
                        }
                    });
                }
            }
        }
    }

    @JavascriptInterface
    public String checkTaskState(String taskJson) {
        if (isSelfPage()) {
            try {
                // Returns 下载安装 only for a self page with non-empty JSON whose package is not
                // installed. Empty JSON, a parse failure or a null apkInfoDto (the exception is
                // caught) all fall through to 继续体验.
                if (!(TextUtils.isEmpty(taskJson) || CommonApkUtils.isApkInstalled(JSON.parse(taskJson, WebTaskInfo.class).apkInfoDto.packageName))) {
                    return "下载安装";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "继续体验";
    }

    @JavascriptInterface
    public String getAppVersionExtra() {
        if (TextUtils.isEmpty(this.webUrl)) {
            return null;
        }
        // Both the empty-address test and isSelfPage must pass before device or account data is
        // built; any other page gets null.
        if (!isSelfPage()) {
            return null;
        }
        CommonAppInfo buildAppInfo = CommonDeviceInfoUtil.buildAppInfo();
        return buildAppInfo == null ? null : JSON.toJSONString(buildAppInfo);
    }

    @JavascriptInterface
    public String getDeviceExtra() {
        if (TextUtils.isEmpty(this.webUrl)) {
            return null;
        }
        if (isSelfPage()) {
            return JSON.toJSONString(CommonDeviceInfoUtil.builtDeviceInfo());
        }
        return null;
    }

    @JavascriptInterface
    public String getUserId() {
        // Unlike the neighbouring getters, this one relies on isSelfPage alone, which also returns
        // false for an empty webUrl.
        if (!isSelfPage()) {
            return null;
        }
        return JSON.toJSONString(CommonAccountUtil.getInstance().getUserId());
    }

    @JavascriptInterface
    public String getUserInfoRelate() {
        if (TextUtils.isEmpty(this.webUrl)) {
            return null;
        }
        if (isSelfPage()) {
            return JSON.toJSONString(CommonAccountUtil.getInstance().getUserInfo());
        }
        return null;
    }

    @JavascriptInterface
    public boolean isInstalled(String packageName) {
        if (!isSelfPage()) {
            return false;
        }
        return CommonApkUtils.isApkInstalled(packageName);
    }

    /**
     * The only caller of checkAndFinishDownloadTask in this class, so the host must call it from
     * its own resume for tasks to complete.
     */
    public void onResume() {
        if (this.currentTaskInfo != null) {
            checkAndFinishDownloadTask();
        }
    }

    /**
     * Ignores empty input, but otherwise replaces the task without the id check used by
     * startDownloadApk, storing whatever JSON.parse returns.
     */
    public void refreshCurrentTask(String taskJson) {
        if (!TextUtils.isEmpty(taskJson)) {
            this.currentTaskInfo = JSON.parse(taskJson, WebTaskInfo.class);
        }
    }

    @JavascriptInterface
    public String requestData(final String url, String params) {
        if (!isSelfPage()) {
            return "2";
        }
        CommonRequest.requestWebUrl(url, buildParams(params), new Callback.CommonCallback<String>() {
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            public void onError(Throwable throwable, boolean isOnCallback) {
                LogUtil.d("error");
            }

            public void onFinished() {
            }

            public void onSuccess(String result) {
                try {
                    // The checked UnsupportedEncodingException must be caught even though UTF-8 is
                    // always available on the platform.
                    Bus.getDefault().post(new EventClazz.WebBackDataEvent(URLEncoder.encode(url, "UTF-8"), Base64Util.encodeToString(result.getBytes(Charset.forName("UTF-8")))));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
        return "1";
    }

    @JavascriptInterface
    public void showToast(String message) {
        if (isSelfPage()) {
            CommonToast.show(message);
        }
    }

    @JavascriptInterface
    public void startDownloadApk(String taskJson) {
        if (!isSelfPage()) {
            return;
        }
        // Checks run in order: usage-stats access first, then storage permission on M and later.
        // The task is parsed and the download started only when both are granted.
        if (!PermissionUtils.checkUsageStatsPermissions(this.currentActivity.get())) {
            showSystemDialog(RebateConstant.buildUsageStatsPermissionsDialog(), new SystemDialog.ButtonClickListener() {
                public void onClick(SystemDialog systemDialog, View view, CommonButtonBean commonButtonBean) {
                    super.onClick(systemDialog, view, commonButtonBean);
                    // Granting only opens the permission request; the download does not start, so
                    // the page must call again afterwards.
                    PermissionUtils.applyUsageStatsPermissions(currentActivity.get());
                }
            });
        } else if (CommonApkUtils.verCodeThanM() && CommonApkUtils.lacksPermissions(ElreRelConfig.getContext())) {
            CommonToast.show("暂未获取存储权限, 请设置");
            if (this.currentActivity != null && this.currentActivity.get() != null) {
                showSystemDialog(RebateConstant.buildFilePermissionsDialog(), new SystemDialog.ButtonClickListener() {
                    public void onClick(SystemDialog systemDialog, View view, CommonButtonBean commonButtonBean) {
                        super.onClick(systemDialog, view, commonButtonBean);
                        PermissionUtils.applyFilePermissions(currentActivity.get());
                    }
                });
            }
        } else {
            WebTaskInfo webTaskInfo = JSON.parse(taskJson, WebTaskInfo.class);
            if (webTaskInfo != null) {
                // One task at a time: while another id is held, a new task is refused with a
                // toast. The same id replaces the stored copy and restarts the download with the
                // shared holder.
                if (this.currentTaskInfo == null || webTaskInfo.id == this.currentTaskInfo.id) {
                    this.currentTaskInfo = webTaskInfo;
                    SLDownloadManager.getInstance().startDownloadApk(webTaskInfo.apkInfoDto, this.downloadApkViewHolder);
                    return;
                }
                CommonToast.show("其他任务正在进行中...");
            }
        }
    }

    @JavascriptInterface
    public void startDownloadGameApk(String taskJson) {
        if (!isSelfPage()) {
            return;
        }
        if (CommonApkUtils.verCodeThanM() && CommonApkUtils.lacksPermissions(ElreRelConfig.getContext())) {
            CommonToast.show("暂未获取存储权限, 请设置");
            if (this.currentActivity != null && this.currentActivity.get() != null) {
                showSystemDialog(RebateConstant.buildFilePermissionsDialog(), new SystemDialog.ButtonClickListener() {
                    public void onClick(SystemDialog systemDialog, View view, CommonButtonBean commonButtonBean) {
                        super.onClick(systemDialog, view, commonButtonBean);
                        PermissionUtils.applyFilePermissions(currentActivity.get());
                    }
                });
                return;
            }
            return;
        }
        final WebTaskInfo webTaskInfo = JSON.parse(taskJson, WebTaskInfo.class);
        if (webTaskInfo != null && webTaskInfo.apkInfoDto != null) {
            // showTips, when set, replaces the default toast text.
            CommonToast.show(TextUtils.isEmpty(webTaskInfo.showTips) ? "开始游戏" : webTaskInfo.showTips);
            SLDownloadManager.getInstance().startDownloadApk(webTaskInfo.apkInfoDto, new SLDownloadApkViewHolder(null, null) {
                public void onDownloaded(File file) {
                    refreshProgress(webTaskInfo != null ? webTaskInfo.taskId : 0, "", -2);
                }

                public void onInstallComplete(String packageName, String appName) {
                    super.onInstallComplete(packageName, appName);
                    CommonToast.show(appName + " 安装完成");
                }

                public void onInstallStart() {
                    super.onInstallStart();
                }

                public void onInstalled(String packageName) {
                    refreshProgress(webTaskInfo != null ? webTaskInfo.taskId : 0, "", -1);
                }

                public void onLoading(long total, long current) {
                    super.onLoading(total, current);
                    // Same percentage as the shared holder: current over total, times 100,
                    // truncated by the int cast.
                    refreshProgress(webTaskInfo != null ? webTaskInfo.taskId : 0, "", (int) ((((float) current) / total) * 100.0f));
                }

                public void onStartApp(String packageName) {
                    CommonApkUtils.startAppByPackageName(packageName);
                }

                public void onStarted() {
                    super.onStarted();
                }

                public void onSuccess(File file) {
                    super.onSuccess(file);
                    refreshProgress(webTaskInfo != null ? webTaskInfo.taskId : 0, "", 100);
                }
            });
        }
    }

    @JavascriptInterface
    public void startTaskState(String taskJson) {
        if (!isSelfPage()) {
            return;
        }
        WebTaskInfo webTaskInfo = JSON.parse(taskJson, WebTaskInfo.class);
        if (webTaskInfo != null) {
            if (this.currentTaskInfo == null || webTaskInfo.id == this.currentTaskInfo.id) {
                this.currentTaskInfo = webTaskInfo;
                SLDownloadManager.getInstance().checkAndSwitchViewHolder(webTaskInfo.apkInfoDto, this.downloadApkViewHolder);
                return;
            }
            CommonToast.show("其他任务正在进行中...");
        }
    }
}
