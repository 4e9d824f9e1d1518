// Stand-in for the DuoYou task-wall ad SDK's entry point (com.duoyou.task.openapi.DyAdApi): keeps what init
// was given and opens a plain screen (DyAdActivity) for the task list or task detail it is asked for.
package com.duoyou.task.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class DyAdApi {

    private static final DyAdApi INSTANCE = new DyAdApi();

    private Context appContext;
    private String appId;
    private String appKey;
    private String channel;

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String channel) {
        this.appContext = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public void jumpAdList(Context context, String userId, int advertType) {
        open(context, new Intent().putExtra(DyAdActivity.EXTRA_USER_ID, userId)
                .putExtra(DyAdActivity.EXTRA_ADVERT_TYPE, advertType));
    }

    public void jumpAdDetail(Context context, String userId, String advertId) {
        open(context, new Intent().putExtra(DyAdActivity.EXTRA_USER_ID, userId)
                .putExtra(DyAdActivity.EXTRA_ADVERT_ID, advertId));
    }

    private void open(Context context, Intent intent) {
        if (appId == null) {
            throw new IllegalStateException("DyAdApi.init has not been called");
        }
        Context from = context != null ? context : appContext;
        intent.setClass(from, DyAdActivity.class)
                .putExtra(DyAdActivity.EXTRA_APP_ID, appId)
                .putExtra(DyAdActivity.EXTRA_CHANNEL, channel);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
