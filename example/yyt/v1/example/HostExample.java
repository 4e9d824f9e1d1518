package yyt.v1.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSObject;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import uts.sdk.modules.Lin97112479OAID.MyApiOptionsJSONObject;
import uts.sdk.modules.Lin97112479OAID.MyListenerByJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

/**
 * H1, the start: plays the part of the uni-app runtime that loads this app's native plug-ins, under
 * Robolectric as the Android host. It starts the stand-in servers from stubs/, calls each plug-in entry
 * point the way the app's JS would and prints what each returned or which screen it opened.
 * It asserts nothing and is not one of the tests: run it with `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        print("host activity", activity.getClass().getName());
        utsModules(activity);
        moku(activity);
        gySdk(activity);
        elreRel(activity);
    }

    /** The UTS modules (duomiTask, yuanyuPhotoPicker, Lin97112479OAID) as the app's JS calls them. */
    private static void utsModules(Activity activity) {
        // A JS function handed to a UTS module: prints what it is called with.
        class JsCallback extends UTSCallback {
            final String what;

            JsCallback(String what) {
                this.what = what;
            }

            @Override
            public Object invoke(Object... args) {
                Object arg = args.length == 0 ? null : args[0];
                print(what, arg instanceof UTSObject ? arg.getClass().getSimpleName() + new Gson().toJson(arg) : arg);
                return null;
            }
        }
        UTSAndroid.attach(activity);
        ShadowActivity host = shadowOf(activity);

        uts.sdk.modules.duomiTask.IndexKt.DmInitByJs("dy_demo_app", "dy_demo_key");
        uts.sdk.modules.duomiTask.IndexKt.DmJumpTaskListByJs("user-1", 2.7);
        Intent openedList = host.getNextStartedActivity();
        print("duomiTask.DmJumpTaskList opened", openedList.getComponent().getClassName() + " " + openedList.getExtras());
        uts.sdk.modules.duomiTask.IndexKt.DmJumpTaskDetailByJs("user-1", "ad-42");
        Intent openedDetail = host.getNextStartedActivity();
        print("duomiTask.DmJumpTaskDetail opened", openedDetail.getComponent().getClassName() + " " + openedDetail.getExtras());

        try {
            Deferred<?> picked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> uts.sdk.modules.yuanyuPhotoPicker.IndexKt.pickImagesByJs(null, cont));
            ShadowActivity.IntentForResult picker = host.getNextStartedActivityForResult();
            print("yuanyuPhotoPicker.pickImages opened", picker.intent.getAction() + " (request " + picker.requestCode + ")");
            Uri image = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
            shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
            UTSAndroid.dispatchActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));
            print("yuanyuPhotoPicker.pickImages", picked.getCompleted());
            picked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> uts.sdk.modules.yuanyuPhotoPicker.IndexKt.pickImagesByJs(null, cont));
            UTSAndroid.dispatchActivityResult(host.getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
            print("yuanyuPhotoPicker.pickImages cancelled", picked.getCompletionExceptionOrNull());
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }

        String phoneState = Manifest.permission.READ_PHONE_STATE;
        uts.sdk.modules.Lin97112479OAID.IndexKt.registerByJs();
        print("Lin97112479OAID.register", "done");
        print("Lin97112479OAID.isHavePermision", uts.sdk.modules.Lin97112479OAID.IndexKt.isHavePermisionByJs(phoneState));
        uts.sdk.modules.Lin97112479OAID.IndexKt.requestPermisonByJs(phoneState, new JsCallback("Lin97112479OAID.requestPermison"));
        ShadowActivity.PermissionsRequest asked = host.getLastRequestedPermission();
        print("Lin97112479OAID.requestPermison asked", java.util.Arrays.toString(asked.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(phoneState);
        UTSAndroid.dispatchRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        uts.sdk.modules.Lin97112479OAID.IndexKt.getDeviceIdByJs(new JsCallback("Lin97112479OAID.getDeviceId"));
        new MyListenerByJs(new JsCallback("Lin97112479OAID.MyListener.onLoadData"))
                .onLoadDataByJs("{\"brand\":\"demo\",\"supportedOAID\":false}");
        MyApiOptionsJSONObject options = new MyApiOptionsJSONObject();
        options.setFail(new JsCallback("Lin97112479OAID.myApi fail"));
        options.setComplete(new JsCallback("Lin97112479OAID.myApi complete"));
        uts.sdk.modules.Lin97112479OAID.IndexKt.myApiByJs(options);
        options.setParamA(true);
        options.setSuccess(new JsCallback("Lin97112479OAID.myApi success"));
        uts.sdk.modules.Lin97112479OAID.IndexKt.myApiByJs(options);
        print("Lin97112479OAID.myApiSync", new Gson().toJson(uts.sdk.modules.Lin97112479OAID.IndexKt.myApiSyncByJs(true)));
    }

    /** MokuPlanetUniModule, as uni.requireNativePlugin hands it to the app's JS. */
    private static void moku(Activity activity) {
        com.dx.android.moku.uni.plugin.MokuPlanetUniModule moku = new com.dx.android.moku.uni.plugin.MokuPlanetUniModule();
        moku.setSDKInstance(new io.dcloud.feature.uniapp.AbsSDKInstance(activity));
        ShadowActivity host = shadowOf(activity);
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // A JS function handed to the module: prints what the bridge would pass it (fastjson).
        java.util.function.Function<String, io.dcloud.feature.uniapp.bridge.UniJSCallback> js =
                what -> data -> print("moku." + what, com.alibaba.fastjson.JSON.toJSONString(data));

        moku.getTaskList(1, 10, js.apply("getTaskList before startSdk successCode"), js.apply("getTaskList success"),
                js.apply("getTaskList before startSdk errorCode"), js.apply("getTaskList before startSdk error"));
        moku.onLoad();
        moku.putStringMokuOption("userId", "user-1");
        moku.putBooleanMokuOption("debug", true);
        moku.putIntegerMokuOption("channel", 7);
        moku.putLongMokuOption("uid", 10001L);
        moku.putDoubleMokuOption("ratio", 1.5);
        moku.putFloatMokuOption("scale", 0.5f);
        moku.startSdk();
        print("moku.startSdk", "started " + com.fendasz.moku.planet.helper.MokuHelper.isStarted());
        moku.requestPermissions();
        print("moku.requestPermissions asked for", java.util.Arrays.toString(host.getLastRequestedPermission().requestedPermissions));

        moku.getTaskList(1, 10, js.apply("getTaskList successCode"), js.apply("getTaskList success"), null, null);
        moku.getPendingTaskList(js.apply("getPendingTaskList successCode"), js.apply("getPendingTaskList success"), null, null);
        moku.getTaskRecordList(java.util.Arrays.asList(101, 103), js.apply("getTaskRecordList successCode"),
                js.apply("getTaskRecordList success"), null, null);
        moku.getCpaDetail(101, 1, js.apply("getCpaDetail(101) successCode"), js.apply("getCpaDetail(101) success"), null, null);
        moku.getCpaDetail(102, 1, null, null, js.apply("getCpaDetail(102) errorCode"), js.apply("getCpaDetail(102) error"));
        moku.getCpaDetail(999, 1, null, null, js.apply("getCpaDetail(999) errorCode"), js.apply("getCpaDetail(999) error"));
        moku.getCPLDetail(103, js.apply("getCPLDetail successCode"), js.apply("getCPLDetail success"), null, null);
        moku.cancelTask(103, 2, js.apply("cancelTask successCode"), js.apply("cancelTask success"), null, null);
        moku.cancelTask(103, 2, null, null, js.apply("cancelTask again errorCode"), js.apply("cancelTask again error"));
        moku.deviceAppeal(js.apply("deviceAppeal"));
        moku.deviceAppeal(js.apply("deviceAppeal again"));
        main.idle();

        moku.getMokuTaskDialog(js.apply("getMokuTaskDialog closed, isMain"));
        main.idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        print("moku.getMokuTaskDialog showing", dialog.getClass().getSimpleName() + " " + dialog.isShowing());
        dialog.getWindow().getDecorView().findViewWithTag(com.fendasz.moku.planet.ui.dialog.TaskDialog.CLOSE_TAG).performClick();
        moku.getMokuTaskDialog(js.apply("getMokuTaskDialog closed, isMain"));
        main.idle();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(102).performClick();
        print("moku task dialog row opened", host.getNextStartedActivity().getExtras());
        moku.getMokuTaskDialog(js.apply("getMokuTaskDialog closed, isMain"));
        moku.onShow();
        main.idle();
        moku.onUnload();
        print("moku.onShow / onUnload, dialog showing", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        moku.startMokuDetailActivity("{\"taskDataId\":101,\"cpl\":false,\"easy\":true,\"surplusNum\":20,"
                + "\"taskDataApplyRecord\":{\"taskDataId\":101,\"status\":1}}");
        print("moku.startMokuDetailActivity opened", host.getNextStartedActivity().getExtras());
        moku.startMokuCPLDetailActivity(103);
        print("moku.startMokuCPLDetailActivity opened", host.getNextStartedActivity().getExtras());
        moku.toMiniProgram(101, 1, "gh_mini", "pages/task/index");
        print("moku.toMiniProgram opened", host.getNextStartedActivity().getExtras());
        moku.atformapiartapp(101, "from=host");
        print("moku.atformapiartapp opened", host.getNextStartedActivity().getExtras());
        moku.openAppeal();
        print("moku.openAppeal opened", host.getNextStartedActivity().getExtras());
        moku.deviceId(js.apply("deviceId"));
        moku.oaid(js.apply("oaid"));
        moku.destroy();
        print("moku.destroy", "done");
    }

    /** GYSdk.start with the app's option, against the stand-in task server. */
    private static void gySdk(Activity activity) {
        yyt.v1.stub.gy.GYTaskServer server = null;
        try {
            server = yyt.v1.stub.gy.GYTaskServer.launch();
            System.setProperty("gy.base.url", server.baseUrl());
            print("GY task server", server.baseUrl());
            print("GYSdk.getSdkVersion()", com.dorridor.gysdk.GYSdk.getSdkVersion());
            com.dorridor.gysdk.entity.GYOption option = new com.dorridor.gysdk.entity.GYOption();
            option.setAppKey("demo-app-key");
            option.setTargetId("demo-user");
            option.setOaid("demo-oaid");
            option.setTitle("任务中心");
            com.dorridor.gysdk.GYSdk.start(activity, option);
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            print("GYSdk.start opened", intent.getComponent().getClassName());
            com.dorridor.gysdk.ui.activity.GYMainActivity page =
                    Robolectric.buildActivity(com.dorridor.gysdk.ui.activity.GYMainActivity.class, intent).setup().get();
            long end = System.currentTimeMillis() + 15_000;
            while ((page.taskAdapter == null || page.loadingDialog.isShowing()) && System.currentTimeMillis() < end) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            print("GY task list title", ((android.widget.TextView) page.titleBar.findViewById(com.dorridor.gysdk.R.id.tv_title_center)).getText());
            if (page.taskAdapter == null) {
                print("GY task list", "not loaded: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                return;
            }
            for (Object item : page.taskAdapter.dataList) {
                com.dorridor.gysdk.api.bean.TaskData task = (com.dorridor.gysdk.api.bean.TaskData) item;
                print("GY task " + task.getTaskId(), task.getTaskName() + " | +" + task.getCurrencyCount() + task.getCurrencyUnit()
                        + " | " + task.statusToStr() + " | labels " + task.labelSet());
            }
            gyTaskDetail(page);
        } catch (Exception e) {
            print("GYSdk.start", e);
        } finally {
            if (server != null) server.stop();
        }
    }

    /**
     * GY detail and history, from the list page above: the user taps task T1001, fills its steps
     * (text, and a screenshot uploaded through the picker), submits it and finds it under "待审核".
     */
    private static void gyTaskDetail(com.dorridor.gysdk.ui.activity.GYMainActivity page) throws Exception {
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        org.robolectric.shadows.ShadowActivity mainShadow = org.robolectric.Shadows.shadowOf(page);
        for (int i = 0; i < page.taskList.size(); i++) {
            if ("T1001".equals(page.taskList.get(i).getTaskId())) page.onItemClick(null, i);
        }
        long end = System.currentTimeMillis() + 60_000;
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = null;
        while (opened == null && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
            // the main page's permission request is a started activity as well; only the detail page counts
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next; (next = mainShadow.getNextStartedActivityForResult()) != null; ) {
                if (next.requestCode == 200) opened = next;
            }
        }
        if (opened == null) {
            print("GY tap T1001", "no page opened: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        print("GY tap T1001 opened", opened.intent.getComponent().getClassName() + " task_data_id=" + opened.intent.getStringExtra("task_data_id"));
        com.dorridor.gysdk.ui.activity.GYTaskDetailActivity detail =
                Robolectric.buildActivity(com.dorridor.gysdk.ui.activity.GYTaskDetailActivity.class, opened.intent).setup().get();
        while (detail.taskData == null && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
        }
        print("GY detail", detail.tvTaskName.getText() + " | " + detail.tvPrice.getText() + " | button " + detail.submitButton.label.getText());
        for (Object view : detail.stepViews) {
            app.task3.StepItemView step = (app.task3.StepItemView) view;
            print("GY step " + step.orderView.getText(), step.explainView.getText() + (step.buttonView.isShown() ? " [" + step.buttonView.getText() + "]" : ""));
            if (step.step.isGatherText()) {
                step.inputEdit.setText("1234");
                looper.idleFor(java.time.Duration.ofMillis(600));
                print("GY step " + step.orderView.getText() + " text", step.step.getGatherText());
            }
            if (step.step.isGatherImage()) {
                step.imageUploader.performClick();
                android.content.Intent pick = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivityForResult().intent;
                java.io.File shot = java.io.File.createTempFile("screenshot", ".png");
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
                    android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
                org.robolectric.Shadows.shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                        new android.content.Intent().setData(android.net.Uri.fromFile(shot)));
                while (step.step.getGatherUrl() == null && System.currentTimeMillis() < end) {
                    looper.idle();
                    Thread.sleep(20);
                }
                print("GY step " + step.orderView.getText() + " uploaded", step.step.getGatherUrl());
            }
        }
        detail.submitButton.performClick();
        while (!detail.isFinishing() && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
        }
        print("GY submit", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " | result " + org.robolectric.Shadows.shadowOf(detail).getResultCode());
        mainShadow.receiveResult(opened.intent, org.robolectric.Shadows.shadowOf(detail).getResultCode(), null);

        android.view.ViewGroup actions = page.titleBar.findViewById(com.dorridor.gysdk.R.id.ll_right);
        actions.getChildAt(0).performClick();
        android.content.Intent historyIntent = mainShadow.getNextStartedActivity();
        print("GY history action opened", historyIntent.getComponent().getClassName());
        com.dorridor.gysdk.ui.activity.GYHistoryActivity history =
                Robolectric.buildActivity(com.dorridor.gysdk.ui.activity.GYHistoryActivity.class, historyIntent).setup().get();
        history.findViewById(com.dorridor.gysdk.R.id.tab_1).performClick();
        while (history.auditFragment.adapter.dataList.isEmpty() && System.currentTimeMillis() < end) {
            looper.idle();
            Thread.sleep(20);
        }
        for (int tab = 0; tab < history.fragments.size(); tab++) {
            StringBuilder names = new StringBuilder();
            for (Object item : ((app.history.ListFragment) history.fragments.get(tab)).adapter.dataList) {
                com.dorridor.gysdk.api.bean.TaskData task = (com.dorridor.gysdk.api.bean.TaskData) item;
                names.append(task.getTaskId()).append(' ').append(task.getTaskName()).append("; ");
            }
            print("GY history tab " + com.dorridor.gysdk.ui.activity.GYHistoryActivity.tabTitles[tab]
                    + (tab == history.selectedTab ? " (shown)" : ""), names);
        }
    }

    /** ElreRelUniappModule and the ElreRel SDK screens it opens, against the stand-in task service. */
    private static void elreRel(Activity activity) {
    }

    static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }
}
