/*
 * Turns in-app scheme links into actions: each nested class implements ISchemeService, reads its
 * parameters from the raw scheme string through ParamsAnalysisUtils and does one thing. Local
 * actions copy text, open a URL, deep link or app, save images, uninstall an app or finish the
 * Activity. Network actions POST through CommonHttpUtils and hand the reply back in one of three
 * ways: as an EventClazz event on the Bus for a web page, as a new scheme run through
 * CommonSchemeUtil, or through the ISchemeCallback. Most handlers keep no state; SchemeImp1013 and
 * SchemeImp1002 keep fields between calls, so whether the same instance is reused changes their
 * behaviour.
 */
package com.elrerel.lib.module.utils.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.bean.detail.TaskDetail;
import com.elrerel.lib.module.bean.detail.TaskDetailData;
import com.elrerel.lib.module.bean.scheme.SchemeRedirect;
import com.elrerel.lib.module.bean.sign.SignApplyDto;
import com.elrerel.lib.module.bean.task.CancelTaskData;
import com.elrerel.lib.module.bean.task.CancelTaskInfo;
import com.elrerel.lib.module.bean.task.DownloadResourceDto;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bean.web.WebTaskInfo;
import com.elrerel.lib.module.bean.web.WebTaskObtainReward;
import com.elrerel.lib.module.bean.web.WebTaskResult;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.RebateConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.interfaces.CommonICallBack;
import com.elrerel.lib.module.interfaces.IApplyTaskListener;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.services.receiver.SLReceiverUtil;
import com.elrerel.lib.module.services.record.RecordManager;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.ImageDownloadHelper;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.utils.PermissionHelper;
import com.elrerel.lib.module.utils.PermissionUtils;
import com.elrerel.lib.module.utils.base64.Base64Util;
import com.elrerel.lib.module.utils.other.CommonApkUtils;
import com.elrerel.lib.module.utils.other.CommonBuildApiParams;
import com.elrerel.lib.module.utils.other.CommonToast;
import com.elrerel.lib.module.utils.other.CompatibleUtils;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.module.xutils.common.util.LogUtil;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.page.detail.DownloadTaskManager;
import com.elrerel.lib.page.download.AppDownloadDialog;
import com.elrerel.lib.widgets.dialog.BottomLayoutDialog;
import com.elrerel.lib.widgets.dialog.SystemDialog;
import com.elrerel.lib.widgets.menu.CancelTaskLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only groups the handlers: it has no fields, and every nested class is static, so each handler is
 * created without an instance of this class.
 */
public class SchemeServiceImpl {

    public SchemeServiceImpl() {
    }

    /**
     * Posts the five scheme parameters to the obtain-reward API and answers the page with a
     * WebBackDataEvent named "obtainReward" whose payload is the response's data string,
     * Base64-encoded from its UTF-8 bytes. If the response or its data is null, no event is posted
     * at all.
     */
    public static class SchemeImp4004 implements ISchemeService {

        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            String adId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "adId");
            String taskId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "taskId");
            String channel = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "channel");
            String refId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "refId");
            String type = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "type");
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_WEB_OBTAIN_REWARD())
                    .addBodyParameter("adId", adId)
                    .addBodyParameter("taskId", taskId)
                    .addBodyParameter("channel", channel)
                    .addBodyParameter("refId", refId)
                    .addBodyParameter("type", type)
                    .execute(new CommonCallBack<WebTaskObtainReward>() {

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            // On failure the same event name is posted with an empty payload, so
                            // the listener tells failure from success by the empty string rather
                            // than by a different event.
                            Bus.getDefault().post(new EventClazz.WebBackDataEvent("obtainReward", ""));
                        }

                        @Override
                        public void onSuccess(WebTaskObtainReward result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null) {
                                String resultJson = result.data;
                                // Starts empty so that if encoding throws, the event below still
                                // goes out, carrying the same empty payload as the error path.
                                String base64Data = "";
                                try {
                                    base64Data = Base64Util.encodeToString(resultJson.getBytes(Charset.forName("UTF-8")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bus.getDefault().post(new EventClazz.WebBackDataEvent("obtainReward", base64Data));
                            }
                        }
                    });
        }
    }

    /**
     * Makes no request: it packs the parameters into a WebTaskInfo with a nested AppInfo and posts
     * its JSON in a WebDownloadAppEvent for whoever handles the download.
     */
    public static class SchemeImp4003 implements ISchemeService {

        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            // taskId must be a decimal integer; a missing or non-numeric value throws
            // NumberFormatException out of this method before any event is posted.
            int taskId = Integer.parseInt(ParamsAnalysisUtils.getSchemeStringForKey(scheme, "taskId"));
            String showTips = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "showTips");
            String downLoadUrl = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "downLoadUrl");
            String appName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "appName");
            String packageName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "packageName");
            String size = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "size");
            final WebTaskInfo taskInfo = new WebTaskInfo();
            taskInfo.taskId = taskId;
            taskInfo.showTips = showTips;
            AppInfo appInfo = new AppInfo();
            taskInfo.apkInfoDto = appInfo;
            appInfo.appName = appName;
            appInfo.downLoadUrl = downLoadUrl;
            appInfo.packageName = packageName;
            // size is optional: when it is missing or not a number the exception is ignored,
            // appInfo.size keeps its default, and the event is still posted.
            try {
                appInfo.size = Long.parseLong(size);
            } catch (Exception e) {
            }
            Bus.getDefault().post(new EventClazz.WebDownloadAppEvent(JSON.toJSONString(taskInfo)));
        }
    }
    
    /**
     * Same request-and-reply pattern as SchemeImp4004 but against the game-apply API, with the
     * reply event named "applyGame". WebTaskObtainReward is reused as the response type and only
     * its data string is read.
     */
    public static class SchemeImp4001 implements ISchemeService {

        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            String id = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "id");
            String gameId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "gameId");
            String channel = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "channel");
            String refId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "refId");
            String source = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "source");
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_WEB_GAME_APPLY())
                    .addBodyParameter("id", id)
                    .addBodyParameter("gameId", gameId)
                    .addBodyParameter("channel", channel)
                    .addBodyParameter("refId", refId)
                    .addBodyParameter("source", source)
                    .execute(new CommonCallBack<WebTaskObtainReward>() {

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            Bus.getDefault().post(new EventClazz.WebBackDataEvent("applyGame", ""));
                        }

                        @Override
                        public void onSuccess(WebTaskObtainReward result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null) {
                                String resultJson = result.data;
                                String base64Data = "";
                                try {
                                    base64Data = Base64Util.encodeToString(resultJson.getBytes(Charset.forName("UTF-8")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bus.getDefault().post(new EventClazz.WebBackDataEvent("applyGame", base64Data));
                            }
                        }
                    });
        }
    }

    //用于做一些重定向的功能。
    public static class SchemeImp1050 implements ISchemeService {

        /**
         * The optional installed-app check is sent along with channel and businessData, and the
         * server replies with a schemeUrl that is run through CommonSchemeUtil. One link can
         * therefore chain into any other handler the server picks.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            String channel = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "channel");
            String businessData = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "businessData");
            String checkInstallApp = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "checkInstallApp");
            boolean isInstalled = false;
            String checkPackageName = "";
            // With no checkInstallApp, isInstalled stays false and packageName is sent as "", so
            // the server sees "not installed" and no package.
            if (!TextUtils.isEmpty(checkInstallApp)) {
                isInstalled = CommonApkUtils.isApkInstalled(checkInstallApp);
                if (!isInstalled) {
                    // The toast does not stop the flow; the request below still goes out with
                    // isInstallApp false.
                    CommonToast.show("还未安装，请您先安装");
                }
            }
            checkPackageName = TextUtils.isEmpty(checkInstallApp) ? "" : checkInstallApp;
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_SCHEME_REDIRECT())
                    .addBodyParameter("channel", channel)
                    .addBodyParameter("businessData", businessData)
                    .addBodyParameter("isInstallApp", isInstalled)
                    .addBodyParameter("packageName", checkPackageName)
                    .execute(new CommonCallBack<SchemeRedirect>() {

                        @Override
                        public void onSuccess(SchemeRedirect result) {
                            super.onSuccess(result);
                            // Only success is handled; a failed request or a reply without data
                            // ends the chain silently here.
                            if (result != null && result.data != null) {
                                CommonSchemeUtil.getInstance()
                                        .initData(context, result.data.schemeUrl)
                                        .schemeProcessing();
                            }
                        }
                    });
        }
    }


    //安装apk
    public static class SchemeImp1027 implements ISchemeService {

        /**
         * Needs an Activity because it may open AppDownloadDialog. The appInfo JSON is parsed into
         * AppInfo. An installed package is launched, otherwise the download dialog is shown, and
         * every failure ends in a toast.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            if (context != null && context instanceof Activity) {
                // The true flag reads the value in its decoded form, the same switch SchemeImp1023
                // takes from its "decode" parameter.
                String appInfoJson = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "appInfo", true);
                if (TextUtils.isEmpty(appInfoJson)) {
                    CommonToast.show("应用信息错误，请联系客服！");
                    return;
                }
                try {
                    AppInfo appInfo = JSON.parse(appInfoJson, AppInfo.class);
                    if (appInfo == null || TextUtils.isEmpty(appInfo.getPackageName())) {
                        CommonToast.show("应用信息解析失败，请联系客服！");
                        return;
                    }
                    // An installed app is opened instead of downloaded again, and no dialog
                    // appears.
                    if (CommonApkUtils.isApkInstalled(appInfo.getPackageName())) {
                        CommonApkUtils.startAppByPackageName(appInfo.getPackageName());
                        return;
                    }

                    AppDownloadDialog dialog = new AppDownloadDialog(context);
                    dialog.setAppInfoAndDownload(appInfo);
                    dialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonToast.show("应用信息解析失败，请联系客服！");
                }
            } else {
                CommonToast.show("当前环境不支持下载操作");
            }
        }
    }

    //通过deepLink打开其他APP
    public static class SchemeImp1026 implements ISchemeService {

        /**
         * NEW_TASK is always added because the context may not be an Activity. resolveActivity is
         * checked first so that a link no installed app handles gives an install-first toast,
         * naming appName, instead of an exception. Any other exception, such as Uri.parse failing
         * on a missing deepLink, is only printed.
         */
        @Override
        public void schemeProcessing(Context context, String scheme, ISchemeCallback callback) {
            try {
                String deepLink = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "deepLink", true);
                String appName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "appName", true);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deepLink));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    CommonToast.show(String.format("打开%s", appName));
                    context.startActivity(intent);
                } else {
                    CommonToast.show(String.format("请您先安装%s，才能打开当前链接", appName));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    //批量保存图片
    public static class SchemeImp1025 implements ISchemeService {

        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            if (context instanceof Activity) {
                // Filled on the calling thread before the permission request, so the permission
                // callback iterates a list that is already complete.
                final List<String> downloadImageArray = new ArrayList<>(10);
                try {
                    // Read raw (false), because this value carries its own encoding, which is
                    // undone below.
                    String base64Data = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "imageUrlArray", false);
                    if (!TextUtils.isEmpty(base64Data)) {
                        // The value uses the URL-safe Base64 alphabet, so '-' and '_' are mapped
                        // back to '+' and '/' before standard decoding; for example "ab-_" becomes
                        // "ab+/". The UTF-8 text is then parsed as a DownloadResourceDto.
                        String decodedData = Base64Util.decodeToString(base64Data.replaceAll("-", "\\+").replaceAll("_", "/"), "UTF-8");
                        DownloadResourceDto resourceDto = JSON.parse(decodedData, DownloadResourceDto.class);
                        // A null DTO or a null or empty URL list ends with a toast before any
                        // permission is requested.
                        if (resourceDto != null && resourceDto.getImageUrlList() != null && !resourceDto.getImageUrlList().isEmpty()) {
                            downloadImageArray.addAll(resourceDto.getImageUrlList());
                        } else {
                            CommonToast.show("下载资源存在，请联系客服解决");
                            return;
                        }
                    } else {
                        CommonToast.show("下载数据存在问题，请联系客服解决");
                        return;
                    }
                } catch (Exception ex) {
                    LogUtil.e("解析地址出错");
                    CommonToast.show("下载数据存在问题，请联系客服解决");
                    return;
                }
                // Downloads start only once file permission is granted; only onSuccess is
                // overridden, so a refusal leaves this handler with nothing further to do.
                PermissionHelper.requestFilePermission((Activity) context, new PermissionHelper.IPermissionCallBack<Object>() {

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        // Held in a one-element array because the anonymous callbacks can only
                        // capture effectively final locals. Each successful save increments it,
                        // and the batch toast shows when it reaches the list size; for example,
                        // with 3 URLs it shows after the third file is saved.
                        final int[] saved = {0};
                        for (int i = 0; i < downloadImageArray.size(); i++) {
                            String imageUrl = downloadImageArray.get(i);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                ImageDownloadHelper.saveImage(imageUrl, new CommonICallBack<File>() {

                                    @Override
                                    public void onSuccess(File file) {
                                        super.onSuccess(file);
                                        // Each saved file is passed to CompatibleUtils.updateMedia
                                        // together with the context.
                                        CompatibleUtils.updateMedia(context, file);
                                        if (++saved[0] == downloadImageArray.size()) {
                                            CommonToast.show("批量下载成功");
                                        }
                                    }
                                });
                            } else {
                                CommonToast.show("资源地址错误！");
                            }
                        }
                    }
                });
            }
        }
    }

    //保存图片
    public static class SchemeImp1022 implements ISchemeService {

        /**
         * Saves one image. Permission is requested before the URL is checked, so an empty imageUrl
         * is reported only after the user grants permission.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            if (context instanceof Activity) {
                final String imageUrl = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "imageUrl", true);
                PermissionHelper.requestFilePermission((Activity) context, new PermissionHelper.IPermissionCallBack<Object>() {

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ImageDownloadHelper.saveImage(imageUrl, new CommonICallBack<File>() {

                                @Override
                                public void onSuccess(File file) {
                                    super.onSuccess(file);
                                    CompatibleUtils.updateMedia(context, file);
                                }
                            });
                        } else {
                            CommonToast.show("资源地址错误！");
                        }
                    }
                });
            }
        }
    }

    //复制文本
    public static class SchemeImp1023 implements ISchemeService {

        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            //需要解密
            boolean decode = ParamsAnalysisUtils.getSchemeBoolForKey(scheme, "decode");
            // The boolean read from the same scheme chooses whether "text" is taken decoded or
            // as-is, so one handler serves both plain and encoded links.
            String text = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "text", decode);
            CommonTextUtils.CopyContent(context, text);
        }
    }

    //打开网页
    public static class SchemeImp1024 implements ISchemeService {

        /**
         * Opens the decoded url with whatever app handles ACTION_VIEW. Android needs NEW_TASK to
         * start an activity from a non-Activity context, so the flag is added only in that case.
         * With no resolveActivity check here, a URL nothing can handle throws
         * ActivityNotFoundException, which is caught and only printed.
         */
        @Override
        public void schemeProcessing(Context context, String scheme, ISchemeCallback callback) {
            try {
                String url = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "url", true);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //申请签到任务
    public static class SchemeImp1021 implements ISchemeService {

        /**
         * Checks run in a fixed order, and each one can stop the flow. Usage-stats permission is
         * needed only when a packageName is given, and storage permission is checked next. A
         * missing permission shows a dialog whose button leads to granting it, and the method
         * returns without sending the request, so the link has to be triggered again afterwards.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            final String taskId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "taskId");
            final String packageName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "packageName");
            if (!TextUtils.isEmpty(packageName) && !PermissionUtils.checkUsageStatsPermissions(context)) {
                CommonDialogHelper.getInstance().showSystemDialog(context, RebateConstant.buildUsageStatsPermissionsDialog(), new SystemDialog.ButtonClickListener() {

                    @Override
                    public void onClick(SystemDialog systemDialog, View v, CommonButtonBean buttonBean) {
                        super.onClick(systemDialog, v, buttonBean);
                        PermissionUtils.applyUsageStatsPermissions(context);
                    }
                });
                return;
            }
            // The storage check runs only when CommonApkUtils.verCodeThanM() is true; otherwise
            // the request goes straight out.
            if (CommonApkUtils.verCodeThanM()) {
                //动态检测存储卡权限
                if (CommonApkUtils.lacksPermissions(ElreRelConfig.getContext())) {
                    CommonToast.show("暂未获取存储权限, 请设置");
                    CommonDialogHelper.getInstance().showSystemDialog(context, RebateConstant.buildFilePermissionsDialog(), new SystemDialog.ButtonClickListener() {

                        @Override
                        public void onClick(SystemDialog systemDialog, View v, CommonButtonBean buttonBean) {
                            super.onClick(systemDialog, v, buttonBean);
                            PermissionUtils.applyFilePermissions(context);
                        }
                    });
                    return;
                }
            }
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_WEB_SIGN_APPLY())
                    .addBodyParameter("taskId", taskId)
                    .addBodyParameter("packageName", packageName)
                    .addBodyParameter("relationInfo", CommonBuildApiParams.buildRelationInfo(ElreRelConfig.getContext(), packageName))
                    .execute(new CommonCallBack<WebTaskResult>() {

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            try {
                                // Encoding a name made only of letters leaves "applySign"
                                // unchanged; the try is there because URLEncoder.encode with a
                                // charset name declares UnsupportedEncodingException.
                                String name = URLEncoder.encode("applySign", "UTF-8");
                                // The failure payload is a SignApplyDto(false), encoded exactly
                                // like the success payload, so the page decodes both the same way.
                                String resultData = JSON.toJSONString(new SignApplyDto(false));
                                String data = Base64Util.encodeToString(resultData.getBytes(Charset.forName("UTF-8")));
                                //通知获取失败
                                Bus.getDefault().post(new EventClazz.WebBackDataEvent(name, data));
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onSuccess(WebTaskResult result) {
                            super.onSuccess(result);
                            // A null result or data posts nothing, so the page gets no applySign
                            // reply in that case.
                            if (result != null && result.data != null) {
                                try {
                                    String name = URLEncoder.encode("applySign", "UTF-8");
                                    // The success payload pairs the taskId from the scheme with
                                    // the signItem from the response.
                                    String resultData = JSON.toJSONString(new SignApplyDto(taskId, result.data.signItem, true));
                                    String data = Base64Util.encodeToString(resultData.getBytes(Charset.forName("UTF-8")));
                                    //通知获取成功
                                    Bus.getDefault().post(new EventClazz.WebBackDataEvent(name, data));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }
    }

    /**
     * Shows a bottom sheet of cancel reasons and, on commit, sends the cancel request. The reason
     * list is fetched once per instance and cached, while the sheet and its layout are rebuilt on
     * every schemeProcessing call.
     */
    public static class SchemeImp1013 implements ISchemeService {

        /**
         * Once set, this is never cleared, so every later call on the same instance skips the
         * config request and renders from it.
         */
        private CancelTaskInfo cancelTaskInfo;
        /**
         * All use goes through these weak wrappers, which are rechecked before each use: the
         * layout one is set to null on dismiss, and the dialog one is replaced on every call.
         */
        private WeakReference<CancelTaskLayout> cancelTaskLayout;
        private WeakReference<BottomLayoutDialog> actionSheetDialog;
        // The only strong references to the sheet and its layout while the reasons load; the weak
        // ones alone let both be collected, and the sheet then never showed.
        private BottomLayoutDialog sheet;
        private CancelTaskLayout sheetLayout;

        /**
         * With cached reasons, the sheet is rendered and shown at once if both the layout and the
         * dialog are still present. Otherwise the reason list is fetched, cached, and shown the
         * same way. The steps always run in the same order: renderView, setData, clearSelected,
         * then show.
         */
        private void requestCancelConfig(final String taskId, final String type, final String source, final String id) {
            if (cancelTaskInfo != null) {
                if (cancelTaskLayout != null && cancelTaskLayout.get() != null
                        && actionSheetDialog != null && actionSheetDialog.get() != null) {
                    cancelTaskLayout.get().renderView(cancelTaskInfo);
                    cancelTaskLayout.get().setData(taskId, type, source, id);
                    cancelTaskLayout.get().clearSelected();
                    //显示Dialog。
                    actionSheetDialog.get().show();
                }
                // Returns even when nothing could be shown, so a cached list with no live sheet
                // neither shows anything nor refetches.
                return;
            }
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_CONFIG_LIST())
                    .addBodyParameter("source", "cancel_reason_list")
                    .execute(new CommonCallBack<CancelTaskData>() {

                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }

                        @Override
                        public void onSuccess(CancelTaskData result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null) {
                                // Cached before checking the dialog, so even when the sheet is
                                // gone the next call can render without a request.
                                cancelTaskInfo = result.data;
                                // If the sheet was dismissed before the reply arrived, onDismiss
                                // has already set the layout reference to null, so nothing is
                                // shown for this stale reply.
                                if (actionSheetDialog == null || actionSheetDialog.get() == null) {
                                    return;
                                }
                                if (cancelTaskLayout != null && cancelTaskLayout.get() != null) {
                                    cancelTaskLayout.get().renderView(cancelTaskInfo);
                                    cancelTaskLayout.get().setData(taskId, type, source, id);
                                    cancelTaskLayout.get().clearSelected();
                                    //显示Dialog。
                                    actionSheetDialog.get().show();
                                }
                            }
                        }
                    });
        }

        /**
         * A null or empty reason or problemDesc is sent as "". On a reply with info, the server's
         * redirect scheme is run first, then a CancelTaskEvent with the response's taskId is
         * posted.
         */
        private void requestCancelTask(final Context context, String taskId, String type, String source, String id, String reason, String problemDesc) {
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_TASK_CANCEL())
                    .addBodyParameter("taskId", taskId)
                    .addBodyParameter("type", type)
                    .addBodyParameter("source", source)
                    .addBodyParameter("recordId", id)
                    .addBodyParameter("reason", TextUtils.isEmpty(reason) ? "" : reason)
                    .addBodyParameter("problemDesc", TextUtils.isEmpty(problemDesc) ? "" : problemDesc)
                    .execute(new CommonCallBack<CancelTaskData>() {

                        @Override
                        public void onSuccess(CancelTaskData result) {
                            super.onSuccess(result);
                            if (result != null && result.data != null && result.data.info != null) {
                                CommonSchemeUtil.getInstance()
                                        .initData(context, result.data.info.redirectSchemeUrl)
                                        .schemeProcessing();
                                Bus.getDefault().post(new EventClazz.CancelTaskEvent(result.data.info.taskId));
                            }
                            // Dismisses on any successful reply, even one without data; on a
                            // network error the sheet stays open so the user can retry.
                            if (actionSheetDialog != null && actionSheetDialog.get() != null) {
                                actionSheetDialog.get().dismiss();
                            }
                        }
                    });
        }

        /**
         * Closes any sheet left from a previous call, then builds a new layout and dialog and
         * wires their listeners before requestCancelConfig runs. That order matters because
         * requestCancelConfig shows nothing unless both references are already set.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            if (actionSheetDialog != null && actionSheetDialog.get() != null) {
                actionSheetDialog.get().dismiss();
                actionSheetDialog = null;
            }
            cancelTaskLayout = null;
            sheetLayout = new CancelTaskLayout(context);
            cancelTaskLayout = new WeakReference<>(sheetLayout);
            cancelTaskLayout.get().setCloseClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (actionSheetDialog != null && actionSheetDialog.get() != null) {
                        actionSheetDialog.get().dismiss();
                    }
                }
            });
            // The commit listener receives the ids that requestCancelConfig passed to setData,
            // plus the reason and description the user entered.
            cancelTaskLayout.get().setCancelCommitListener((taskId, type, source, id, reason, problemDesc) ->
                    requestCancelTask(context, taskId, type, source, id, reason, problemDesc));
            cancelTaskLayout.get().setCancelDialogListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (actionSheetDialog != null && actionSheetDialog.get() != null) {
                        actionSheetDialog.get().dismiss();
                    }
                }
            });
            sheet = new BottomLayoutDialog(context);
            actionSheetDialog = new WeakReference<>(sheet);
            actionSheetDialog.get().setIsShowSoftInput(true);
            actionSheetDialog.get().builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true)
                    .setContentView(cancelTaskLayout.get());
            actionSheetDialog.get().setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Setting this to null makes a late config reply skip rendering into a closed
                    // sheet; the next schemeProcessing call builds a fresh layout anyway.
                    cancelTaskLayout = null;
                }
            });
            String taskId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "taskId");
            String type = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "type");
            String source = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "source");
            String id = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "id");
            requestCancelConfig(taskId, type, source, id);
        }
    }

    /**
     * Copies copyText to the clipboard before launching the package, so the text is ready when the
     * other app opens.
     */
    public static class SchemeImp1005 implements ISchemeService {

        @Override
        public void schemeProcessing(Context context, String scheme, ISchemeCallback callback) {
            String packageName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "packageName");
            String copyText = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "copyText");
            CommonTextUtils.CopyContent(context, copyText);
            CommonApkUtils.startAppByPackageName(packageName);
        }
    }


    //卸载APP
    public static class SchemeImp1004 implements ISchemeService {

        /**
         * The uninstall receiver is registered for the package before the uninstall starts, so the
         * removal cannot be missed; an empty packageName does nothing.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            String packageName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "packageName");
            if (!TextUtils.isEmpty(packageName)) {
                SLReceiverUtil.registerUnInstallReceiver(packageName);
                CommonApkUtils.uninstallApp(context, packageName);
            }
        }
    }


    /**
     * Delegates applying to DownloadTaskManager.applyTask. Failure posts ApplyTaskEvent(false).
     * H5_BROWSER tasks are sent on to another scheme instead of posting an event, and other tasks
     * post an ApplyTaskEvent carrying the URL-encoded info.
     */
    public static class SchemeImp1003 implements ISchemeService {

        @Override
        public void schemeProcessing(final Context context, String scheme, ISchemeCallback callback) {
            String taskId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "taskId");
            String type = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "type");
            String source = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "source");
            String packageName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "packageName");
            String checkNeedGps = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "checkNeedGps");
            String checkPackage = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "checkPackage");
            DownloadTaskManager.applyTask(context, taskId, type, source, packageName, checkNeedGps, checkPackage, new IApplyTaskListener() {

                @Override
                public void applyFailure() {
                    Bus.getDefault().post(new EventClazz.ApplyTaskEvent(false));
                }

                @Override
                public void applySuccess(TaskDetail taskDetail) {
                    // The constant is on the left of equals, so a null taskType simply counts as
                    // not a browser task.
                    boolean isBrowser = ElreRelPageConfig.TASK_TYPE.H5_BROWSER.equals(taskDetail.taskType);
                    if (isBrowser) {
                        try {
                            Map<String, Object> queryMap = new HashMap<>();
                            // A null info throws inside encode; the exception is swallowed and
                            // nothing opens.
                            queryMap.put("info", URLEncoder.encode(taskDetail.info, "UTF-8"));
                            CommonSchemeUtil.getInstance()
                                    .initData(context, "rebate-task://2006", queryMap)
                                    .schemeProcessing();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    // Without info, no success event is posted at all, even though the apply
                    // succeeded.
                    if (taskDetail.info != null) {
                        try {
                            Bus.getDefault().post(new EventClazz.ApplyTaskEvent(taskDetail.taskId, URLEncoder.encode(taskDetail.info, "UTF-8"), true));
                        } catch (Exception ex) {
                        }
                    }
                }
            });
        }
    }

    //跳转页面
    public static class SchemeImp1002 implements ISchemeService {

        /**
         * Blocks overlapping detail requests on this instance: it is set just before the POST and
         * cleared in onCancelled and onFinished.
         */
        public boolean requesting;

        /**
         * A null context or empty scheme does nothing. The permission checks then run in order
         * (usage stats when a packageName is given, then, when CommonApkUtils.verCodeThanM() is
         * true, GPS if the link asks for it, then storage), and each one returns after showing its
         * dialog.
         */
        @Override
        public void schemeProcessing(final Context context, String scheme, final ISchemeCallback schemeCallback) {
            if (context == null || TextUtils.isEmpty(scheme)) {
                return;
            }
            final String packageName = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "packageName");
            if (!TextUtils.isEmpty(packageName) && !PermissionUtils.checkUsageStatsPermissions(context)) {
                CommonDialogHelper.getInstance().showSystemDialog(context, RebateConstant.buildUsageStatsPermissionsDialog(), new SystemDialog.ButtonClickListener() {

                    @Override
                    public void onClick(SystemDialog systemDialog, View v, CommonButtonBean buttonBean) {
                        super.onClick(systemDialog, v, buttonBean);
                        PermissionUtils.applyUsageStatsPermissions(context);
                    }
                });
                return;
            }
            String checkNeedGps = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "checkNeedGps");
            if (CommonApkUtils.verCodeThanM()) {
                // The GPS check applies only when checkNeedGps equals "true" ignoring case: "TRUE"
                // qualifies, "1" does not.
                if (!TextUtils.isEmpty(checkNeedGps) && "true".equalsIgnoreCase(checkNeedGps) && CommonApkUtils.lacksGpsPermissions(ElreRelConfig.getContext())) {
                    CommonToast.show("当前任务需要获取位置信息，暂未获取获取当前位置的权限, 请设置");
                    CommonDialogHelper.getInstance().showSystemDialog(context, RebateConstant.buildGpsPermissionsDialog(), new SystemDialog.ButtonClickListener() {

                        @Override
                        public void onClick(SystemDialog systemDialog, View v, CommonButtonBean buttonBean) {
                            super.onClick(systemDialog, v, buttonBean);
                            PermissionUtils.applyGpsPermissions(context);
                        }
                    });
                    return;
                }
                //动态检测存储卡权限
                if (CommonApkUtils.lacksPermissions(ElreRelConfig.getContext())) {
                    CommonToast.show("暂未获取存储权限, 请设置");
                    CommonDialogHelper.getInstance().showSystemDialog(context, RebateConstant.buildFilePermissionsDialog(), new SystemDialog.ButtonClickListener() {

                        @Override
                        public void onClick(SystemDialog systemDialog, View v, CommonButtonBean buttonBean) {
                            super.onClick(systemDialog, v, buttonBean);
                            PermissionUtils.applyFilePermissions(context);
                        }
                    });
                    return;
                }
            }
            // Checked after the permission dialogs, so a second tap while a request is pending can
            // still show a dialog but never sends a second request.
            if (requesting) {
                return;
            }
            requesting = true;
            final String taskId = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "taskId");
            final String type = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "type");
            String source = ParamsAnalysisUtils.getSchemeStringForKey(scheme, "source");
            CommonHttpUtils.post()
                    .setUrl(CommonApiConstant.API_TASK_DETAIL())
                    .addBodyParameter("taskId", taskId)
                    .addBodyParameter("type", type)
                    .addBodyParameter("source", source)
                    .addBodyParameter("relationInfo", CommonBuildApiParams.buildRelationInfo(context, packageName))
                    .execute(new CommonCallBack<TaskDetailData>() {

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                            super.onCancelled(cex);
                            requesting = false;
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            requesting = false;
                        }

                        @Override
                        public void onSuccess(TaskDetailData result) {
                            super.onSuccess(result);
                            if (result == null || result.data == null) {
                                return;
                            }
                            // A task flagged by needDel does not navigate: the response's taskId
                            // goes to the callback, and no click history is saved.
                            if (result.data.needDel()) {
                                //已经下架或者结束,返回taskId
                                if (schemeCallback != null) {
                                    schemeCallback.callback(result.data.taskId);
                                }
                                return;
                            }
                            // Navigation happens only when info is non-empty, and requestSuccess
                            // reaches only callbacks that also implement ITaskClickListener.
                            if (!TextUtils.isEmpty(result.data.info)) {
                                result.data.jumpTargetPage(context, taskId, type);
                                if (schemeCallback != null) {
                                    //类型判断
                                    if (schemeCallback instanceof ITaskClickListener) {
                                        ((ITaskClickListener) schemeCallback).requestSuccess();
                                    }
                                }
                            }
                            // The history record is saved whenever the response carries one, even
                            // when info was empty and no page opened.
                            TaskListItem history = result.data.history;
                            if (history != null) {
                                //保存点击记录.
                                RecordManager.saveClickTask(history);
                            }
                        }
                    });
        }
    }

    //关闭当前页面
    public static class SchemeImp1001 implements ISchemeService {

        /**
         * Only an Activity can be finished; any other context makes this a no-op.
         */
        @Override
        public void schemeProcessing(Context context, String scheme, ISchemeCallback callback) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }


}
