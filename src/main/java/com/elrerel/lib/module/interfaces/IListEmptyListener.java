/*
 * Implemented by the list's owner, which decides how to reload.
 */
package com.elrerel.lib.module.interfaces;

/**
 * The list has no rows left and should load again.
 */
public interface IListEmptyListener {
    void refresh();
}
