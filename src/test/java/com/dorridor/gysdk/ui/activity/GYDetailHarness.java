/*
 * Prepares one test of the detail and history pages. The constructor resets static stores left by
 * an earlier application, launches a GYTaskServer and stores an option for the given targetId. It
 * then builds a fresh HttpClient aimed at the server and fetches and stores the sign key and auth
 * token. call turns an asynchronous ApiClient request into a blocking one by pumping the main
 * looper with await until onFinish. sign and open build on call to check out a task and show its
 * detail page, and stop shuts the server.
 */
package com.dorridor.gysdk.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.api.result.ApiResult;
import com.dorridor.gysdk.entity.GYOption;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.ApiClient;
import app.http.ApiCallback;
import app.http.HttpClient;
import app.util.SpUtils;
import util.PreferenceUtil;
import yyt.v1.stub.gy.GYTaskServer;

/**
 * Test set-up for the GY detail and history pages: a stand-in task server on loopback, the SDK
 * pointed at it with the demo app's option, and the sign key and auth token fetched as the main
 * page fetches them.
 */
final class GYDetailHarness {
    final GYTaskServer server;
    final Context app = RuntimeEnvironment.getApplication();

    GYDetailHarness(String targetId) throws Exception {
        // the system creates the manifest's providers at start; Robolectric leaves it to the test
        Robolectric.setupContentProvider(OkDownloadProvider.class, "yyt.v1.com.liulishuo.okdownload");
        // each test has a fresh application: drop the stores the previous one left in statics
        SpUtils.sp = null;
        PreferenceUtil.preferences = null;
        // FileProvider keeps a static sCache map. Emptying it keeps entries built for an earlier
        // application out of this test.
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
        server = GYTaskServer.launch();
        GYOption option = new GYOption();
        option.setAppKey("demo-app-key");
        option.setTargetId(targetId);
        // The oaid is built from targetId, so each user also gets its own oaid.
        option.setOaid("oaid-" + targetId);
        GYConfiguration.getInstance().setGYOption(app, option);
        // A new client is created, given this application and the server's URL, and only then
        // initialised.
        HttpClient.instance = null;
        HttpClient http = HttpClient.getInstance();
        http.context = app;
        http.baseUrl = server.baseUrl();
        http.initClient();
        String key = (String) call(cb -> ApiClient.getInstance().requestSignKey(app, cb)).getData();
        // The sign key arrives Base64-encoded and is stored decoded.
        GYConfiguration.getInstance().setSignKey(app, new String(Base64.decode(key, Base64.DEFAULT)));
        String token = (String) call(cb -> {
            // requestAuthToken throws a checked exception that Request.send cannot declare, so it
            // is rethrown as an AssertionError.
            try {
                ApiClient.getInstance().requestAuthToken(app, cb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).getData();
        GYConfiguration.getInstance().setAuthToken(app, token);
    }

    interface Request {
        void send(ApiCallback callback);
    }

    /** Sends one request through the ApiClient and waits for its answer. */
    static ApiResult call(Request request) {
        // One-element arrays let the anonymous callback hand its values back to this frame.
        ApiResult[] out = new ApiResult[1];
        boolean[] done = new boolean[1];
        request.send(new ApiCallback() {
            @Override
            public void onSuccess(ApiResult result) {
                out[0] = result;
            }

            @Override
            public void onError(int code, String msg, ApiResult result) {
                // An error keeps its result too, so the caller sees whatever came back, which may
                // be null.
                out[0] = result;
            }

            @Override
            public void onFinish() {
                // Only onFinish ends the wait, so a request that never finishes makes await fail
                // after 30 s.
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return out[0];
    }

    /** Checks out a task for this user, as a tap on the list does, and returns its taskDataId. */
    String sign(String taskId) {
        ApiResult result = call(cb -> ApiClient.getInstance().signTask(app, taskId, cb));
        assertNotNull("sign " + taskId, result);
        // optString yields an empty string when the answer has no taskDataId.
        return ((JSONObject) result.getData()).optString("taskDataId");
    }

    /** Opens the detail page for a checked-out task and waits until it has loaded. */
    GYTaskDetailActivity open(String taskId, String taskDataId) {
        Intent intent = new Intent(app, GYTaskDetailActivity.class)
                .putExtra("task_id", taskId)
                .putExtra("task_data_id", taskDataId);
        GYTaskDetailActivity activity = Robolectric.buildActivity(GYTaskDetailActivity.class, intent).setup().get();
        // The page has loaded once taskData is set.
        await(() -> activity.taskData != null);
        return activity;
    }

    GYTaskDetailActivity signAndOpen(String taskId) {
        return open(taskId, sign(taskId));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    static void await(BooleanSupplier condition) {
        // A 30 s limit measured on the monotonic clock. The condition is tested again right after
        // idling, so a result delivered by that pass returns without a sleep.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void stop() {
        server.stop();
    }
}
