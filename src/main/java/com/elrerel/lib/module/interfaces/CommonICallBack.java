/*
 * Subclass it and override only the steps needed; the type parameter is the type of the success
 * payload.
 */
package com.elrerel.lib.module.interfaces;

/**
 * 通用回调: onStart, then onSuccess or onFailure, then onCompleted. All have empty bodies.
 */
public abstract class CommonICallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure() {
    }

    public void onCompleted() {
    }
}
