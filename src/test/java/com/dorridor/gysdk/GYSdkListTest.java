/*
 * Runs GYSdk.start and the task list page it opens under Robolectric against a local GYTaskServer.
 * setUp clears the SDK's static configuration, HTTP client and preference store, so each test
 * starts from nothing. tearDown stops whatever server the test launched. Tests drive the page
 * through its public fields and pump the main looper with await while HTTP answers arrive on other
 * threads. They read started activities, toasts and logs from Robolectric's shadows.
 */
package com.dorridor.gysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.result.ApiResult;
import com.dorridor.gysdk.entity.GYOption;
import com.dorridor.gysdk.exception.GYException;
import com.dorridor.gysdk.ui.activity.GYHistoryActivity;
import com.dorridor.gysdk.ui.activity.GYMainActivity;
import com.dorridor.gysdk.ui.activity.GYTaskDetailActivity;
import com.dorridor.gysdk.ui.activity.TaskListCallback;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.http.HttpClient;
import filter.FilterDialog;
import util.PreferenceUtil;
import yyt.v1.stub.gy.GYTaskServer;

/** G1-G5: GYSdk.start and the task list page against the stand-in task server. */
@RunWith(RobolectricTestRunner.class)
public class GYSdkListTest {

    /**
     * Null in tests that launch no server or stop it themselves, which tearDown relies on.
     */
    private GYTaskServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its configuration and HTTP client in process-wide singletons.
        Field configuration = GYConfiguration.class.getDeclaredField("sConfiguration");
        configuration.setAccessible(true);
        // Clearing the static keeps the option, sign key and token of a previous test out of this
        // one.
        configuration.set(null, null);
        HttpClient.instance = null;
        // Without this, the static store would still point at the previous test's application.
        PreferenceUtil.preferences = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static GYOption option(String appKey, String targetId, String oaid, String imei) {
        GYOption option = new GYOption();
        option.setAppKey(appKey);
        option.setTargetId(targetId);
        option.setOaid(oaid);
        option.setImei(imei);
        return option;
    }

    private static void await(BooleanSupplier condition) {
        // Each round tests the condition and fails once 20 s of wall-clock time have passed. It
        // then runs everything queued on the main looper and sleeps 10 ms so request threads can
        // progress.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** GYSdk.start against the server, then the page it starts, with its first list loaded. */
    private GYMainActivity openList(String targetId) throws GYException {
        // The server's URL is set before start is called. Every openList call in a test reuses the
        // same server.
        System.setProperty("gy.base.url", server.baseUrl());
        GYSdk.start(app, option("demo-app-key", targetId, "oaid-1", null));
        // Pops the intent that start fired on the application, so a second openList sees only its
        // own.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GYMainActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the page through create, start, resume and visible before it is read.
        GYMainActivity activity = Robolectric.buildActivity(GYMainActivity.class, intent).setup().get();
        // The first list is in once the adapter exists and the loading dialog has closed again.
        await(() -> activity.taskAdapter != null && !activity.loadingDialog.isShowing());
        return activity;
    }

    /**
     * Keeps the adapter's order, so the assertions check sorting as well as content.
     */
    private static List<String> names(List<?> tasks) {
        List<String> names = new ArrayList<>();
        for (Object task : tasks) names.add(((TaskData) task).getTaskName());
        return names;
    }

    @Test
    public void startWithValidOptionShowsTheServersTasks() throws Exception {
        server = GYTaskServer.launch();
        GYMainActivity activity = openList("demo-user");

        // demo-user has submitted T1002 and T1004 already; the rest come by priority.
        assertEquals(Arrays.asList("注册并登录示例应用", "体验并评价应用"), names(activity.taskAdapter.dataList));
        // The sign key must be stored as the server gave it, and the token only has to be present.
        assertEquals("demo-sign-key-0001", GYConfiguration.getInstance().getSignKey(app));
        assertFalse(GYConfiguration.getInstance().getAuthToken(app).isEmpty());
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // The sign key (in either form) and the auth token stay out of the system log.
        String token = GYConfiguration.getInstance().getAuthToken(app);
        // Every message Robolectric captured is searched for the key and the token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("demo-sign-key-0001") || item.msg.contains("ZGNqpa1zfPhcKHnbjD3pPHNj") || item.msg.contains(token));
        }
    }

    @Test
    public void tasksMissingIdNameOrBundleStillCompareAndHash() throws Exception {
        // org.json accepts these lenient literals with single quotes and bare keys, so each call
        // builds a TaskData from only the given fields.
        TaskData bare = TaskData.fromJson(new JSONObject("{taskId:'T9'}"));
        TaskData named = TaskData.fromJson(new JSONObject("{taskId:'T9',taskName:'n',bundleId:'b'}"));
        // Both directions are checked, so equals must work whichever side has the missing fields.
        assertFalse(named.equals(bare));
        assertFalse(bare.equals(named));
        assertTrue(bare.equals(TaskData.fromJson(new JSONObject("{taskId:'T9'}"))));
        // The set receives bare, named and a second bare. Equal tasks must hash alike for the
        // duplicate to collapse, which gives 2 entries instead of 3.
        assertEquals(2, new HashSet<>(Arrays.asList(bare, named, TaskData.fromJson(new JSONObject("{taskId:'T9'}")))).size());
    }

    @Test
    public void aSecondUserOnTheSameDeviceGetsTheirOwnTasks() throws Exception {
        server = GYTaskServer.launch();
        // setUp runs once per test, so the second start follows the first with nothing cleared
        // between them.
        openList("demo-user");
        GYMainActivity second = openList("user-b");

        // demo-user has submitted T1002; user-b has submitted nothing, so it is listed and the history is empty.
        assertTrue(names(second.taskAdapter.dataList).contains("搜索关键词下载"));
        // Built without an intent. For user-b, who has submitted nothing, it must end on the empty
        // view.
        GYHistoryActivity history = Robolectric.buildActivity(GYHistoryActivity.class).setup().get();
        await(() -> history.listFragment.emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void badOptionsShowTheirErrorAndThrow() {
        // Each row holds the context, the option and the exact message that the GYException and
        // the toast must carry.
        Object[][] cases = {
                {null, option("k", "t", "o", null), "GY_CONTEXT_NULL:context is null"},
                {app, null, "GY_Option_null:GYOption is null"},
                {app, option("k", "", "o", null), "GY_TARGETID_NULL:targetId is null"},
                {app, option("", "t", "o", null), "GY_APPKEY_NULL:appKey is null"},
                {app, option("k", "t", "", ""), "GY_OAID_NULL:oaid and imei are null"},
        };
        for (Object[] c : cases) {
            try {
                GYSdk.start((Context) c[0], (GYOption) c[1]);
                fail("no GYException for " + c[2]);
            } catch (GYException e) {
                assertEquals(c[2], e.getMessage());
            }
            // Idling lets a toast queued on the main looper appear. The null-context case is not
            // checked for one.
            shadowOf(Looper.getMainLooper()).idle();
            if (c[0] != null) assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No failing case may start the page or save the option.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("gy_sdk_config", Context.MODE_PRIVATE).contains("GY_OPTION"));

        // An imei alone is enough.
        System.setProperty("gy.base.url", "http://127.0.0.1:9");
        try {
            GYSdk.start(app, option("k", "t", null, "imei-1"));
        } catch (GYException e) {
            fail(e.getMessage());
        }
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReloadsThenTipsWhenTooSoon() throws Exception {
        server = GYTaskServer.launch();
        GYMainActivity activity = openList("demo-user");

        // Emptying the list first proves that the refresh refilled it with the server's two
        // entries.
        activity.taskAdapter.dataList.clear();
        activity.onRefresh(activity.refreshLayout);
        await(() -> activity.taskAdapter.dataList.size() == 2);
        assertEquals(View.GONE, activity.refreshTipsView.getVisibility());

        // A second refresh right after the first shows the tip. idleFor then advances the looper
        // clock by 6 s without real waiting, after which the tip must be hidden.
        activity.onRefresh(activity.refreshLayout);
        assertEquals(View.VISIBLE, activity.refreshTipsView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.refreshTipsView.getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        // The seed knows the demo app but has no tasks, so any user's list comes back empty.
        JSONObject seed = new JSONObject().put("apps", new JSONArray().put(
                new JSONObject().put("appKey", "demo-app-key").put("signKey", "k")))
                .put("tasks", new JSONArray());
        server = GYTaskServer.launch(seed);
        GYMainActivity activity = openList("u-empty");

        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());

        // A success that carries no list at all is an empty list too.
        activity.emptyView.setVisibility(View.GONE);
        // Hiding the empty view first means the final check proves that this callback showed it
        // again.
        ApiResult noList = new ApiResult();
        noList.setCode(ApiResult.CODE_SUCCESS);
        new TaskListCallback(activity).onSuccess(noList);
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void networkErrorStillEndsTheLoading() throws Exception {
        server = GYTaskServer.launch();
        GYMainActivity activity = openList("demo-user");
        server.stop();
        // Cleared so tearDown does not stop the server a second time.
        server = null;

        activity.loadData(true);
        // The loading dialog shows at once, before the failed request returns.
        assertTrue(activity.loadingDialog.isShowing());
        await(() -> !activity.loadingDialog.isShowing());
        assertEquals("500 网络连接异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterByLabel() throws Exception {
        server = GYTaskServer.launch();
        GYMainActivity activity = openList("demo-user");

        FilterDialog dialog = openFilter(activity);
        for (TextView tag : dialog.tagViews) {
            // getText returns a CharSequence, hence contentEquals. The click selects the label
            // inside the dialog.
            if ("评论".contentEquals(tag.getText())) tag.performClick();
        }
        dialog.contentView.findViewById(R.id.btn_filter_confirm).performClick();
        assertEquals("评论", activity.selectedLabel);
        // Only one of demo-user's two listed tasks is expected to remain under that label.
        assertEquals(Arrays.asList("体验并评价应用"), names(activity.taskAdapter.dataList));

        dialog = openFilter(activity);
        // The reopened dialog is reset and confirmed, which brings back both unfiltered tasks.
        dialog.contentView.findViewById(R.id.btn_filter_reset).performClick();
        dialog.contentView.findViewById(R.id.btn_filter_confirm).performClick();
        assertEquals(2, activity.taskAdapter.dataList.size());
    }

    private static FilterDialog openFilter(GYMainActivity activity) {
        ViewGroup actions = activity.titleBar.findViewById(R.id.ll_right);
        // The second action in the title bar's ll_right group opens the filter. Idling commits the
        // fragment transaction so the dialog can be found by its tag.
        actions.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("dialog-top_filter");
        return (FilterDialog) fragment;
    }

    private static void tapTask(GYMainActivity activity, String taskId) {
        for (int i = 0; i < activity.taskList.size(); i++) {
            if (activity.taskList.get(i).getTaskId().equals(taskId)) {
                // A RecyclerView has no bound holders until it is measured and laid out. This
                // layout is large enough for the holder at i to exist.
                activity.recyclerView.measure(0, 0);
                activity.recyclerView.layout(0, 0, 1080, 4000);
                activity.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        fail("no task " + taskId);
    }

    private static Intent awaitDetail(GYMainActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda keep the last entry it popped.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Skips what else was started (the permission request, the page itself).
        await(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null
                && GYTaskDetailActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        assertEquals(200, started[0].requestCode);
        return started[0].intent;
    }

    @Test
    public void tapSignsTheTaskOutAndGivesUpTheOneInProgressOnConfirm() throws Exception {
        server = GYTaskServer.launch();
        // A user no other test uses, so no task starts out in progress for it.
        GYMainActivity activity = openList("u-g5");

        tapTask(activity, "T1001");
        Intent detail = awaitDetail(activity);
        assertEquals("T1001", detail.getStringExtra("task_id"));
        String first = detail.getStringExtra("task_data_id");
        assertNotNull(first);
        // The tapped task must show as in progress at the top before the second tap.
        await(() -> activity.taskList.get(0).isOnDoing());

        // Another task: the server answers 2007 with T1001; confirming gives it up and signs T1003.
        tapTask(activity, "T1003");
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog-giveup") != null);
        app.dialog.MessageDialog dialog = (app.dialog.MessageDialog)
                activity.getSupportFragmentManager().findFragmentByTag("dialog-giveup");
        assertEquals("是否放弃正在进行中的任务？", dialog.content);
        // Confirming opens a new detail page, which awaitDetail below waits for.
        dialog.contentView.findViewById(R.id.btn_dialog_confirm).performClick();
        detail = awaitDetail(activity);
        assertEquals("T1003", detail.getStringExtra("task_id"));
        // A new checkout carries its own taskDataId.
        assertFalse(first.equals(detail.getStringExtra("task_data_id")));
        await(() -> activity.taskList.get(0).getTaskId().equals("T1003") && activity.taskList.get(0).isOnDoing());
        assertEquals(6, activity.taskList.get(1).getTaskResidueCount());
    }
}
