/*
 * Drives several uni-app native modules from plain Java the way their JS callers would, with one
 * Robolectric activity as the host page. start attaches that activity to UTSAndroid and passes it
 * to four sections in turn. Each section calls module methods, prints callback arguments through
 * js, elreRel or JsFunction, and reads the screens the page was asked to open through started.
 * Robolectric only records started intents, so pages the modules open are rebuilt from those
 * intents, and idleUntil pumps the main looper until their network answers land.
 */
package yyt.v1.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorridor.gysdk.GYSdk;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.entity.GYOption;
import com.dorridor.gysdk.ui.activity.GYMainActivity;
import com.dx.android.moku.uni.plugin.MokuPlanetUniModule;
import com.elrerel.lib.R;
import com.elrerel.lib.external.NativeCard;
import com.elrerel.lib.external.interfaces.TaskCardListener;
import com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter;
import com.elrerel.lib.module.bean.home.MenuItem;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bean.task.card.TaskCardImp;
import com.elrerel.lib.page.main.MainActivity;
import com.elrerel.uniapp.ElreRelUniappModule;
import com.google.gson.Gson;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import io.dcloud.uts.UTSObject;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import uts.sdk.modules.Lin97112479OAID.MyApiOptionsJSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import yyt.v1.stub.elrerel.TaskServiceServer;
import yyt.v1.stub.gy.GYTaskServer;

/**
 * The start: plays the uni-app runtime that loads this app's native plug-ins, with Robolectric as the
 * Android host. It starts the stand-in servers, attaches the page activity, binds each uni module to it,
 * calls each plug-in's JS methods as the app's JS would (handing the picker's result and the permission
 * answer on as the runtime does) and prints what each returned or which screen it started; the host then
 * brings up GY's list page and ElreRel's home page from their intents and prints what they show once loaded.
 * It asserts nothing and is not one of the tests: run it with `mvn -B test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void start() throws Exception {
        // setup() creates and resumes a bare AppCompatActivity, the one page every module below
        // starts screens from and asks permissions of; it is attached to UTSAndroid before any
        // module call.
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UTSAndroid.attach(page);
        print("page activity", page.getClass().getName());
        // The sections share this page and each consumes the intents it produces, so a later
        // section's started call does not see an earlier section's screens.
        utsModules(page);
        moku(page);
        gySdk(page);
        elreRel(page);
    }

    /** The UTS modules (duomiTask, yuanyuPhotoPicker, Lin97112479OAID) as the app's JS calls them. */
    private static void utsModules(Activity page) throws InterruptedException {
        // Plays a JS function handed to a UTS module: prints only the first argument, or null when
        // called with none, showing a UTSObject as its simple class name followed by its Gson
        // JSON.
        class JsFunction extends UTSCallback {
            final String what;

            JsFunction(String what) {
                this.what = what;
            }

            @Override
            public Object invoke(Object... args) {
                Object arg = args.length == 0 ? null : args[0];
                print(what, arg instanceof UTSObject ? arg.getClass().getSimpleName() + new Gson().toJson(arg) : arg);
                return null;
            }
        }
        // The shadow records the picker's start-for-result and the permission request, whose
        // request codes are echoed back below when dispatching the answers.
        ShadowActivity host = shadowOf(page);

        uts.sdk.modules.duomiTask.IndexKt.DmInitByJs("dy_demo_app", "dy_demo_key");
        uts.sdk.modules.duomiTask.IndexKt.DmJumpTaskListByJs("user-1", 2.7);
        started("duomiTask.DmJumpTaskList", page);
        uts.sdk.modules.duomiTask.IndexKt.DmJumpTaskDetailByJs("user-1", "ad-42");
        started("duomiTask.DmJumpTaskDetail", page);

        // runBlocking returns once pickImagesByJs hands back its Deferred, which stays incomplete
        // until the activity result is dispatched below; getCompleted is read only after that,
        // since earlier it throws IllegalStateException.
        Deferred<?> picked = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> uts.sdk.modules.yuanyuPhotoPicker.IndexKt.pickImagesByJs(null, cont));
        ShadowActivity.IntentForResult picker = host.getNextStartedActivityForResult();
        print("yuanyuPhotoPicker.pickImages started", picker.intent.getAction());
        // Three bytes are registered for this content URI on the shadow resolver, so opening the
        // chosen image through the page's resolver yields data.
        Uri image = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
        shadowOf(page.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Reusing picker.requestCode matches this RESULT_OK answer, carrying the URI as its data,
        // to the picker's request.
        UTSAndroid.dispatchActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        print("yuanyuPhotoPicker.pickImages", picked.getCompleted());

        String phoneState = Manifest.permission.READ_PHONE_STATE;
        uts.sdk.modules.Lin97112479OAID.IndexKt.registerByJs();
        print("Lin97112479OAID.isHavePermision", uts.sdk.modules.Lin97112479OAID.IndexKt.isHavePermisionByJs(phoneState));
        uts.sdk.modules.Lin97112479OAID.IndexKt.requestPermisonByJs(phoneState, new JsFunction("Lin97112479OAID.requestPermison"));
        // The permission is granted on the shadow application before the result is dispatched, so
        // later checks see it; the result array has one GRANTED entry for the one requested
        // permission.
        ShadowActivity.PermissionsRequest asked = host.getLastRequestedPermission();
        shadowOf(page.getApplication()).grantPermissions(phoneState);
        UTSAndroid.dispatchRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        uts.sdk.modules.Lin97112479OAID.IndexKt.getDeviceIdByJs(new JsFunction("Lin97112479OAID.getDeviceId"));
        MyApiOptionsJSONObject options = new MyApiOptionsJSONObject();
        options.setParamA(true);
        options.setSuccess(new JsFunction("Lin97112479OAID.myApi success"));
        uts.sdk.modules.Lin97112479OAID.IndexKt.myApiByJs(options);
        print("Lin97112479OAID.myApiSync(false)", new Gson().toJson(uts.sdk.modules.Lin97112479OAID.IndexKt.myApiSyncByJs(false)));
    }

    /** MokuPlanetUniModule, as uni.requireNativePlugin hands it to the app's JS. */
    private static void moku(Activity page) {
        MokuPlanetUniModule moku = new MokuPlanetUniModule();
        // The module gets its SDK instance, wrapping the page, before onLoad and before any call
        // that starts a screen or shows a dialog.
        moku.setSDKInstance(new AbsSDKInstance(page));
        moku.onLoad();
        moku.putStringMokuOption("userId", "user-1");
        moku.startSdk();
        // What it asked for is read from the page's last recorded request, not from a callback.
        moku.requestPermissions();
        print("moku.requestPermissions asked for", Arrays.toString(shadowOf(page).getLastRequestedPermission().requestedPermissions));

        // Each js label names the callback slot it fills; slots given null print nothing here, so
        // getCpaDetail(102) prints only its two error slots.
        moku.getPendingTaskList(js("moku.getPendingTaskList code"), js("moku.getPendingTaskList"), js("moku.getPendingTaskList error"), null);
        moku.getTaskList(1, 10, null, js("moku.getTaskList"), null, null);
        moku.getTaskRecordList(Arrays.asList(101, 103), null, js("moku.getTaskRecordList"), null, null);
        moku.getCpaDetail(101, 1, null, js("moku.getCpaDetail(101)"), null, null);
        moku.getCpaDetail(102, 1, null, null, js("moku.getCpaDetail(102) error code"), js("moku.getCpaDetail(102) error"));
        moku.getCPLDetail(103, null, js("moku.getCPLDetail(103)"), null, null);
        moku.cancelTask(103, 2, null, js("moku.cancelTask(103)"), null, null);
        moku.deviceAppeal(js("moku.deviceAppeal"));
        moku.getMokuTaskDialog(js("moku task dialog closed, isMain"));
        // Pending main-looper work runs first so a dialog posted there is showing before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        print("moku.getMokuTaskDialog showing", dialog.getClass().getSimpleName() + " " + dialog.isShowing());
        moku.onShow();
        moku.onUnload();

        // Every screen call is followed by started, so each print reflects that call's own intent,
        // or null if it started nothing.
        moku.startMokuDetailActivity("{\"taskDataId\":101,\"cpl\":false,\"easy\":true,\"surplusNum\":20}");
        started("moku.startMokuDetailActivity", page);
        moku.startMokuCPLDetailActivity(103);
        started("moku.startMokuCPLDetailActivity", page);
        moku.toMiniProgram(101, 1, "gh_mini", "pages/task/index");
        started("moku.toMiniProgram", page);
        moku.atformapiartapp(101, "from=host");
        started("moku.atformapiartapp", page);
        moku.openAppeal();
        started("moku.openAppeal", page);
        moku.deviceId(js("moku.deviceId"));
        moku.oaid(js("moku.oaid"));
        moku.destroy();
    }

    /** GYSdk.start with the app's option against the stand-in task server; the host brings up the list page. */
    private static void gySdk(Activity page) throws Exception {
        GYTaskServer server = GYTaskServer.launch();
        // The base URL is set as the gy.base.url system property before any SDK call; the finally
        // block stops the server on every path, including the early return.
        System.setProperty("gy.base.url", server.baseUrl());
        try {
            print("GYSdk.getSdkVersion", GYSdk.getSdkVersion());
            GYOption option = new GYOption();
            option.setAppKey("demo-app-key");
            option.setTargetId("demo-user");
            option.setOaid("demo-oaid");
            option.setTitle("任务中心");
            GYSdk.start(page, option);
            Intent intent = started("GYSdk.start", page);
            // The list page is built from the recorded intent so it receives its extras, then set
            // up through create and resume.
            GYMainActivity list = Robolectric.buildActivity(GYMainActivity.class, intent).setup().get();
            // Waits at most 15 s for an adapter and a hidden loading dialog; on timeout the
            // adapter may still be null, which the check below reports with the latest toast text.
            idleUntil(() -> list.taskAdapter != null && !list.loadingDialog.isShowing());
            print("GY list title", ((TextView) list.titleBar.findViewById(com.dorridor.gysdk.R.id.tv_title_center)).getText());
            if (list.taskAdapter == null) {
                print("GY list", "not loaded: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            // dataList is raw, so each row is cast to TaskData before its fields are printed.
            for (Object item : list.taskAdapter.dataList) {
                TaskData task = (TaskData) item;
                print("GY task " + task.getTaskId(), task.getTaskName() + " | +" + task.getCurrencyCount() + task.getCurrencyUnit()
                        + " | " + task.statusToStr() + " | labels " + task.labelSet());
            }
        } finally {
            server.stop();
        }
    }

    /** ElreRelUniappModule against the stand-in task service; the host brings up the home page. */
    private static void elreRel(Activity page) throws Exception {
        TaskServiceServer server = new TaskServiceServer().start();
        print("ElreRel task service", server.baseUrl());
        ElreRelUniappModule module = new ElreRelUniappModule();
        module.setSDKInstance(new AbsSDKInstance(page));
        // These two sync calls come before any init, showing the state fields reported while
        // uninitialised and when mediaId is missing.
        print("ElreRel setMediaUserIdSync before init", state(module.setMediaUserIdSync(new JSONObject().fluentPut("mediaUserId", "yyt_user"))));
        print("ElreRel initSync without mediaId", state(module.initSync(new JSONObject())));
        module.init(new JSONObject().fluentPut("mediaId", "yyt_media").fluentPut("mediaUserId", "yyt_user")
                .fluentPut("oaid", "oaid-1"), elreRel("ElreRel init"));
        print("ElreRel setOaidSync", state(module.setOaidSync(new JSONObject().fluentPut("oaid", "oaid-2"))));
        module.setMediaUserId(new JSONObject().fluentPut("mediaUserId", "yyt_user_2"), elreRel("ElreRel setMediaUserId"));
        module.getInfo(r -> print("ElreRel getInfo version", ((JSONObject) r).get("version")));
        module.getDebugState(elreRel("ElreRel getDebugState"));
        module.echo(new JSONObject().fluentPut("hello", "uni"), r -> print("ElreRel echo", ((JSONObject) r).get("options")));
        module.ping(js("ElreRel ping"));
        print("ElreRel pingSync", module.pingSync());
        module.getInvocationTrace(r -> print("ElreRel getInvocationTrace lastTrace", ((JSONObject) r).get("lastTrace")));
        print("ElreRel getInvocationTraceTextSync", module.getInvocationTraceTextSync().length() + " characters");
        print("ElreRel clearInvocationTraceSync", state(module.clearInvocationTraceSync()));
        module.setDebugMode(new JSONObject().fluentPut("level", 1));

        List<Object> card = new ArrayList<>();
        // Both listener outcomes append one entry, so the wait below ends on success or error; a
        // list is used because captured locals must stay effectively final.
        NativeCard.loadTaskCard(new TaskCardListener() {
            @Override
            public void onSuccess(TaskCardImp taskCard) {
                card.add("card view with " + taskCard.getTaskCount() + " tasks");
            }

            @Override
            public void onError(int code, String msg) {
                card.add(code + " " + msg);
            }
        });
        idleUntil(() -> !card.isEmpty());
        print("ElreRel NativeCard.loadTaskCard", card);

        // Drains every intent still recorded, so the started call after jumpAdMain reads that
        // jump's own intent.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // the screens started above
        }
        module.jumpAdMain(elreRel("ElreRel jumpAdMain"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, started("ElreRel jumpAdMain", page)).setup().get();
        GridView menus = home.findViewById(R.id.gv_menu);
        // Task rows sit in the first child fragment of the home page's first fragment; get(0)
        // throws if either list is empty.
        RecyclerView rows = home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0).requireView().findViewById(R.id.list_view);
        // Waits at most 15 s for at least one menu item and more than one row; after a timeout the
        // reads below run on whatever has loaded.
        idleUntil(() -> menus.getAdapter().getCount() > 0 && rows.getAdapter().getItemCount() > 1);
        print("ElreRel home title", ((TextView) home.findViewById(R.id.titleTv)).getText());
        List<String> menuTitles = new ArrayList<>();
        for (int i = 0; i < menus.getAdapter().getCount(); i++) {
            menuTitles.add(((MenuItem) menus.getAdapter().getItem(i)).getTitle());
        }
        print("ElreRel home menus", menuTitles);
        // The tab strip's first child holds one TextView per tab, read in display order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.app_tsl_layout)).getChildAt(0);
        List<CharSequence> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabTitles.add(((TextView) tabs.getChildAt(i)).getText());
        }
        print("ElreRel home tabs", tabTitles);
        List<String> rowTitles = new ArrayList<>();
        for (Object row : ((MultiItemTypeAdapter<?>) rows.getAdapter()).getDatas()) {
            rowTitles.add(row instanceof TaskListItem ? ((TaskListItem) row).title : row.getClass().getSimpleName());
        }
        print("ElreRel home first tab rows", rowTitles);

        module.jumpGameWall(elreRel("ElreRel jumpGameWall"));
        // peekNextStartedActivity does not consume the intent, so it is polled until the game-wall
        // screen is recorded and started then takes it.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        started("ElreRel jumpGameWall", page);
        server.stop();
    }

    /** A JS function handed to a uni module: prints what the bridge would pass it (fastjson). */
    private static UniJSCallback js(String what) {
        // JSON.toJSONString prints a null answer as null and a map as a JSON object.
        return data -> print(what, JSON.toJSONString(data));
    }

    /** A JS function handed to ElreRelUniappModule: prints the fields of its answer that tell the SDK's state. */
    private static UniJSCallback elreRel(String what) {
        return answer -> print(what, state(answer));
    }

    private static String state(Object answer) {
        // The answer must be a fastjson JSONObject; keys it lacks print as null, e.g. an answer
        // holding only code 0 prints code=0 message=null and so on.
        JSONObject o = (JSONObject) answer;
        return "code=" + o.get("code") + " message=" + o.get("message") + " sdkInitialized=" + o.get("sdkInitialized")
                + " mediaId=" + o.get("sdkMediaId") + " mediaUserId=" + o.get("sdkMediaUserId") + " oaid=" + o.get("sdkOaid")
                + " traceSize=" + o.get("traceSize");
    }

    /** Prints and returns the screen that the page was asked to start last. */
    private static Intent started(String what, Activity page) {
        // Consumes one recorded start, so repeated calls see different intents; with none left it
        // prints and returns null. Extras are appended only when the intent has a bundle.
        Intent intent = shadowOf(page).getNextStartedActivity();
        print(what + " started", intent == null ? null
                : intent.getComponent().getClassName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        return intent;
    }

    /** Runs the main looper (where the HTTP answers arrive) until done, at most 15 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass runs queued main-looper work, then sleeps 20 ms so background threads can post
        // their answers, for at most about 750 passes. On timeout it returns without failing, and
        // callers check their own condition.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void print(String what, Object result) {
        System.out.println("[start] " + what + " -> " + result);
    }
}
