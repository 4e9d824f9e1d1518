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
        yyt.v1.stub.elrerel.TaskServiceServer elreRelServer;
        try {
            elreRelServer = new yyt.v1.stub.elrerel.TaskServiceServer().start();
        } catch (java.io.IOException e) {
            print("ElreRel task service", e);
            return;
        }
        print("ElreRel task service", elreRelServer.baseUrl());
        com.elrerel.uniapp.ElreRelUniappModule elreModule = new com.elrerel.uniapp.ElreRelUniappModule();
        elreModule.setSDKInstance(new io.dcloud.feature.uniapp.AbsSDKInstance(activity));
        java.util.function.Function<Object, String> state = r -> {
            if (!(r instanceof com.alibaba.fastjson.JSONObject)) {
                return String.valueOf(r);
            }
            com.alibaba.fastjson.JSONObject o = (com.alibaba.fastjson.JSONObject) r;
            return "code=" + o.get("code") + " message=" + o.get("message") + " sdkInitialized=" + o.get("sdkInitialized")
                    + " mediaId=" + o.get("sdkMediaId") + " mediaUserId=" + o.get("sdkMediaUserId") + " oaid=" + o.get("sdkOaid")
                    + " checkReInit=" + o.get("sdkCheckReInit") + " traceSize=" + o.get("traceSize");
        };
        print("ElreRel setMediaUserIdSync before init", state.apply(elreModule.setMediaUserIdSync(
                new com.alibaba.fastjson.JSONObject().fluentPut("mediaUserId", "yyt_user"))));
        elreModule.setOaid(new com.alibaba.fastjson.JSONObject().fluentPut("oaid", "oaid-0"), r -> print("ElreRel setOaid before init", state.apply(r)));
        print("ElreRel initSync without mediaId", state.apply(elreModule.initSync(new com.alibaba.fastjson.JSONObject())));
        elreModule.init(new com.alibaba.fastjson.JSONObject().fluentPut("mediaId", "yyt_media").fluentPut("mediaUserId", "yyt_user")
                .fluentPut("oaid", "oaid-1"), r -> print("ElreRel init", state.apply(r)
                + " themeColor=" + ((com.alibaba.fastjson.JSONObject) r).get("themeColor")));
        print("ElreRel initSync again", state.apply(elreModule.initSync(new com.alibaba.fastjson.JSONObject().fluentPut("mediaId", "yyt_media"))));
        print("ElreRel setOaidSync", state.apply(elreModule.setOaidSync(new com.alibaba.fastjson.JSONObject().fluentPut("oaid", "oaid-2"))));
        elreModule.setMediaUserId(new com.alibaba.fastjson.JSONObject().fluentPut("mediaUserId", "yyt_user_2"), r -> print("ElreRel setMediaUserId", state.apply(r)));
        elreModule.getInfo(r -> print("ElreRel getInfo", "version=" + ((com.alibaba.fastjson.JSONObject) r).get("version")
                + " platform=" + ((com.alibaba.fastjson.JSONObject) r).get("platform") + " sdkClass=" + ((com.alibaba.fastjson.JSONObject) r).get("sdkClass")));
        elreModule.getDebugState(r -> print("ElreRel getDebugState", state.apply(r)));
        elreModule.echo(new com.alibaba.fastjson.JSONObject().fluentPut("hello", "uni"), r -> print("ElreRel echo", ((com.alibaba.fastjson.JSONObject) r).get("options")));
        elreModule.ping(r -> print("ElreRel ping", r));
        print("ElreRel pingSync", elreModule.pingSync());
        elreModule.getInvocationTrace(r -> print("ElreRel getInvocationTrace", "lastTrace=" + ((com.alibaba.fastjson.JSONObject) r).get("lastTrace")));
        print("ElreRel getInvocationTraceSync", state.apply(elreModule.getInvocationTraceSync()));
        print("ElreRel getInvocationTraceTextSync", elreModule.getInvocationTraceTextSync().length() + " characters of JSON");
        print("ElreRel clearInvocationTraceSync", state.apply(elreModule.clearInvocationTraceSync()));
        elreModule.setDebugMode(new com.alibaba.fastjson.JSONObject().fluentPut("level", 1));
        print("ElreRel setDebugMode", "level 1 (returns nothing)");
        java.util.List<Object> card = new java.util.ArrayList<>();
        com.elrerel.lib.external.NativeCard.loadTaskCard(new com.elrerel.lib.external.interfaces.TaskCardListener() {
            @Override
            public void onSuccess(com.elrerel.lib.module.bean.task.card.TaskCardImp taskCard) {
                card.add("card view with " + taskCard.getTaskCount() + " tasks");
            }

            @Override
            public void onError(int code, String msg) {
                card.add(code + " " + msg);
            }
        });
        for (int i = 0; i < 500 && card.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        print("ElreRel NativeCard.loadTaskCard", card.isEmpty() ? "no answer" : card.get(0));

        // Home screen (issue 8): jumpAdMain as the JS calls it, the screen it opens filled from the task service.
        java.util.function.Consumer<java.util.function.BooleanSupplier> idleUntil = done -> {
            for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        };
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // pages opened above
        }
        elreModule.jumpAdMain(r -> print("ElreRel jumpAdMain", state.apply(r)));
        Intent homeIntent = shadowOf(activity).getNextStartedActivity();
        print("ElreRel jumpAdMain opened", homeIntent == null ? null : homeIntent.getComponent().getClassName());
        if (homeIntent != null) {
            com.elrerel.lib.page.main.MainActivity home = Robolectric.buildActivity(
                    com.elrerel.lib.page.main.MainActivity.class, homeIntent).setup().get();
            android.widget.GridView menus = home.findViewById(com.elrerel.lib.R.id.gv_menu);
            androidx.fragment.app.Fragment firstTab = home.getSupportFragmentManager().getFragments().get(0)
                    .getChildFragmentManager().getFragments().get(0);
            androidx.recyclerview.widget.RecyclerView rows = firstTab.requireView().findViewById(com.elrerel.lib.R.id.list_view);
            idleUntil.accept(() -> menus.getAdapter().getCount() == 4 && rows.getAdapter().getItemCount() > 1 && rows.getChildCount() > 0);
            java.util.List<String> menuTitles = new java.util.ArrayList<>();
            for (int i = 0; i < menus.getAdapter().getCount(); i++) {
                menuTitles.add(((com.elrerel.lib.module.bean.home.MenuItem) menus.getAdapter().getItem(i)).getTitle());
            }
            print("ElreRel home title", ((android.widget.TextView) home.findViewById(com.elrerel.lib.R.id.titleTv)).getText());
            print("ElreRel home menus", menuTitles);
            android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(com.elrerel.lib.R.id.app_tsl_layout)).getChildAt(0);
            java.util.List<CharSequence> tabTitles = new java.util.ArrayList<>();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabTitles.add(((android.widget.TextView) tabs.getChildAt(i)).getText());
            }
            print("ElreRel home tabs", tabTitles);
            print("ElreRel home first tab rows", ((com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter<?>) rows.getAdapter()).getDatas().stream()
                    .map(o -> o instanceof com.elrerel.lib.module.bean.task.TaskListItem ? ((com.elrerel.lib.module.bean.task.TaskListItem) o).title : o.getClass().getSimpleName())
                    .collect(java.util.stream.Collectors.toList()));
            idleUntil.accept(() -> home.findViewById(com.elrerel.lib.R.id.tryPlayLayout).getVisibility() == android.view.View.VISIBLE);
            print("ElreRel home try-play card shown", home.findViewById(com.elrerel.lib.R.id.tryPlayLayout).getVisibility() == android.view.View.VISIBLE);
            rows.getChildAt(0).performClick();
            Intent[] detail = new Intent[1];
            idleUntil.accept(() -> (detail[0] = shadowOf(home).getNextStartedActivity()) != null);
            print("ElreRel home first row opened", detail[0]);
        }
        elreModule.jumpGameWall(r -> print("ElreRel jumpGameWall", state.apply(r)));
        Intent[] wall = new Intent[1];
        idleUntil.accept(() -> (wall[0] = shadowOf(activity).getNextStartedActivity()) != null);
        print("ElreRel jumpGameWall opened", wall[0]);
        print("ElreRel scheme rebate-task://1023?text=MEDIA-42", com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance()
                .initData(activity, "rebate-task://1023?text=MEDIA-42").schemeProcessing());
        print("ElreRel clipboard", ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
        print("ElreRel scheme rebate-task://9999 (unknown number)", com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance()
                .initData(activity, "rebate-task://9999").schemeProcessing());

        // Task detail (issue 9): a row's scheme opens the page of its type; the user applies from it.
        com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance()
                .initData(activity, "rebate-task://1002?taskId=1001&type=screenshot&source=host_example").schemeProcessing();
        Intent[] detailPage = new Intent[1];
        idleUntil.accept(() -> (detailPage[0] = shadowOf(activity).getNextStartedActivity()) != null);
        print("ElreRel scheme 1002 opened", detailPage[0] == null ? null : detailPage[0].getComponent().getClassName());
        if (detailPage[0] != null) {
            com.elrerel.lib.page.detail.DetailScreenshotActivity page = Robolectric.buildActivity(
                    com.elrerel.lib.page.detail.DetailScreenshotActivity.class, detailPage[0]).setup().get();
            android.widget.TextView button = page.findViewById(com.elrerel.lib.R.id.buttonTitle);
            print("ElreRel detail title", ((android.widget.TextView) page.findViewById(com.elrerel.lib.R.id.tv_title)).getText());
            print("ElreRel detail button", button.getText());
            page.findViewById(com.elrerel.lib.R.id.buttonLayout).performClick();
            idleUntil.accept(() -> button.getText().toString().startsWith("提交审核"));
            print("ElreRel detail button after apply", button.getText().toString().replace('\n', ' '));
            // The user picks a screenshot; submit uploads it through the OSS SDK to the stand-in store.
            yyt.v1.stub.elrerel.OssBucketServer oss = new yyt.v1.stub.elrerel.OssBucketServer();
            try {
                oss.start();
            } catch (java.io.IOException e) {
                print("ElreRel OSS stand-in", e);
                return;
            }
            oss.attachTo(elreRelServer);
            android.net.Uri picked = android.net.Uri.parse("content://yyt.v1.example.picker/screenshot.png");
            byte[] png = java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGM4ISf3H4QZYAwARzQIDWbIDqkAAAAASUVORK5CYII=");
            shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(png));
            page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
            idleUntil.accept(() -> page.findViewById(com.elrerel.lib.R.id.dip_clear_image).getVisibility() == android.view.View.VISIBLE);
            page.findViewById(com.elrerel.lib.R.id.buttonLayout).performClick();
            java.util.function.Supplier<String> state1001 = () -> elreRelServer.users.values().stream()
                    .filter(u -> u.tasks.containsKey(1001L)).map(u -> u.tasks.get(1001L).state).findFirst().orElse(null);
            idleUntil.accept(() -> "submitted".equals(state1001.get()));
            print("ElreRel detail submit", "task state " + state1001.get() + ", screenshots stored " + oss.objectCount());
        }

        // Downloads, the web page, manage and records (issue 10), against the web-task host stand-in.
        yyt.v1.stub.elrerel.WebTaskServer webTaskHost = new yyt.v1.stub.elrerel.WebTaskServer();
        try {
            webTaskHost.start();
        } catch (java.io.IOException e) {
            print("ElreRel web-task host", e);
            return;
        }
        print("ElreRel web-task host", webTaskHost.baseUrl());
        android.app.Application elreApp = activity.getApplication();
        shadowOf((android.app.AppOpsManager) elreApp.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), elreApp.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        java.util.function.Consumer<String> installed = pkg -> {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(elreApp.getPackageManager()).installPackage(info);
            elreApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            print("ElreRel (system) installed", pkg);
        };
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // pages opened above
        }
        com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance()
                .initData(activity, "rebate-task://1002?taskId=1005&type=download&source=download").schemeProcessing();
        idleUntil.accept(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.elrerel.lib.page.detail.DetailDownloadTaskDialog);
        android.app.Dialog taskDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        print("ElreRel download task dialog", taskDialog == null ? null : ((android.widget.TextView) taskDialog.findViewById(com.elrerel.lib.R.id.guide_title)).getText()
                + " / button " + ((android.widget.TextView) taskDialog.findViewById(com.elrerel.lib.R.id.operateButtonTitle)).getText());
        if (taskDialog != null) {
            taskDialog.findViewById(com.elrerel.lib.R.id.operateButtonLayout).performClick();
            Intent[] install = new Intent[1];
            idleUntil.accept(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
            print("ElreRel apply + download opened the installer", install[0]);
            installed.accept("com.example.download");
            idleUntil.accept(() -> !taskDialog.isShowing());
            print("ElreRel toast", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }

        com.alibaba.fastjson.JSONObject webTask = yyt.v1.stub.elrerel.WebTaskRoutes.webTask(7001, "签到应用", "com.example.webtask", 60);
        String webScheme;
        try {
            webScheme = "rebate-task://2011?title=Web%20task&url=" + java.net.URLEncoder.encode(
                    java.net.URLEncoder.encode(webTaskHost.pageUrl(webTask.toJSONString()), "UTF-8"), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance().initData(activity, webScheme).schemeProcessing();
        Intent webIntent = shadowOf(activity).getNextStartedActivity();
        print("ElreRel web page opened", webIntent.getComponent().getClassName());
        com.elrerel.lib.page.web.CommonWebActivity webPage = Robolectric.buildActivity(com.elrerel.lib.page.web.CommonWebActivity.class, webIntent).setup().get();
        org.robolectric.shadows.ShadowWebView webShadow = (org.robolectric.shadows.ShadowWebView) shadowOf(webPage.rt_web_view);
        print("ElreRel web page loaded", webShadow.getLastLoadedUrl());
        com.elrerel.lib.page.web.CommonWebInterface js = (com.elrerel.lib.page.web.CommonWebInterface)
                webShadow.getJavascriptInterface(com.elrerel.lib.page.web.CommonWebTool.JS_INTERFACE_NAME);
        print("ElreRel JS getUserInfoRelate", js.getUserInfoRelate());
        print("ElreRel JS checkTaskState", js.checkTaskState(webTask.toJSONString()));
        print("ElreRel JS requestData", js.requestData(webTaskHost.baseUrl() + "/web/echo", "{\"page\":\"web_task\"}"));
        idleUntil.accept(() -> String.valueOf(webShadow.getLastEvaluatedJavascript()).startsWith("javascript:callWebJS"));
        print("ElreRel page got", webShadow.getLastEvaluatedJavascript());
        webShadow.getWebViewClient().shouldOverrideUrlLoading(webPage.rt_web_view, "rebate-task://1021?taskId=7001&packageName=com.example.webtask");
        idleUntil.accept(() -> String.valueOf(webShadow.getLastEvaluatedJavascript()).contains("applySign"));
        print("ElreRel page sign-in link, page got", webShadow.getLastEvaluatedJavascript());
        js.startDownloadApk(webTask.toJSONString());
        Intent[] webInstall = new Intent[1];
        idleUntil.accept(() -> (webInstall[0] = shadowOf(activity).getNextStartedActivity()) != null);
        print("ElreRel JS startDownloadApk opened the installer", webInstall[0]);
        installed.accept("com.example.webtask");
        idleUntil.accept(() -> String.valueOf(webShadow.getLastEvaluatedJavascript()).contains("'-1'"));
        print("ElreRel page got", webShadow.getLastEvaluatedJavascript());

        com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance().initData(activity, "rebate-task://2007").schemeProcessing();
        com.elrerel.lib.page.manage.ManageActivity managePage = Robolectric.buildActivity(com.elrerel.lib.page.manage.ManageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager managePager = managePage.findViewById(com.elrerel.lib.R.id.view_pager);
        java.util.List<CharSequence> manageTabs = new java.util.ArrayList<>();
        for (int i = 0; i < managePager.getAdapter().getCount(); i++) {
            manageTabs.add(managePager.getAdapter().getPageTitle(i));
        }
        print("ElreRel manage page " + managePage.getTitle(), manageTabs);
        androidx.recyclerview.widget.RecyclerView waiting = managePage.getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(com.elrerel.lib.R.id.list_view);
        idleUntil.accept(() -> waiting.getAdapter().getItemCount() > 1);
        print("ElreRel manage waiting rows", ((com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter<?>) waiting.getAdapter()).getDatas().stream()
                .map(o -> o instanceof com.elrerel.lib.module.bean.task.TaskListItem ? ((com.elrerel.lib.module.bean.task.TaskListItem) o).title : o.getClass().getSimpleName())
                .collect(java.util.stream.Collectors.toList()));
        com.elrerel.lib.module.utils.scheme.CommonSchemeUtil.getInstance().initData(activity, "rebate-task://2009").schemeProcessing();
        com.elrerel.lib.page.manage.MineRecordsActivity recordsPage = Robolectric.buildActivity(com.elrerel.lib.page.manage.MineRecordsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView records = recordsPage.findViewById(com.elrerel.lib.R.id.list_view);
        print("ElreRel records rows", ((com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter<?>) records.getAdapter()).getDatas().stream()
                .map(o -> o instanceof com.elrerel.lib.module.bean.task.TaskListItem ? ((com.elrerel.lib.module.bean.task.TaskListItem) o).title : o.getClass().getSimpleName())
                .collect(java.util.stream.Collectors.toList()));
        webTaskHost.stop();
    }

    static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }
}
