/*
 * Preference store for the SDK's inner file; the name is a literal because it is read during the
 * superclass constructor.
 */
package com.elrerel.lib.module.xutils.sputils;

import android.content.Context;

/**
 * SDK 内部存储 (file rebate_task_inner)
 */
public class CommonSPAppInner extends CommonAbstractSharedPreference {

    public CommonSPAppInner(Context context) {
        super(context);
    }

    @Override
    protected String getFileName() {
        return "rebate_task_inner";
    }
}
