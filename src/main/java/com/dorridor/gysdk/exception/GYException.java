/*
 * A checked exception with only a message, so callers must declare it or catch it.
 */
package com.dorridor.gysdk.exception;

/**
 * SDK 配置错误。
 */
public class GYException extends Exception {

    public GYException(String message) {
        super(message);
    }
}
