/*
 * No-op base for request callbacks, so subclasses override only the hooks they need and failures
 * are still logged when onError is left alone.
 */
package com.elrerel.lib.module.xutils.common;

import android.util.Log;

/**
 * 请求回调基类
 * Every method has a body, so subclasses override only what they use; errors are logged here.
 */
public class CommonCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // A subclass that overrides onError loses this log unless it calls super.
        Log.e("rebate_log", "request error: " + (ex == null ? "" : ex.getMessage()));
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
