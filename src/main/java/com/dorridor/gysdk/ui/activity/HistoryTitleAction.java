/*
 * Title-bar action that opens GYHistoryActivity with an explicit intent carrying no extras,
 * starting it from the context held in the main activity's activity field.
 */
package com.dorridor.gysdk.ui.activity;

import android.content.Intent;

import com.dorridor.gysdk.ui.component.titlebar.TitleBarAction;

public final class HistoryTitleAction extends TitleBarAction {

    public final GYMainActivity activity;

    public HistoryTitleAction(GYMainActivity activity, int resId) {
        super(resId);
        this.activity = activity;
    }

    @Override
    public final void onClick() {
        Intent intent = new Intent(activity.activity, GYHistoryActivity.class);
        activity.activity.startActivity(intent);
    }
}
