/*
 * Robolectric tests that open the ElreRel home screen, its filter sheet, server dialogs, the
 * scheme router and the task list pages against a local TaskServiceServer started fresh for each
 * test. Screens are opened through the ElreRelApi entry points, and the test catches the started
 * intent and builds the activity from it. Answers come from the server on another thread, so every
 * check on loaded data goes through waitUntil, which keeps draining the main looper until the
 * condition holds. SDK configuration is static and outlives a test, so setUp and tearDown put user
 * id, oaid, context and status listener back each time.
 */
package com.elrerel.lib.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.elrerel.lib.R;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.adapter.recyclerview.MultiItemTypeAdapter;
import com.elrerel.lib.module.bean.common.dialog.DialogInfo;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.config.GameTabInfo;
import com.elrerel.lib.module.bean.home.MenuItem;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.constans.ElreRelConfig;
import com.elrerel.lib.module.helper.ApiDialogHelper;
import com.elrerel.lib.module.lifecycle.FrontRearHelper;
import com.elrerel.lib.module.utils.PermissionHelper;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.page.task.TaskListFragment;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.dialog.PictureDialog;
import com.elrerel.lib.widgets.dialog.SystemDialog;
import com.elrerel.lib.widgets.tablayout.TabSlidingLayout;
import com.elrerel.uniapp.ElreRelUniappModule;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import yyt.v1.stub.elrerel.TaskServiceServer;

/**
 * ElreRel home screen (E2), filter sheet (E3), the entry points and schemes (E4, E14 in
 * part) against the task service stand-in; the routing and paging rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ElreRelHomeTest {
    /**
     * Local task server that every screen in these tests talks to; its routes can be replaced per
     * test and its requestLog records the paths it was asked for.
     */
    private TaskServiceServer server;
    private Application app;
    /**
     * Set by openHome so a test can later deliver new intents to the same home screen or destroy
     * it; null until openHome runs.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        // start() returns the server, so setUp holds a running instance before the SDK is
        // initialised and makes its first request.
        server = new TaskServiceServer().start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so screens that need image access do not stop at a permission prompt
        // Robolectric would never answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The context is cleared before init so the SDK does not keep one from an earlier test.
        ElreRelConfig.setContext(null);
        ElreRelApi.getInstance().init(app, "media-1", "user-1", "oaid-1");
        // Set again after init because userStatusSchemeAsksTheHostForWhatIsMissing empties both
        // values, and the config is static.
        ElreRelConfig.setMediaUserId("user-1");
        ElreRelConfig.setOaid("oaid-1");
    }

    @After
    public void tearDown() {
        // The status listener lives in static config, so it is removed here or a later test would
        // still report into an old list.
        ElreRelConfig.setStatusListener(null);
        server.stop();
    }

    @Test
    public void homeShowsTheServersMenusTabsListsAndCardsAndARowRunsItsScheme() {
        MainActivity main = openHome(null);
        assertEquals("赏金任务", ((TextView) main.findViewById(R.id.titleTv)).getText().toString());

        GridView menus = main.findViewById(R.id.gv_menu);
        // The menus arrive from the server after layout, so the grid is polled until all four
        // items are in and the fourth has the expected title.
        waitUntil(() -> menus.getAdapter().getCount() == 4
                && "游戏专区".equals(((MenuItem) menus.getAdapter().getItem(3)).getTitle()));
        TabSlidingLayout tabs = main.findViewById(R.id.app_tsl_layout);
        // The tab strip's first child holds one view per tab, so five children means five tabs.
        assertEquals(5, ((ViewGroup) tabs.getChildAt(0)).getChildCount());

        RecyclerView list = visibleList(main);
        // Six rows are five tasks plus the end marker, because the first page is also the last;
        // getChildCount() > 0 waits for the rows to be laid out so one can be clicked below.
        waitUntil(() -> list.getAdapter().getItemCount() == 6 && list.getChildCount() > 0);
        assertTrue(datas(list).get(5) instanceof CommonListEndBean);
        assertEquals(1001L, ((TaskListItem) datas(list).get(0)).taskId);

        waitUntil(() -> main.findViewById(R.id.tryPlayLayout).getVisibility() == View.VISIBLE);
        assertNotNull(findText(main.findViewById(R.id.tryPlayLayout), "试玩领奖励"));
        assertNotNull(findText(main.findViewById(R.id.floatingMenuLayout), "1"));

        // Clicking the first row (task 1001) runs that task's scheme, which is expected to start
        // the screenshot detail page.
        list.getChildAt(0).performClick();
        // The detail page is started from the home activity, so its own shadow is read, not the
        // application's.
        Intent detail = waitForStarted(main);
        assertEquals("com.elrerel.lib.page.detail.DetailScreenshotActivity", detail.getComponent().getClassName());
    }

    @Test
    public void homeTabsAndGamePageTabsAreReadEachFromTheirOwnList() {
        // The game-page list and the home list are stored under separate preferences so each
        // getter can be shown to read only its own.
        CommonSPUtils.setGameTabList(List.of(new GameTabInfo("试玩", "game")));
        CommonSPUtils.setHomeGameTabList(List.of(new GameTabInfo("截图", "screenshot"), new GameTabInfo("下载", "download")));
        // An empty cached list is read again from the preferences.
        ElreRelPageConfig.getGameTabList().clear();
        ElreRelPageConfig.getHomeGameTabList().clear();
        try {
            // Asked again after the home list was loaded, to show that loading one list did not
            // overwrite the other.
            assertEquals("game", ElreRelPageConfig.getGameTabList().get(0).getChannel());
            assertEquals("screenshot", ElreRelPageConfig.getHomeGameTabList().get(0).getChannel());
            assertEquals("game", ElreRelPageConfig.getGameTabList().get(0).getChannel());
        } finally {
            // Cleared in finally so later tests read the lists from the preferences again and not
            // the values set here.
            ElreRelPageConfig.getGameTabList().clear();
            ElreRelPageConfig.getHomeGameTabList().clear();
        }
    }

    @Test
    public void filterCommitReloadsTheListWithTheChosenFiltersAndResetClearsThem() {
        MainActivity main = openHome(null);
        RecyclerView list = visibleList(main);
        // Six rows before filtering: five tasks and the end marker.
        waitUntil(() -> list.getAdapter().getItemCount() == 6);

        main.findViewById(R.id.filter_layout).performClick();
        // The filter sheet is a Dialog, so the newest one the shadow recorded is the sheet just
        // opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View content = sheet.getWindow().getDecorView();
        // The filter options are loaded from the server after the sheet opens, so the option is
        // polled for before it is clicked.
        waitUntil(() -> findText(content, "1元以上") != null);
        findText(content, "1元以上").performClick();
        content.findViewById(R.id.commitButton).performClick();
        assertFalse(sheet.isShowing());
        // The reload is asynchronous; four rows are the three matching tasks plus the end marker.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        List<Long> ids = new ArrayList<>();
        for (Object row : datas(list)) {
            if (row instanceof TaskListItem) {
                ids.add(((TaskListItem) row).taskId);
            }
        }
        // Only task rows are kept, so the end marker does not count among the ids.
        assertEquals(List.of(1002L, 1003L, 1005L), ids);

        main.findViewById(R.id.filter_layout).performClick();
        // The sheet from before is reopened, so the same decor view still holds the reset and
        // commit buttons.
        content.findViewById(R.id.resetButton).performClick();
        content.findViewById(R.id.commitButton).performClick();
        // After reset, commit loads the unfiltered list again, so the count goes back to six.
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void filterSendsTheGroupTypeEvenWhenItContainsTheButtonValue() {
        // One group whose type "tag2" contains its button's subType "2"; the request must still
        // use the whole type as the key.
        server.route("/api/home/filter", (body, user) -> JSON.parseObject(
                "{\"menus\":[{\"title\":\"标签\",\"type\":\"tag2\",\"filterButton\":[{\"title\":\"二\",\"subType\":\"2\"}]}]}"));
        // The server handler runs on the server's thread while the test thread reads, so a
        // copy-on-write list is used.
        List<JSONObject> filters = new CopyOnWriteArrayList<>();
        server.route("/api/home/game_list", (body, user) -> {
            // The first list load sends an empty filter map; it is skipped so filters.get(0) is
            // the request made by commit.
            if (!body.getJSONObject("filterRuleMap").isEmpty()) {
                filters.add(body.getJSONObject("filterRuleMap"));
            }
            return new JSONObject().fluentPut("result", new JSONArray());
        });
        MainActivity main = openHome(null);
        main.findViewById(R.id.filter_layout).performClick();
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(() -> findText(content, "二") != null);
        findText(content, "二").performClick();
        content.findViewById(R.id.commitButton).performClick();
        waitUntil(() -> !filters.isEmpty());
        // Example: choosing the "二" button under type "tag2" must send {"tag2":["2"]}, with the
        // type kept as a key in full.
        assertEquals("{\"tag2\":[\"2\"]}", filters.get(0).toJSONString());
    }

    @Test
    public void jumpDetailOpensTheTaskPageAndTheGameWallRedirectsToItsWebPage() {
        openHome("rebate-task://1002?taskId=1002&type=search&source=host");
        // jumpDetail starts the home screen, which then starts the search detail page itself; the
        // application shadow records both, and openHome already took the first.
        Intent detail = waitForStarted(app);
        assertEquals("com.elrerel.lib.page.detail.DetailSearchActivity", detail.getComponent().getClassName());
        // With the home screen open, the system hands it the next jumpDetail as a new intent.
        ElreRelApi.getInstance().jumpDetail(app, "rebate-task://1002?taskId=1001&type=screenshot&source=host");
        // jumpDetail from the application starts a new intent; handing it to the open controller
        // stands for the system passing it to the running home screen.
        home.newIntent(shadowOf(app).getNextStartedActivity());
        // Only the taskId in the query changes which detail page opens: 1001 goes to the
        // screenshot page.
        assertEquals("com.elrerel.lib.page.detail.DetailScreenshotActivity", waitForStarted(app).getComponent().getClassName());
        // A jumpAdMain with another title shows that title on the open home screen.
        ElreRelApi.getInstance().jumpAdMain(app, "新手任务", "");
        home.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("新手任务", ((TextView) home.get().findViewById(R.id.titleTv)).getText().toString());

        // U5: the uni module's jumpGameWall, from the page's context.
        ElreRelUniappModule module = new ElreRelUniappModule();
        // The module reads its context from the SDK instance, so it is given the open home
        // activity.
        module.setSDKInstance(new AbsSDKInstance(home.get()));
        List<Object> answers = new ArrayList<>();
        module.jumpGameWall(answers::add);
        // code 0 is the module's first answer for the call.
        assertEquals(0, ((JSONObject) answers.get(0)).getIntValue("code"));
        Intent web = waitForStarted(app);
        assertEquals("com.elrerel.lib.page.web.CommonWebActivity", web.getComponent().getClassName());
        // The page URL is taken from the server's redirect answer and passed to the web activity
        // as its url query parameter.
        assertEquals("http://127.0.0.1:8880/game_wall.html", web.getData().getQueryParameter("url"));
        // requestLog shows the redirect URL came from the server and not from a value built into
        // the module.
        assertTrue(server.requestLog.contains("/api/scheme/redirect"));
    }

    /** A fragment hosted by the home screen asks for a permission; its result comes back to it. */
    public static class AskingFragment extends Fragment {
        /**
         * Request codes in the order their results were delivered to this fragment.
         */
        final List<Integer> results = new ArrayList<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            results.add(requestCode);
        }
    }

    @Test
    public void permissionResultsReachTheFragmentAndThePhoneRequestNeedsNoLegacyStorage() {
        MainActivity main = openHome(null);
        AskingFragment fragment = new AskingFragment();
        main.getSupportFragmentManager().beginTransaction().add(fragment, "asking").commitNow();
        // The fragment asks with code 7; the request reaches the activity, and the shadow records
        // it there.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The activity is handed back the code it recorded and must pass the result on to the
        // fragment under the code the fragment used.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList(7), fragment.results);

        // On API 33 and later the phone request asks only for what can be granted there.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        List<Object> granted = new ArrayList<>();
        PermissionHelper.requestPhonePermission(main, new PermissionHelper.IPermissionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                granted.add(o);
            }
        });
        // onSuccess must run exactly once, and synchronously, since nothing is idled after the
        // request.
        assertEquals(1, granted.size());
    }

    /** Server dialogs: a new one replaces the showing one; a closed picture dialog shown again has its content. */
    @Test
    public void serverDialogReplacesTheShowingOneAndAClosedPictureShowsItsContentAgain() throws Exception {
        // The dialogs go to the current activity, which the SDK learns from the application it
        // was first started with; here that is this test's.
        Field registered = FrontRearHelper.class.getDeclaredField("registered");
        // The static flag would otherwise stay true from an earlier test and initListener would
        // not register with this application.
        registered.setAccessible(true);
        registered.set(null, false);
        FrontRearHelper.initListener(app);
        openHome(null);
        // The server sends dialog content as a JSON string; a "system" type is expected to become
        // a SystemDialog.
        ApiDialogHelper.getInstance().showDialog(dialogInfo("system", "{\"titleHtml\":\"一\"}"));
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof SystemDialog && first.isShowing());
        ApiDialogHelper.getInstance().showDialog(dialogInfo("system", "{\"titleHtml\":\"二\"}"));
        // Idled so the dismissal of the showing dialog and the showing of the new one, if either
        // was posted to the looper, both run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second != first && second.isShowing());
        ApiDialogHelper.getInstance().showDialog(dialogInfo("system", "{\"titleHtml\":\"三\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        // The third dialog is closed by hand so the picture dialog below is the only one showing.
        ShadowDialog.getLatestDialog().dismiss();

        ApiDialogHelper.getInstance().showDialog(dialogInfo("picture",
                "{\"closeBtnType\":\"clear\",\"imageConfig\":{\"imageUrl\":\"http://127.0.0.1:9/none.png\",\"proportion\":\"3:4\"}}"));
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof PictureDialog && picture.isShowing());
        picture.findViewById(R.id.close_btn).performClick();
        // The clock is moved on by one second and the looper run, so closing has finished by the
        // time isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(picture.isShowing());
        picture.show();
        // A picture dialog closed and shown again must not keep its content hidden.
        assertEquals(View.VISIBLE, picture.findViewById(android.R.id.content).getVisibility());
        // Gone again, so later tests find no current activity of this one.
        home.pause().stop().destroy();
    }

    /**
     * Builds the model ApiDialogHelper expects: the type picks the dialog class and dialogInfo
     * holds the raw JSON it is filled from.
     */
    private static DialogInfo dialogInfo(String type, String json) {
        DialogInfo info = new DialogInfo();
        info.type = type;
        info.dialogInfo = json;
        return info;
    }

    @Test
    public void deviceSchemesCopyOpenUninstallAndClose() {
        // A plain FragmentActivity hosts the schemes that need an activity; nothing on the home
        // screen is involved.
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        assertTrue(run(activity, "rebate-task://1023?text=hello"));
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Example: the URI parser decodes "a%2520b" once to "a%20b", and decode=true makes the
        // handler decode it a second time to "a b".
        assertTrue(run(activity, "rebate-task://1023?decode=true&text=a%2520b"));
        assertEquals("a b", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With copyText present, the text is copied as well as the package being handled.
        assertTrue(run(activity, "rebate-task://1005?packageName=com.demo.game&copyText=code-7"));
        assertEquals("code-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        run(activity, "rebate-task://1024?url=https%253A%252F%252Fexample.org%252Fa%253Fb%253D1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a?b=1", view.getDataString());
        // Started from the application, which is not an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        run(app, "rebate-task://1024?url=https%253A%252F%252Fexample.org");
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        run(activity, "rebate-task://1026?deepLink=nowhere%253A%252F%252Fx&appName=Demo");
        // No installed app handles the "nowhere" scheme, so nothing is started and the toast names
        // appName instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请您先安装Demo，才能打开当前链接", ShadowToast.getTextOfLatestToast());

        run(activity, "rebate-task://1004?packageName=com.demo.game");
        // The uninstall intent is recorded on the application shadow even though the scheme was
        // run with an activity.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.demo.game", uninstall.getDataString());

        run(activity, "rebate-task://1001");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userStatusSchemeAsksTheHostForWhatIsMissing() {
        List<Integer> asked = new ArrayList<>();
        ElreRelApi.getInstance().setStatusListener(asked::add);
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertTrue(run(activity, "rebate-task://2003"));
        // With user id and oaid both set, the host is asked for nothing.
        assertEquals(List.of(), asked);

        ElreRelConfig.setMediaUserId("");
        ElreRelConfig.setOaid("");
        assertTrue(run(activity, "rebate-task://2003"));
        // With both emptied, the host is asked for the user id first and then the oaid, in that
        // order.
        assertEquals(List.of(ElreRelApi.NO_USER_ID, ElreRelApi.NO_OAID), asked);
    }

    @Test
    public void routingRefusesUnknownNumbersAndForeignUrlsAndSurvivesMissingParameters() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // An unknown number, a non rebate-task URL and an empty string all return false and start
        // nothing.
        assertFalse(run(activity, "rebate-task://9999?x=1"));
        assertFalse(run(activity, "https://example.org/1002"));
        assertFalse(run(activity, ""));

        // 4003 needs taskId: the handler fails, the app goes on.
        assertFalse(run(activity, "rebate-task://4003"));
        // Handlers that check their parameter do nothing without it.
        assertTrue(run(activity, "rebate-task://1024"));
        assertTrue(run(activity, "rebate-task://1004"));
        // Both shadows are checked because a handler may start from the activity or from the
        // application.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A page takes its parameters from the URL.
        assertTrue(run(activity, "rebate-task://2008"));
        assertEquals("com.elrerel.lib.page.manage.MineCollectActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("a://1?source=my_browse&x=2",
                CommonSchemeUtil.getInstance().changeParamForKey("a://1?source=list&x=2", "source", "my_browse"));
    }

    @Test
    public void endMarkerOnlyAfterTheLastPageAndEmptyRowForNoTasks() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskListFragment screenshots = TaskListFragment.newInstance("screenshot");
        // A channel the server has no tasks for, so its list gets only the empty row.
        TaskListFragment none = TaskListFragment.newInstance("no_such_channel");
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, screenshots).add(android.R.id.content, none).commitNow();
        RecyclerView list = screenshots.rootView.findViewById(R.id.list_view);
        RecyclerView empty = none.rootView.findViewById(R.id.list_view);

        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The first page is full at twenty tasks and more follow, so its last row is a task and
        // not the end marker.
        assertTrue(datas(list).get(19) instanceof TaskListItem);

        screenshots.requestData(false, false);
        // Loading the next page adds five tasks and the end marker: 20 + 5 + 1 = 26.
        waitUntil(() -> list.getAdapter().getItemCount() == 26);
        assertTrue(datas(list).get(25) instanceof CommonListEndBean);

        waitUntil(() -> empty.getAdapter().getItemCount() == 1);
        assertTrue(datas(empty).get(0) instanceof CommonListEmptyBean);
    }

    private MainActivity openHome(String detailScheme) {
        if (detailScheme == null) {
            // Without a scheme, jumpAdMain opens the home screen directly; with one, jumpDetail
            // opens it with the scheme to run.
            ElreRelApi.getInstance().jumpAdMain(app);
        } else {
            ElreRelApi.getInstance().jumpDetail(app, detailScheme);
        }
        // Both entry points start from the application, so the intent is taken from its shadow and
        // checked to target MainActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its first loads are
        // already requested when it is returned.
        home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return home.get();
    }

    private RecyclerView visibleList(MainActivity main) {
        // The home screen's first fragment holds the tab pages in its child fragment manager; the
        // first of those is the visible task list.
        TaskListFragment first = (TaskListFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        return first.rootView.findViewById(R.id.list_view);
    }

    private static List<?> datas(RecyclerView list) {
        // The adapter's data list holds the row models, including end and empty markers, in
        // display order.
        return ((MultiItemTypeAdapter<?>) list.getAdapter()).getDatas();
    }

    private static boolean run(Context context, String scheme) {
        // initData binds the context and URL, and schemeProcessing returns whether a handler took
        // the scheme.
        boolean done = CommonSchemeUtil.getInstance().initData(context, scheme).schemeProcessing();
        // Idled afterwards so work a handler posts to the main thread, such as toasts or started
        // activities, is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    /**
     * Depth-first search of the view tree; returns the first TextView whose text equals the given
     * text exactly, or null.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent waitForStarted(Context context) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so the one found is kept
        // in the array for return; a lambda cannot assign a local.
        waitUntil(() -> (started[0] = context instanceof Activity
                ? shadowOf((Activity) context).getNextStartedActivity()
                : shadowOf((Application) context).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (the stand-in answers on another thread). */
    private static void waitUntil(BooleanSupplier condition) {
        // Ten-second limit, so a request the server never answers fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is drained before each check so callbacks posted from the server thread
            // have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                // The short sleep leaves the server thread time to answer between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
