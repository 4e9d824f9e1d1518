package com.elrerel.lib.module.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its receiver weakly, so a page can be collected while
 * messages are queued; messages for a collected receiver are dropped.
 */
public class CommonWeakHandler extends Handler {

    private final WeakReference<IHandler> reference;

    public CommonWeakHandler(IHandler iHandler) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(iHandler);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        IHandler iHandler = reference.get();
        if (iHandler != null) {
            iHandler.handleMsg(msg);
        }
    }

    public interface IHandler {
        void handleMsg(Message msg);
    }
}
