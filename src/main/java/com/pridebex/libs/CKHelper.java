/*
 * Loads the native library rebate-lib on class initialization; the four string getters are
 * implemented there.
 */
package com.pridebex.libs;

public class CKHelper {

    static {
        System.loadLibrary("rebate-lib");
    }

    public native String stringFromJNI();

    public native String getApiKey();

    public native String getVersion();

    public native String getCACertificate();
}
