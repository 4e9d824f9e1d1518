/*
 * Drives the task detail pages and their widgets as a user would. A TaskServiceServer serves the
 * task API, and an OssBucketServer attached to it takes the image uploads; the SDK is initialised
 * afresh for media-1 and user-1 in each test. Pages open either from a scheme link run on a
 * FragmentActivity host or directly, with an info extra built from the server's page model for a
 * task id. Results are checked on both sides: views, toasts and dialogs in the app, and on the
 * server the per-user task state, the collected and shielded sets and the request log. Helpers
 * bring a page to the applied state that later steps start from.
 */
package com.elrerel.lib.page.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elrerel.ElreRelTestSupport;
import com.elrerel.lib.R;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.ali.AliUploadHelper;
import com.elrerel.lib.module.ali.bean.ImageInfo;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.sputils.CommonSPUtils;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.page.image.ImagePreviewActivity;
import com.elrerel.lib.page.manage.MineCollectActivity;
import com.elrerel.lib.widgets.task.detail.DetailChooseImageLayout;
import com.elrerel.lib.widgets.task.detail.DetailScreenShotBarLayout;
import com.elrerel.lib.widgets.task.detail.DetailSearchBarLayout;
import com.elrerel.lib.widgets.titlebar.CommonTitleBarDetail;
import com.elrerel.lib.widgets.photo.PhotoView;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.io.InputStream;

import yyt.v1.stub.elrerel.OssBucketServer;
import yyt.v1.stub.elrerel.TaskServiceServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E5-E9, E11, E14: the ElreRel task detail pages, driven as a user would, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DetailPagesTest {

    /** A tiny valid PNG, the "screenshot" the user picks. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGM4ISf3H4QZYAwARzQIDWbIDqkAAAAASUVORK5CYII=");

    private TaskServiceServer server;
    private OssBucketServer oss;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new TaskServiceServer().start();
        oss = new OssBucketServer();
        oss.start();
        oss.attachTo(server);
        ElreRelTestSupport.freshProcess();
        app = ElreRelTestSupport.app();
        // These permissions are granted up front for every test, so no page here runs without
        // image or storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ElreRelApi.getInstance().init(app, "media-1", "user-1", "oaid-1");
    }

    @After
    public void tearDown() {
        oss.stop();
        server.stop();
    }

    private TaskServiceServer.UserState user() {
        // The server-side state of the user the SDK was initialised with; tests read its tasks,
        // its collected and shielded sets, and each task's state and reason.
        return server.user("media-1", "user-1");
    }

    private String info(long taskId) throws Exception {
        // The page model the server builds for the task and this user, serialised to JSON and
        // URL-encoded for the info extra.
        return URLEncoder.encode(server.pageModel(server.tasks.get(taskId), user(), "test").toJSONString(), "UTF-8");
    }

    private <T extends Activity> T open(Class<T> page, long taskId) throws Exception {
        // setup runs the activity through create, start and resume, so the page has rendered from
        // info before the test touches it.
        return Robolectric.buildActivity(page, new Intent(app, page).putExtra("info", info(taskId))).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    private FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Runs a scheme from the host and waits for the page it starts. */
    private Intent startedBy(FragmentActivity host, String scheme) {
        CommonSchemeUtil.getInstance().initData(host, scheme).schemeProcessing();
        Intent[] started = new Intent[1];
        // The intent is polled rather than read once, since the page can be started after
        // schemeProcessing returns; each poll takes one intent off the host's queue.
        ElreRelTestSupport.await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    private static String toast() {
        // Idles the main looper first, so that a toast posted from a callback has been shown
        // before its text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The showing dialog that holds the view id. */
    private static Dialog awaitDialog(int viewId) {
        Dialog[] found = new Dialog[1];
        ElreRelTestSupport.await(() -> {
            // Only dialogs still showing count, so a dismissed dialog holding the same view id is
            // skipped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private int requests(String path) {
        // Counted under the log's own lock, since requests may be added to it while it is being
        // read.
        synchronized (server.requestLog) {
            return java.util.Collections.frequency(server.requestLog, path);
        }
    }

    /** Gives a request sent a moment ago the time to reach the stand-in and its answer to arrive. */
    private static void settle() throws InterruptedException {
        // 300 ms of wall time for the server, then one idle to run the answer's main-thread
        // callback.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private DetailScreenshotActivity appliedScreenshotPage() throws Exception {
        DetailScreenshotActivity page = open(DetailScreenshotActivity.class, 1001);
        // On a fresh page, tapping the bottom button applies for the task. The page counts as
        // ready once the server holds the task and the cancel link shows.
        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> user().tasks.containsKey(1001L));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.cancelTaskTv).getVisibility() == View.VISIBLE);
        return page;
    }

    private void pickScreenshot(DetailScreenshotActivity page) {
        Uri picked = Uri.parse("content://yyt.v1.test.picker/images/7");
        // The shadow content resolver serves the PNG bytes for this URI, and request code 100 with
        // RESULT_OK is handed straight to onActivityResult, as if the picker had returned it.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PNG));
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        // The clear-image control turning visible is the sign that the picked image has been taken
        // in.
        ElreRelTestSupport.await(() -> page.findViewById(R.id.dip_clear_image).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowOpensThePageItsTypeAsksForAndRecordsTheVisit() throws Exception {
        FragmentActivity host = host();
        // Tasks 1001 to 1004 are expected to open these four pages, in order and matched by index.
        Class<?>[] pages = {DetailScreenshotActivity.class, DetailSearchActivity.class, DetailGameActivity.class, DetailH5Activity.class};
        for (int i = 0; i < pages.length; i++) {
            String row = server.listItem(server.tasks.get(1001L + i), "recommend").getString("schemeUrl");
            Intent intent = startedBy(host, row);
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            assertNotNull(intent.getStringExtra("info"));
        }
        // Each opened row leaves one TaskListItem in the SDK database, so the four rows give four
        // visits.
        List<TaskListItem> visits = CommonUtils.dbManager().selector(TaskListItem.class).findAll();
        assertEquals(4, visits.size());

        List<Long> gone = new ArrayList<>();
        // For task 1006 the result callback is the only outcome: it receives the id as a Long, and
        // the host's start queue stays empty.
        CommonSchemeUtil.getInstance().initData(host, server.listItem(server.tasks.get(1006L), "recommend").getString("schemeUrl"))
                .schemeProcessing(result -> gone.add((Long) result));
        ElreRelTestSupport.await(() -> !gone.isEmpty());
        assertEquals(Long.valueOf(1006), gone.get(0));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void screenshotTaskApplyPickUploadSubmit() throws Exception {
        DetailScreenshotActivity page = open(DetailScreenshotActivity.class, 1001);
        assertEquals("关注公众号截图", text(page, R.id.tv_title));

        // Once applied, the same bottom button becomes the submit-for-review button, so the next
        // tap on it submits.
        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> user().tasks.containsKey(1001L));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.cancelTaskTv).getVisibility() == View.VISIBLE);
        ElreRelTestSupport.await(() -> text(page, R.id.buttonTitle).startsWith("提交审核"));

        Uri picked = Uri.parse("content://yyt.v1.test.picker/images/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PNG));
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.dip_clear_image).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.buttonLayout).performClick();
        // The server-side state is awaited because the upload and the submit request both have to
        // run before it changes.
        ElreRelTestSupport.await(() -> "submitted".equals(user().tasks.get(1001L).state));
        JSONArray pictures = (JSONArray) user().tasks.get(1001L).submitPictures;
        String imageUrl = pictures.getJSONObject(0).getString("imageUrl");
        // The submitted imageUrl is fetched back from the bucket server and must hold exactly the
        // PNG bytes that were picked.
        try (InputStream in = new URL(imageUrl).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    private static <T> AliUploadHelper.ICallBack<T> recorder(List<String> events) {
        // Records each callback by name, so a test can check both which results came and in what
        // order.
        return new AliUploadHelper.ICallBack<T>() {
            @Override
            public void onSuccess(T result) {
                events.add("success");
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }
        };
    }

    @Test
    public void uploadsReportCompletedOnceAfterTheirResult() throws Exception {
        // The file is written to the cache dir so that both upload calls read real bytes from a
        // path.
        java.io.File file = new java.io.File(app.getCacheDir(), "shot.png");
        java.nio.file.Files.write(file.toPath(), PNG);
        ImageInfo info = new ImageInfo();
        info.imagePath = file.getPath();
        info.savePathTime = "20240101";
        // Copy-on-write lists, since upload callbacks may add events from another thread while the
        // test reads them.
        List<String> single = new CopyOnWriteArrayList<>();
        List<String> several = new CopyOnWriteArrayList<>();
        // The single-path upload and the list upload run side by side, each with its own event
        // list.
        AliUploadHelper.getInstance().asyncPutImage(app, file.getPath(), recorder(single));
        AliUploadHelper.getInstance().asyncPutImages(app, java.util.Collections.singletonList(info), recorder(several));
        for (List<String> events : List.of(single, several)) {
            ElreRelTestSupport.await(() -> events.contains("success") && "completed".equals(events.get(events.size() - 1)));
        }
        // One more idle lets any late duplicate callback land before the lists are compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> once = List.of("success", "completed");
        // Each list must be exactly success then completed: no failure, and completed only once
        // and last.
        assertEquals(List.of(once, once), List.of(single, several));
    }

    @Test
    public void submitAsksForMissingScreenshotsAndFailedUploadKeepsTheTask() throws Exception {
        DetailScreenshotActivity page = appliedScreenshotPage();
        // Submitting with no picture only shows a toast and sends nothing.
        page.findViewById(R.id.buttonLayout).performClick();
        assertEquals("请编辑图片！", toast());

        pickScreenshot(page);
        // With the bucket refusing uploads, the submit fails at the upload step. The task then
        // stays already_apply and no submit request reaches the server.
        oss.refuseUploads = true;
        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> "提交失败！".equals(toast()));
        assertEquals("already_apply", user().tasks.get(1001L).state);
        assertFalse(server.requestLog.contains("/api/task/submit"));
    }

    /** The search task page with both apps installed, applied for. */
    private DetailSearchActivity appliedSearchPage() throws Exception {
        JSONObject model = server.tasks.get(1002L).getJSONObject("page");
        // The model is edited on the server before the page opens, so info serialises the changed
        // model.
        model.put("experienceSeconds", 0);
        model.put("appMarketInfo", new JSONObject().fluentPut("appName", "市场").fluentPut("packageName", "com.example.market"));
        // Installed only in the shadow PackageManager, with no PACKAGE_ADDED broadcast, unlike the
        // web-page helper.
        for (String pkg : new String[]{"com.example.market", "com.example.sample"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        DetailSearchActivity page = open(DetailSearchActivity.class, 1002);
        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> user().tasks.containsKey(1002L));
        // The countdown view turning visible marks the applied state the later checks start from.
        ElreRelTestSupport.await(() -> page.findViewById(R.id.countDownTv).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void searchTaskChecksTheReviewThenSubmits() throws Exception {
        DetailSearchActivity page = appliedSearchPage();
        View button = page.findViewById(R.id.buttonLayout);

        // The checks run in a fixed order: a feeling option first, then the review length, then a
        // screenshot. Each failing tap stops at its own toast.
        button.performClick();
        assertEquals("请先完成测评，选择您的使用感受！", toast());
        page.findViewById(R.id.tv_option_love).performClick();
        StringBuilder tooLong = new StringBuilder();
        // 101 characters, one past the 100 the toast names.
        for (int i = 0; i < 101; i++) tooLong.append('好');
        ((TextView) page.findViewById(R.id.et_review_content)).setText(tooLong);
        button.performClick();
        assertEquals("测评内容不能超过100个字！", toast());
        ((TextView) page.findViewById(R.id.et_review_content)).setText("好用");
        button.performClick();
        assertEquals("请选择截图！", toast());

        Uri picked = Uri.parse("content://yyt.v1.test.picker/images/8");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PNG));
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.dip_clear_image).getVisibility() == View.VISIBLE);
        button.performClick();
        ElreRelTestSupport.await(() -> "submitted".equals(user().tasks.get(1002L).state));
        // Exactly one object in the bucket: the single screenshot, uploaded once.
        assertEquals(1, oss.objectCount());
    }

    @Test
    public void searchBarWithoutAStepLayoutStillSubmits() throws Exception {
        // With reviewShow false in the model, this page submits with only the picture, and no
        // feeling option or review text.
        server.tasks.get(1002L).getJSONObject("page").put("reviewShow", false);
        DetailSearchActivity page = appliedSearchPage();
        Uri picked = Uri.parse("content://yyt.v1.test.picker/images/9");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(PNG));
        page.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        ElreRelTestSupport.await(() -> page.findViewById(R.id.dip_clear_image).getVisibility() == View.VISIBLE);
        ((DetailSearchBarLayout) page.findViewById(R.id.dsi_bottom_bar)).setStepLayout(null);
        page.findViewById(R.id.buttonLayout).performClick();
        ElreRelTestSupport.await(() -> "submitted".equals(user().tasks.get(1002L).state));
    }

    @Test
    public void gameTaskShowsItsOwnTaskAndAppliesFromTheBar() throws Exception {
        DetailGameActivity page = open(DetailGameActivity.class, 1003);
        assertEquals("试玩小游戏", text(page, R.id.tv_title));
        // The game page applies from fl_button_layout, not from buttonLayout as the other pages
        // do.
        page.findViewById(R.id.fl_button_layout).performClick();
        ElreRelTestSupport.await(() -> user().tasks.containsKey(1003L));
        assertEquals("already_apply", user().tasks.get(1003L).state);
    }

    @Test
    public void gameHeaderShowsTheTagsAndARegisteredUserTheDeviceId() throws Exception {
        JSONObject model = server.tasks.get(1003L).getJSONObject("page");
        // The tags, the registered flag and a device id are set on the server model before the
        // page opens, so the header renders from them.
        model.getJSONObject("taskInfo").put("tags", new JSONArray().fluentAdd("热门"));
        model.getJSONObject("userInfo").fluentPut("registered", true).fluentPut("deviceId", "DEV-7");
        DetailGameActivity page = open(DetailGameActivity.class, 1003);
        assertTrue(text(page, R.id.tv_tags).contains("热门"));
        // A registered user gets an empty app-state text and the device id line instead.
        assertEquals("", text(page, R.id.tv_app_state));
        assertEquals("DEV-7", text(page, R.id.dgu_tv_deviceId));
    }

    @Test
    public void tapsBeforeAnyDataIsRenderedDoNotCrash() {
        FragmentActivity host = host();
        DetailChooseImageLayout choose = new DetailChooseImageLayout(host);
        // renderView(null) leaves the widget with no task data, and the taps that follow must
        // still not throw.
        choose.renderView(null);
        choose.setTaskState("already_apply");
        choose.findViewById(R.id.dss_demo_image).performClick();
        // With no data, the demo image opens no preview.
        assertNull(shadowOf(host).getNextStartedActivity());
        choose.findViewById(R.id.dsu_plus_layout).performClick();
        // Even without data, the plus tile still starts the system document picker for a result.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(host).getNextStartedActivityForResult().intent.getAction());

        DetailScreenShotBarLayout bar = new DetailScreenShotBarLayout(host);
        bar.renderView(null);
        // Only that this tap does not throw is checked.
        bar.findViewById(R.id.buttonLayout).performClick();
    }

    @Test
    public void titleBarTakesATextActionThenAnImageAction() {
        CommonTitleBarDetail bar = new CommonTitleBarDetail(host());
        bar.addAction(new CommonTitleBarDetail.TextAction("完成") {
            @Override
            public void performAction(View view) {
            }
        });
        bar.addAction(new CommonTitleBarDetail.ImageAction(R.mipmap.rt_detail_more) {
            @Override
            public void performAction(View view) {
            }
        });
        // Adding two actions gives five action views, so the bar already holds three before them.
        assertEquals(5, bar.getActionCount());
    }

    @Test
    public void h5TaskAppliesOpensGuidesAndFinishesWithReward() throws Exception {
        FragmentActivity host = host();
        // The 1003 scheme with type h5_browser starts DetailH5Activity, and the test builds the
        // page directly from that intent.
        Intent intent = startedBy(host, "rebate-task://1003?taskId=1004&type=h5_browser&source=test");
        assertEquals(DetailH5Activity.class.getName(), intent.getComponent().getClassName());
        DetailH5Activity page = Robolectric.buildActivity(DetailH5Activity.class, intent).setup().get();

        // redirectUrl reports the page the WebView moved to. Idling for 12 s advances the looper's
        // clock, so delayed main-thread work for the first page comes due.
        page.redirectUrl("http://127.0.0.1/news/1", "第一页");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        page.redirectUrl("http://127.0.0.1/news/2", "第二页");
        // Scrolls 20 px further each looper second, up to 280 px at the fourteenth step, and stops
        // as soon as the server records the task finished.
        for (int i = 1; i <= 14 && !"finished".equals(user().tasks.get(1004L).state); i++) {
            page.rt_web_view.scrollTo(0, i * 20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        ElreRelTestSupport.await(() -> "finished".equals(user().tasks.get(1004L).state));
        // The reward dialog is found by its guide_title view among the dialogs still showing.
        Dialog reward = awaitDialog(R.id.guide_title);
        assertEquals("恭喜获得奖励", ((TextView) reward.findViewById(R.id.guide_title)).getText().toString());
    }

    @Test
    public void h5TaskOfThreeStepsFinishesOnItsThirdPage() throws Exception {
        JSONArray steps = server.tasks.get(1004L).getJSONObject("page").getJSONArray("stepConfigs");
        // Slot 1 is replaced by step 0 and one more copy is appended, so the task's two steps
        // become three equal ones.
        steps.set(1, steps.getJSONObject(0));
        steps.add(steps.getJSONObject(0));
        Intent intent = startedBy(host(), "rebate-task://1003?taskId=1004&type=h5_browser&source=test");
        DetailH5Activity page = Robolectric.buildActivity(DetailH5Activity.class, intent).setup().get();
        for (int i = 1; i <= 3; i++) {
            // One page per step, each held for 12 s of looper time; the task finishes only on the
            // third.
            page.redirectUrl("http://127.0.0.1/news/" + i, "第" + i + "页");
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        }
        ElreRelTestSupport.await(() -> "finished".equals(user().tasks.get(1004L).state));
        // The dialog is dismissed and the looper idled so that the dismissal runs before the test
        // ends.
        awaitDialog(R.id.guide_title).dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void h5PageWithoutUsableInfoOpens() {
        Robolectric.buildActivity(DetailH5Activity.class, new Intent(app, DetailH5Activity.class)).setup();
        // Neither a missing info extra nor one that is not JSON may throw while the page is set
        // up.
        Robolectric.buildActivity(DetailH5Activity.class, new Intent(app, DetailH5Activity.class).putExtra("info", "not json")).setup();
    }

    @Test
    public void applyOfAGoneTaskMarksItAndCancelSendsTheReason() throws Exception {
        FragmentActivity host = host();
        // Running the scheme for task 1006 leaves 1006 stored as the task id to delete in
        // CommonSPUtils.
        CommonSchemeUtil.getInstance().initData(host, "rebate-task://1003?taskId=1006&type=screenshot&source=test").schemeProcessing();
        ElreRelTestSupport.await(() -> Long.valueOf(1006).equals(CommonSPUtils.getNeedDeleteTaskId()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // A second task that is still live is then applied for, so that cancel can be tried on it.
        DetailScreenshotActivity page = appliedScreenshotPage();
        page.findViewById(R.id.cancelTaskTv).performClick();
        Dialog sheet = awaitDialog(R.id.cancelCommit);
        // Commit is tapped only once the reason list has rows; the server then stores the reason
        // sent with the cancel.
        ElreRelTestSupport.await(() -> ((android.widget.ListView) sheet.findViewById(R.id.list_view)).getAdapter().getCount() > 0);
        sheet.findViewById(R.id.cancelCommit).performClick();
        ElreRelTestSupport.await(() -> "cancelled".equals(user().tasks.get(1001L).state));
        assertEquals("任务太难", user().tasks.get(1001L).reason);
    }

    @Test
    public void collectAndShieldFromTheDetailWithTheirListsAndDialogs() throws Exception {
        DetailScreenshotActivity page = open(DetailScreenshotActivity.class, 1001);
        // The title bar's third child holds the action views: index 0 is collect and index 2 opens
        // the menu.
        android.view.ViewGroup bar = page.findViewById(R.id.rt_title_bar);
        // A second tap before the answer sends nothing: one request, and the task stays collected.
        ((android.view.ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        ((android.view.ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        ElreRelTestSupport.await(() -> user().collected.contains(1001L));
        // settle gives a late second request time to be logged before the collect requests are
        // counted.
        settle();
        assertEquals(1, requests("/api/task/collect"));
        assertTrue(user().collected.contains(1001L));

        MineCollectActivity mine = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.list_view);
        // Two collected rows are expected in the list before it is measured.
        ElreRelTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        // The RecyclerView is measured and laid out by hand at 1080 by 1920, so that position 0
        // has a view holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Tapping collect on the first row asks for confirmation. Commit then removes 1001 on the
        // server and one row from the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCollect).performClick();
        Dialog ask = awaitDialog(R.id.btnCommit);
        ask.findViewById(R.id.btnCommit).performClick();
        ElreRelTestSupport.await(() -> !user().collected.contains(1001L));
        ElreRelTestSupport.await(() -> list.getAdapter().getItemCount() == 1);

        ((android.view.ViewGroup) bar.getChildAt(2)).getChildAt(2).performClick();
        // The menu is a PopupWindow, read back as the application's latest one.
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        TextView shield = menu.getContentView().findViewById(R.id.shieldState);
        shield.performClick();
        // As with collect, a double tap on shield must send one request, leave the task shielded
        // and switch the text to the cancel-shield label.
        shield.performClick();
        ElreRelTestSupport.await(() -> user().shielded.contains(1001L));
        ElreRelTestSupport.await(() -> "取消屏蔽".contentEquals(shield.getText()));
        settle();
        assertEquals(1, requests("/api/task/shield"));
        assertTrue(user().shielded.contains(1001L));
        menu.getContentView().findViewById(R.id.shieldList).performClick();
        // The shield-list entry starts MineShieldActivity from the detail page.
        Intent shieldList = shadowOf(page).getNextStartedActivity();
        assertEquals("com.elrerel.lib.page.manage.MineShieldActivity", shieldList.getComponent().getClassName());
    }

    @Test
    public void imagePreviewShowsTheImageAndATapCloses() throws Exception {
        FragmentActivity host = host();
        String url = oss.endpoint() + "/" + OssBucketServer.BUCKET + "/sample.png";
        // The image is PUT into the bucket over HTTP first, so the preview loads real bytes from
        // the bucket URL.
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(PNG);
        assertEquals(200, put.getResponseCode());

        ImagePreviewActivity.previewImage(host, url);
        // previewImage only starts the activity; the test builds ImagePreviewActivity itself from
        // the captured intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        PhotoView photo = preview.findViewById(R.id.photoView);
        // Waits until PhotoView holds a drawable, meaning the downloaded image has been set.
        ElreRelTestSupport.await(() -> photo.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // One second of looper time runs any delayed tap handling before the test checks that the
        // activity is finishing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preview.isFinishing());
    }
}
