/*
 * Wraps several backend POST calls behind static methods. Each one starts a form with
 * CommonHttpUtils.post(), sets a URL from CommonApiConstant, adds body parameters and passes a
 * callback to execute. Only refreshCurrentPage reads the response itself: it unwraps
 * TaskDetailData and forwards just the info string. The other methods hand the raw callback
 * straight through, and requestWebUrl posts any caller-supplied URL and map. The methods share no
 * state and can be called in any order.
 */
package com.elrerel.lib.module.request;

import android.content.Intent;

import com.elrerel.lib.module.ali.bean.AliCredentialOSS;
import com.elrerel.lib.module.bean.detail.TaskDetailData;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.interfaces.CommonICallBack;
import com.elrerel.lib.module.utils.other.CommonBuildApiParams;
import com.elrerel.lib.module.utils.other.CommonMapUtil;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.common.CommonCallBack;

import java.util.List;
import java.util.Map;

public class CommonRequest {

    /**
     * 刷新当前页面
     */
    public static void refreshCurrentPage(long taskId, String type, String source, String relationInfo, final CommonICallBack<String> commonCallBack) {
        // The relationInfo string is not sent as given; it is first rebuilt by
        // CommonBuildApiParams.buildRelationInfo using the context from
        // ElreRelConfig.getContext().
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_DETAIL()).addBodyParameter("taskId", taskId)
                .addBodyParameter("type", type).addBodyParameter("source", source)
                .addBodyParameter("relationInfo", CommonBuildApiParams.buildRelationInfo(ElreRelConfig.getContext(), relationInfo)).execute(new CommonCallBack<TaskDetailData>() {
            @Override
            public void onSuccess(TaskDetailData data) {
                super.onSuccess(data);
                // The caller is notified only when the response, its data and a not-needDel record
                // are all present. Errors, cancellation and a needDel record go only to the super
                // methods, so commonCallBack gets no call in those cases.
                if (data != null && data.data != null && !data.data.needDel()) {
                    if (commonCallBack != null) {
                        commonCallBack.onSuccess(data.data.info);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                super.onCancelled(e);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * oss鉴权
     */
    public static void requestAliOSSCredential(Callback.CommonCallback<AliCredentialOSS> callback) {
        // typePathMap is built by CommonMapUtil.build from the single pair "image" → "upload/task"
        // and is the only parameter of this credential request.
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_ALI_OSS_CREDENTIAL())
                .addBodyParameter("typePathMap", CommonMapUtil.build("image", "upload/task"))
                .execute(callback);
    }

    /**
     * 获取首页菜单
     */
    public static void requestHomeBannerMenu(String channel, Callback.CommonCallback<String> callback) {
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_HOME_BANNER_MENU())
                .addBodyParameter("channel", channel).execute(callback);
    }

    /**
     * 同步应用安装/卸载状态
     */
    public static void requestPackageAction(String packageName, String action, Callback.CommonCallback<String> callback) {
        // A null callback is replaced with one that ignores every outcome, so execute always
        // receives a non-null callback and callers can fire this request without one.
        if (callback == null) {
            callback = new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    System.out.println();
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    System.out.println();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            };
        }
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_PACKAGE_ACTION())
                .addBodyParameter("packageName", packageName)
                .addBodyParameter("action", Intent.ACTION_PACKAGE_REMOVED.equals(action) ? "uninstall" : "install")
                .addBodyParameter("relationInfo", CommonBuildApiParams.buildRelationInfo(ElreRelConfig.getContext(), packageName))
                .execute(callback);
    }

    /**
     * 上传已安装应用列表
     */
    public static void requestUploadApps(List<String> packages, Callback.CommonCallback<String> callback) {
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_PACKAGE_INIT())
                .addBodyParameter("packageList", packages)
                .execute(callback);
    }

    /**
     * 通用接口请求
     */
    public static void requestWebUrl(String url, Map<String, Object> params, Callback.CommonCallback<String> callback) {
        CommonBuildPostForm commonBuildPostForm = CommonHttpUtils.post().setUrl(url);
        // A null or empty map posts to the URL with no body fields. Otherwise the entries are
        // added in the map's iteration order.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                commonBuildPostForm.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        commonBuildPostForm.execute(callback);
    }
}
