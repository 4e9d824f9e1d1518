/*
 * Reports an event by posting to each of its tracking URLs in the background. A single instance is
 * reached through getInstance, and tracking simply delegates to forceUploadEvent. The null and
 * network checks run on the caller's thread. URL building and the batched posts run on the
 * networkIO executor.
 */
package com.elrerel.lib.module.request.tracking;

import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.utils.other.CommonAppExecutors;
import com.elrerel.lib.module.utils.other.CommonNetWorkUtils;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.common.Callback;
import com.elrerel.lib.module.xutils.http.RequestParams;

import java.util.List;

/**
 * 事件跟踪上报
 */
public class CommonEventTracking {

    /**
     * Holder-class singleton: INSTANCE is created when Holder is first initialised, on the first
     * getInstance call. The JVM's class initialisation makes that happen only once, even across
     * threads.
     */
    public static class Holder {
        private static final CommonEventTracking INSTANCE = new CommonEventTracking();

        private Holder() {
        }
    }

    public static CommonEventTracking getInstance() {
        return CommonEventTracking.Holder.INSTANCE;
    }

    private CommonEventTracking() {
    }

    /**
     * 跟踪上报事件
     */
    public void forceUploadEvent(final CommonEventInfo eventInfo) {
        // If the device is offline, the event is dropped at once rather than queued for later.
        if (eventInfo == null || !CommonNetWorkUtils.isNetworkAvailable(ElreRelConfig.getContext())) {
            return;
        }
        CommonAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                List<String> urlList = eventInfo.buildEventUrlList();
                if (urlList == null || urlList.isEmpty()) {
                    return;
                }
                // Each URL gets one RequestParams entry in list order, and all of them go to posts
                // in a single call with one shared callback. For example, three URLs produce an
                // array of length three.
                RequestParams[] params = new RequestParams[urlList.size()];
                for (int i = 0, tmpSize = urlList.size(); i < tmpSize; i++) {
                    params[i] = new RequestParams(urlList.get(i));
                }
                CommonUtils.http().posts(new Callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        super.onError(throwable, isOnCallback);
                    }
                }, params);
            }
        });
    }

    public void tracking(final CommonEventInfo eventInfo) {
        forceUploadEvent(eventInfo);
    }
}
