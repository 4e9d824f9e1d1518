package com.elrerel.lib.module.utils.scheme;

/**
 * Result of a scheme handler, e.g. the task id of a task that is gone (scheme 1002).
 */
public interface ISchemeCallback<T> {

    void callback(T result);
}
