// Stand-in for the Moku offerwall SDK (com.fendasz.moku.planet), which no reachable registry serves:
// its entry points. startSdk keeps the options; the task dialog and the SDK's screens (task detail, game
// detail, mini program, app start, appeal) open only once the SDK is started; the screens are one plain
// MokuActivity showing which page was asked for and with what.
package com.fendasz.moku.planet.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.entity.TaskDetail;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.interf.functions.Consumer;
import com.fendasz.moku.planet.ui.activity.MokuActivity;
import com.fendasz.moku.planet.ui.dialog.TaskDialog;

public class MokuHelper {

    public static final int PERMISSION_REQUEST_CODE = 0x6d6b;
    private static MokuOptions sOptions;
    private static Context sContext;

    public static boolean isStarted() {
        return sOptions != null;
    }

    /** The context the SDK was started with, or null before the start. */
    static Context startedContext() {
        return sContext;
    }

    public static void startSdk(Context context, MokuOptions options) throws MokuException {
        if (options == null) {
            throw new MokuException("MokuOptions is null");
        }
        sOptions = options;
        sContext = context;
    }

    /** Asks for the phone-state permission the device id needs. */
    public static void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    public static void getMokuTaskDialog(Context context, Consumer<TaskDialog> consumer) throws MokuException {
        checkStarted();
        try {
            consumer.accept(new TaskDialog(context));
        } catch (Exception e) {
            throw new MokuException("task dialog failed: " + e.getMessage(), e);
        }
    }

    public static void startMokuDetailActivity(Context context, TaskDetail taskDetail) throws MokuException {
        open(context, "detail", taskDetail.getExtras());
    }

    public static void startMokuCPLDetailActivity(Context context, int taskDataId, Bundle extras) throws MokuException {
        Bundle values = extras == null ? new Bundle() : new Bundle(extras);
        values.putInt("taskDataId", taskDataId);
        open(context, "cplDetail", values);
    }

    public static void toMiniProgram(Context context, String path, int taskDataId, int type, String appId) throws MokuException {
        Bundle values = new Bundle();
        values.putString("path", path);
        values.putInt("taskDataId", taskDataId);
        values.putInt("type", type);
        values.putString("appId", appId);
        open(context, "miniProgram", values);
    }

    public static void atformapiartapp(Context context, int taskDataId, String otherParams) throws MokuException {
        Bundle values = new Bundle();
        values.putInt("taskDataId", taskDataId);
        values.putString("otherParams", otherParams);
        open(context, "app", values);
    }

    public static void openAppeal(Context context) throws MokuException {
        open(context, "appeal", new Bundle());
    }

    private static void checkStarted() throws MokuException {
        if (!isStarted()) {
            throw new MokuException("Moku SDK is not started");
        }
    }

    private static void open(Context context, String page, Bundle values) throws MokuException {
        checkStarted();
        Intent intent = new Intent(context, MokuActivity.class)
                .putExtra(MokuActivity.EXTRA_PAGE, page)
                .putExtras(values);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
