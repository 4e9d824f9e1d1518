/*
 * It has a single method, so a lambda can serve as the listener.
 */
package com.elrerel.lib.module.interfaces;

/**
 * Host callback for a missing account value: status is ElreRelApi.NO_USER_ID or
 * ElreRelApi.NO_OAID; the host answers by calling setMediaUserId or setOaid.
 */
public interface CommonStatusListener {
    void onStatus(int status);
}
