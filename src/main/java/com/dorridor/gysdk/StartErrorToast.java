/*
 * A Runnable that reports a start-up error as code:msg. It always writes to the log and, when a
 * context exists, also shows a long toast.
 */
package com.dorridor.gysdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 在主线程提示 SDK 启动错误。context 为空时（GY_CONTEXT_NULL）只写日志。
 */
public class StartErrorToast implements Runnable {

    private final Context context;
    private final String code;
    private final String msg;

    public StartErrorToast(Context context, String code, String msg) {
        this.context = context;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Logged first, so the error is recorded even when no toast can be shown.
        Log.e("GYSdk", code + ":" + msg);
        if (context != null) {
            Toast.makeText(context, code + ":" + msg, Toast.LENGTH_LONG).show();
        }
    }
}
