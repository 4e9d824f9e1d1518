/*
 * Drives the SDK's download flows through its schemes, with a TaskServiceServer for task data and
 * a WebTaskServer serving apk and image files, then checks SLDownloadManager's own rules directly.
 * setUp resets download state with ElreRelDownloads before freshProcess and init, and waits for
 * init to settle. It then grants image and usage-stats access and builds a plain host activity the
 * schemes start from. Results are read through Robolectric shadows (dialogs, toasts, started
 * intents, notifications) and through what the two servers recorded: request hits, task states and
 * package actions.
 */
package com.elrerel;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.elrerel.lib.R;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.bean.detail.AppInfo;
import com.elrerel.lib.module.services.download.SLDownloadApkViewHolder;
import com.elrerel.lib.module.services.download.SLDownloadInfo;
import com.elrerel.lib.module.services.download.SLDownloadManager;
import com.elrerel.lib.module.services.download.SLDownloadState;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.page.detail.DetailDownloadTaskDialog;
import com.elrerel.lib.page.detail.DetailGameActivity;
import com.elrerel.lib.page.detail.DetailSearchActivity;
import com.elrerel.lib.page.detail.DownloadTaskManager;
import com.elrerel.lib.page.download.AppDownloadDialog;
import com.elrerel.lib.page.main.MainActivity;
import com.elrerel.lib.widgets.dialog.SystemDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import yyt.v1.stub.elrerel.TaskServiceServer;
import yyt.v1.stub.elrerel.WebTaskServer;

import static com.elrerel.ElreRelWebPageTest.installPackage;
import static com.elrerel.ElreRelWebPageTest.nextStartedActivity;
import static com.elrerel.ElreRelWebPageTest.useApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * E10 (the download task dialog and the app download dialog, and finishing the download task on return)
 * and E14 (saving one and several images), through the SDK's schemes against the stand-ins; then the
 * download rules: at most three at once, an existing file, the save-path guard.
 */
@RunWith(RobolectricTestRunner.class)
public class ElreRelDownloadTest {

    private TaskServiceServer server;
    private WebTaskServer web;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Set before the web server is built and cleared in tearDown, so no later test inherits
        // it.
        System.setProperty(WebTaskServer.KEY_PORT, "0");
        web = new WebTaskServer();
        web.start();
        server = new TaskServiceServer().start();
        // Runs before freshProcess and init, so the download singletons and FileProvider roots are
        // rebuilt for this test's application.
        ElreRelDownloads.reset();
        ElreRelTestSupport.freshProcess();
        Context app = ElreRelTestSupport.app();
        ElreRelApi.getInstance().init(ElreRelTestSupport.app(), "m1", "u1", "oaid-1");
        ElreRelTestSupport.await(() -> !ElreRelApi.getInstance().checkReInit());
        // Grants image-media permission for the image-saving test, and usage-stats access for this
        // app's uid and package.
        shadowOf(ElreRelTestSupport.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A plain started activity that every scheme is launched from.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        web.stop();
        System.clearProperty(WebTaskServer.KEY_PORT);
        server.stop();
    }

    /**
     * Compares only the latest toast, and exactly; a toast with the same text left from earlier
     * would end the wait at once.
     */
    private void awaitToast(String text) {
        ElreRelTestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadTaskIsAppliedDownloadedInstalledAndFinishedOnReturn() throws Exception {
        // Scheme 1002 with type=download for task 1005 opens the download task dialog; the dialog
        // appears asynchronously, hence the wait.
        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://1002?taskId=1005&type=download&source=download").schemeProcessing());
        ElreRelTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DetailDownloadTaskDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // One tap applies the task, fetches the apk once and starts the installer: a view intent
        // with the apk MIME type and the FileProvider authority.
        dialog.findViewById(R.id.operateButtonLayout).performClick();
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("yyt.v1.rebate_task", install.getData().getAuthority());
        assertEquals(1, web.hits("/apk/com.example.download.apk"));
        android.app.NotificationManager notifications = (android.app.NotificationManager) ElreRelTestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted offers the install, titled with the app name from the
        // task.
        android.app.Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("点击立即安装", shadowOf(notice).getContentText().toString());
        assertEquals("示例下载", shadowOf(notice).getContentTitle().toString());
        // DownloadTaskManager now holds task 1005, and the server records it as applied.
        assertTrue(DownloadTaskManager.existTask(1005));
        assertEquals("already_apply", server.user("m1", "u1").tasks.get(1005L).state);

        // Installing the package is announced by a toast with the app name, closes the dialog and
        // sends an install action to the server.
        installPackage("com.example.download");
        awaitToast("示例下载 安装完成");
        assertFalse(dialog.isShowing());
        ElreRelTestSupport.await(() -> !server.user("m1", "u1").packageActions.isEmpty());
        assertEquals("install", server.user("m1", "u1").packageActions.get(0).getString("action"));

        // Back on the home screen after using the app long enough: the task is finished and rewarded.
        useApp("com.example.download", 75);
        // The finished state is awaited only after MainActivity, built from the intent jumpAdMain
        // started, is set up. Then a SystemDialog with the reward text shows and
        // DownloadTaskManager holds no task.
        ElreRelApi.getInstance().jumpAdMain(host);
        Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup();
        ElreRelTestSupport.await(() -> "finished".equals(server.user("m1", "u1").tasks.get(1005L).state));
        ElreRelTestSupport.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SystemDialog && d.isShowing()
                && ElreRelManageTest.findText(d.getWindow().getDecorView(), "恭喜获得奖励") != null));
        assertFalse(DownloadTaskManager.existTask());
    }

    @Test
    public void aFailedDownloadLetsTheButtonBeTappedAgain() throws Exception {
        // An app of its own, so the failed download's record meets no other test's.
        String gone = "/gone/com.example.gone.apk";
        // Task 1005 is pointed at a new app name, package and a /gone/ path, so the failed record
        // matches no other test's download.
        server.tasks.get(1005L).getJSONObject("page").getJSONObject("apkInfo")
                .fluentPut("appName", "失败下载").fluentPut("packageName", "com.example.gone").put("downLoadUrl", web.baseUrl() + gone);
        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://1002?taskId=1005&type=download&source=download").schemeProcessing());
        ElreRelTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DetailDownloadTaskDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View button = dialog.findViewById(R.id.operateButtonLayout);

        button.performClick();
        // The button is checked only after the hit is counted and the main looper drained, so the
        // failure callbacks have run on it.
        ElreRelTestSupport.await(() -> web.hits(gone) == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ElreRelTestSupport.await(button::isClickable);
        // Closed here so the dialog does not stay showing.
        dialog.dismiss();
    }

    @Test
    public void appDownloadDialogKeepsDownloadingAfterItIsClosed() throws Exception {
        AppInfo info = new AppInfo();
        info.appName = "示例工具";
        info.packageName = "com.example.tool";
        // A held url: its transfer completes only after web.release(), which keeps the download
        // running while the dialog is closed.
        info.downLoadUrl = web.apkUrl(info.packageName, true);
        String json = com.alibaba.fastjson.JSON.toJSONString(info);
        // The appInfo JSON is URL-encoded twice, as is the image url for scheme 1022 below.
        String scheme = "rebate-task://1027?appInfo=" + URLEncoder.encode(URLEncoder.encode(json, "UTF-8"), "UTF-8");
        assertTrue(CommonSchemeUtil.getInstance().initData(host, scheme).schemeProcessing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDownloadDialog && dialog.isShowing());
        ElreRelTestSupport.await(() -> web.hits("/apk/hold/com.example.tool.apk") == 1);

        // Closing the dialog turns the download into a background one: a toast shows, the dialog
        // goes, and after release the installer is still started.
        dialog.findViewById(R.id.blue_close_btn).performClick();
        awaitToast("已转为后台下载");
        assertFalse(dialog.isShowing());
        web.release();
        assertEquals("yyt.v1.rebate_task", nextStartedActivity().getData().getAuthority());
        installPackage("com.example.tool");
        awaitToast("示例工具 安装完成");

        // Installed now: the same scheme launches the app instead of downloading it again.
        shadowOf(ElreRelTestSupport.app().getPackageManager()).addActivityIfNotPresent(
                new android.content.ComponentName("com.example.tool", "com.example.tool.Main"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.tool");
        // A launcher intent filter on that activity makes the package launchable, so the same
        // scheme starts it and the apk is not fetched again.
        shadowOf(ElreRelTestSupport.app().getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName("com.example.tool", "com.example.tool.Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        assertTrue(CommonSchemeUtil.getInstance().initData(host, scheme).schemeProcessing());
        assertEquals("com.example.tool", nextStartedActivity().getComponent().getPackageName());
        assertEquals(1, web.hits("/apk/hold/com.example.tool.apk"));
    }

    @Test
    public void savesOneImageThenSeveralFromTheirSchemes() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The single image is saved under the public Downloads folder as its name plus .png.
        String one = web.imageUrl("poster");
        String scheme = "rebate-task://1022?imageUrl=" + URLEncoder.encode(URLEncoder.encode(one, "UTF-8"), "UTF-8");
        assertTrue(CommonSchemeUtil.getInstance().initData(host, scheme).schemeProcessing());
        awaitToast("下载完成！可至相册中查看");
        assertTrue(new File(downloads, "poster.png").length() > 0);

        // Several images go through scheme 1025 as a JSON object with imageUrlList,
        // base64url-encoded rather than URL-encoded.
        JSONObject dto = new JSONObject().fluentPut("imageUrlList", new String[]{web.imageUrl("a1"), web.imageUrl("a2")});
        String array = Base64.getUrlEncoder().encodeToString(dto.toJSONString().getBytes(StandardCharsets.UTF_8));
        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://1025?imageUrlArray=" + array).schemeProcessing());
        ElreRelTestSupport.await(() -> new File(downloads, "a1.png").exists() && new File(downloads, "a2.png").exists());
        awaitToast("批量下载成功");
    }

    /**
     * Builds a detail page from the server's description of task taskId for m1/u1 with source
     * test. The description is passed URL-encoded as the info extra, and the view with buttonId is
     * returned.
     */
    private View button(Class<? extends Activity> page, long taskId, int buttonId) throws Exception {
        String info = URLEncoder.encode(server.pageModel(server.tasks.get(taskId), server.user("m1", "u1"), "test").toJSONString(), "UTF-8");
        return Robolectric.buildActivity(page, new Intent(ElreRelTestSupport.app(), page).putExtra("info", info)).setup().get().findViewById(buttonId);
    }

    /**
     * True once the manager's list holds an entry with this name in the ERROR state.
     */
    private static boolean failed(String name) {
        SLDownloadManager manager = SLDownloadManager.getInstance();
        for (int i = 0; i < manager.getDownloadListCount(); i++) {
            SLDownloadInfo info = manager.getDownloadInfo(i);
            if (name.equals(info.getName()) && info.getState() == SLDownloadState.ERROR) return true;
        }
        return false;
    }

    @Test
    public void failedDownloadOnADetailPageLeavesItsButtonForAnotherTry() throws Exception {
        // Port 1 on the local host; the test expects downloads from here to fail.
        String refused = "http://127.0.0.1:1/";
        server.tasks.get(1003L).getJSONObject("page").getJSONObject("appApkInfo").put("downLoadUrl", refused + "game.apk");
        // Task 1003 is recorded as already applied for m1/u1 before its page is built.
        TaskServiceServer.UserTask applied = new TaskServiceServer.UserTask();
        applied.state = "already_apply";
        applied.applyTime = System.currentTimeMillis();
        server.user("m1", "u1").tasks.put(1003L, applied);
        // The search task 1002 gets a market app whose url points at the same failing address.
        server.tasks.get(1002L).getJSONObject("page").put("appMarketInfo", new JSONObject().fluentPut("appName", "市场")
                .fluentPut("packageName", "com.example.market").fluentPut("downLoadUrl", refused + "market.apk"));

        View game = button(DetailGameActivity.class, 1003, R.id.fl_button_layout);
        View search = button(DetailSearchActivity.class, 1002, R.id.buttonLayout);
        game.performClick();
        search.performClick();
        // Both downloads must reach ERROR, then the main looper is drained before the buttons are
        // checked to be clickable again.
        ElreRelTestSupport.await(() -> failed("示例游戏") && failed("市场"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isClickable());
        assertTrue(search.isClickable());
    }

    /** A holder that records what the download manager told it. */
    private static class Recorder extends SLDownloadApkViewHolder {
        /**
         * Events in the order the manager calls back, each as a short string.
         */
        final List<String> events = new ArrayList<>();

        Recorder() {
            // Both superclass arguments are null; only the overridden callbacks are expected to be
            // reached.
            super(null, null);
        }

        @Override
        public void onStarted() {
            events.add("started");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            events.add("error:" + ex.getMessage());
        }

        @Override
        public void onFileExists(File file, String packageName) {
            events.add("exists:" + file.getName());
        }

        @Override
        public void onSuccess(File result) {
            events.add("success:" + result.getName());
        }
    }

    /**
     * Builds an AppInfo whose package is com.example. plus name, and whose url the web server
     * holds when held is true.
     */
    private AppInfo app(String name, boolean held) {
        AppInfo info = new AppInfo();
        info.appName = name;
        info.packageName = "com.example." + name;
        info.downLoadUrl = web.apkUrl(info.packageName, held);
        return info;
    }

    @Test
    public void downloadRulesLimitExistingFileAndSavePath() throws Exception {
        SLDownloadManager manager = SLDownloadManager.getInstance();
        // At most three at once: a fourth is refused while three are running.
        List<Recorder> running = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Recorder recorder = new Recorder();
            running.add(recorder);
            manager.startDownloadApk(app("held" + i, true), recorder);
        }
        // Waits until all three held transfers have reached the server, so three downloads are
        // certainly running.
        ElreRelTestSupport.await(() -> web.hits("/apk/hold/com.example.held1.apk") + web.hits("/apk/hold/com.example.held2.apk")
                + web.hits("/apk/hold/com.example.held3.apk") == 3);
        Recorder fourth = new Recorder();
        // The fourth download is turned away with a toast, and it never calls its holder or
        // reaches the server.
        manager.startDownloadApk(app("held4", true), fourth);
        awaitToast("有多个任务正在下载中, 请稍后！");
        web.release();
        // Each running download must report success once the web server releases them.
        for (Recorder recorder : running) {
            ElreRelTestSupport.await(() -> recorder.events.stream().anyMatch(e -> e.startsWith("success:")));
        }
        assertTrue(fourth.events.isEmpty());
        assertEquals(0, web.hits("/apk/hold/com.example.held4.apk"));

        // An existing file is not fetched again: the holder hears onFileExists.
        Recorder again = new Recorder();
        // held1's file now exists, so onFileExists is the first event, given before
        // startDownloadApk returns, and the hit count stays 1.
        manager.startDownloadApk(app("held1", true), again);
        assertEquals("exists:held1.apk", again.events.get(0));
        assertEquals(1, web.hits("/apk/hold/com.example.held1.apk"));

        // The save path may not leave the download folder.
        Recorder escape = new Recorder();
        // The package com.example.../../escape would put the file outside the download folder, so
        // the holder gets an error at once. The url is never requested, leaving no entry in hits.
        manager.startDownloadApk(app("../../escape", false), escape);
        assertEquals("error:保存地址出错！", escape.events.get(0));
        assertNull(web.hits.get("/apk/com.example.../../escape.apk"));
    }
}
