// Stand-in for xUtils3's org.xutils.common.Callback: the callback types of the HTTP and image
// managers, plus this SDK's RequestCallBack (success/error only, for fire-and-forget requests).
package com.elrerel.lib.module.xutils.common;

public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** Download progress, as xUtils reports it: total and current bytes. */
    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }

    /** Answers only success and error; used where nothing waits for the result. */
    abstract class RequestCallBack<ResultType> implements CommonCallback<ResultType> {
        @Override
        public void onSuccess(ResultType result) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
