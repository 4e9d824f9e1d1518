package com.elrerel.lib.module.utils.base64;

import android.util.Base64;

public class Base64Util {

    public static String encodeToString(byte[] input) {
        return input == null ? "" : Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /** Decodes standard base64 text into a string of the given charset; a bad input throws. */
    public static String decodeToString(String input, String charsetName) throws java.io.UnsupportedEncodingException {
        return input == null ? "" : new String(Base64.decode(input, Base64.DEFAULT), charsetName);
    }
}
