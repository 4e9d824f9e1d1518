/*
 * Opens the SDK's web page through the 2011 scheme and calls its JavaScript interface and its
 * WebViewClient directly. A WebTaskServer serves the pages, the echo requests and the APK files,
 * and a TaskServiceServer serves the task API. What the SDK sends back to the page is read from
 * the WebView shadow's last evaluated JavaScript, either as callWebJS payloads decoded by backData
 * or as refreshProgress calls. The three tests cover every method on an accepted page, the empty
 * answers given to pages outside the interface's gate, and a download started from a non-main
 * thread. installPackage and useApp make an app appear installed and used in Robolectric's
 * shadows.
 */
package com.elrerel;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.page.web.CommonWebActivity;
import com.elrerel.lib.page.web.CommonWebInterface;
import com.elrerel.lib.page.web.CommonWebTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import yyt.v1.stub.elrerel.TaskServiceServer;
import yyt.v1.stub.elrerel.WebTaskRoutes;
import yyt.v1.stub.elrerel.WebTaskServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E13: the web page (scheme 2011) and each method of its JS interface, against the stand-in web-task host. */
@RunWith(RobolectricTestRunner.class)
public class ElreRelWebPageTest {

    private TaskServiceServer server;
    private WebTaskServer web;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the WebTaskServer take a free port; tearDown clears the property again.
        System.setProperty(WebTaskServer.KEY_PORT, "0");
        web = new WebTaskServer();
        web.start();
        server = new TaskServiceServer().start();
        ElreRelDownloads.reset();
        ElreRelTestSupport.freshProcess();
        ElreRelApi.getInstance().init(ElreRelTestSupport.app(), "m1", "u1", "oaid-1");
        // Init's answer comes through the main looper, so the test polls until checkReInit returns
        // false.
        ElreRelTestSupport.await(() -> !ElreRelApi.getInstance().checkReInit());
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        web.stop();
        System.clearProperty(WebTaskServer.KEY_PORT);
        server.stop();
    }

    /**
     * The task page under the web-task host's name, which the interface's gate accepts like port 8880
     * (the stand-in runs on a free port here); Robolectric's WebView fetches nothing, so only the
     * address counts.
     */
    private String taskPageUrl(JSONObject task) throws Exception {
        // Only the host name is swapped; the port stays the free one chosen in setUp.
        return web.pageUrl(task.toJSONString()).replace("127.0.0.1", "webtask.example");
    }

    private ActivityController<CommonWebActivity> openPage(String url) throws Exception {
        // The page address is URL-encoded twice and the title once before both go into the
        // scheme's query.
        String scheme = "rebate-task://2011?url=" + URLEncoder.encode(URLEncoder.encode(url, "UTF-8"), "UTF-8")
                + "&title=" + URLEncoder.encode("试玩任务", "UTF-8");
        assertTrue(CommonSchemeUtil.getInstance().initData(host, scheme).schemeProcessing());
        // The scheme only starts CommonWebActivity, and Robolectric does not launch started
        // activities, so the test builds the page itself from the captured intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
    }

    private static String lastJs(WebView webView) {
        return ((ShadowWebView) shadowOf(webView)).getLastEvaluatedJavascript();
    }

    /** What the SDK last handed the page's callWebJS: "type:decoded data", or "" if that was not the last call. */
    private static String backData(WebView webView) {
        String js = lastJs(webView);
        String prefix = "javascript:callWebJS('";
        if (js == null || !js.startsWith(prefix)) {
            return "";
        }
        // The JSON lies between the prefix and the last two characters, which close the call, and
        // its escaped single quotes are restored first. data holds base64 of UTF-8 text, so the
        // result reads as the type, a colon, then the decoded text.
        JSONObject back = JSON.parseObject(js.substring(prefix.length(), js.length() - 2).replace("\\'", "'"));
        return back.getString("type") + ":" + new String(Base64.getDecoder().decode(back.getString("data")), StandardCharsets.UTF_8);
    }

    @Test
    public void webTaskPageUsesEachJsMethodAndGetsItsAnswers() throws Exception {
        JSONObject task = WebTaskRoutes.webTask(7001, "签到应用", "com.example.webtask", 60);
        String pageUrl = taskPageUrl(task);
        CommonWebActivity page = openPage(pageUrl).get();
        WebView webView = page.rt_web_view;
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals("试玩任务", page.rt_title_bar.getTitle().toString());
        // The interface object the page registered under JS_INTERFACE_NAME is called directly, as
        // the page's JS would call it.
        CommonWebInterface js = (CommonWebInterface) shadowOf(webView).getJavascriptInterface(CommonWebTool.JS_INTERFACE_NAME);
        assertNotNull(js);

        assertTrue(js.getUserInfoRelate().contains("m1"));
        assertNotNull(js.getDeviceExtra());
        assertNotNull(js.getAppVersionExtra());
        assertNotNull(js.getUserId());
        assertFalse(js.isInstalled("com.example.webtask"));
        // Before the app is installed the state is the download-and-install label; after the
        // install below it becomes the continue label.
        assertEquals("下载安装", js.checkTaskState(task.toJSONString()));
        js.showToast("来自页面");
        ElreRelTestSupport.await(() -> "来自页面".equals(ShadowToast.getTextOfLatestToast()));

        // requestData: the answer comes back later through callWebJS, base64-encoded.
        assertEquals("1", js.requestData(web.baseUrl() + "/web/echo", "{\"page\":\"web_task\"}"));
        // requestData returns 1 at once, and the echoed body only appears once the HTTP answer
        // reaches the main looper and is passed on to callWebJS.
        ElreRelTestSupport.await(() -> backData(webView).contains("web_task"));
        // The type field carries the URL-encoded request address, so the answer reads as the
        // encoded address, a colon, and the echoed body.
        assertTrue(backData(webView).startsWith(URLEncoder.encode(web.baseUrl() + "/web/echo", "UTF-8") + ":"));

        // Scheme links of the page: 1021 sign-in apply, 4001 game apply, 4004 obtain reward.
        Context app = ElreRelTestSupport.app();
        // Image permission and usage-stats access are granted first, so that the scheme links
        // below run with both in place.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // Links the page navigates to reach the SDK through shouldOverrideUrlLoading. Each answer
        // arrives later through callWebJS, so the test waits for its type and one field of its
        // data.
        client.shouldOverrideUrlLoading(webView, "rebate-task://1021?taskId=7001&packageName=com.example.webtask");
        ElreRelTestSupport.await(() -> backData(webView).startsWith("applySign:") && backData(webView).contains("\"day\":1"));
        client.shouldOverrideUrlLoading(webView, "rebate-task://4001?id=1&gameId=9&channel=web&refId=r1&source=web_task");
        ElreRelTestSupport.await(() -> backData(webView).startsWith("applyGame:") && backData(webView).contains("\"gameId\":\"9\""));
        client.shouldOverrideUrlLoading(webView, "rebate-task://4004?adId=5&taskId=7001&channel=web&refId=r1&type=game");
        ElreRelTestSupport.await(() -> backData(webView).startsWith("obtainReward:") && backData(webView).contains("\"reward\":\"0.50\""));

        // startDownloadApk: progress into the page, the installer, then -1 once the app is installed.
        js.startDownloadApk(task.toJSONString());
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("yyt.v1.rebate_task", install.getData().getAuthority());
        // Registering the package and broadcasting PACKAGE_ADDED is what makes the SDK push
        // progress -1 for task 7001 into the page.
        installPackage("com.example.webtask");
        ElreRelTestSupport.await(() -> lastJs(webView).startsWith("javascript:refreshProgress('7001','-1'"));
        assertEquals("继续体验", js.checkTaskState(task.toJSONString()));

        // Back on the page after playing long enough: the web task is finished (-3 with the sign item).
        useApp("com.example.webtask", 90);
        page.onResume();
        ElreRelTestSupport.await(() -> lastJs(webView).startsWith("javascript:refreshProgress('7001','-3'"));
        assertTrue(lastJs(webView).contains("finished"));

        // A game download link of the page (4003) still downloads through the interface.
        client.shouldOverrideUrlLoading(webView, "rebate-task://4003?taskId=7002&appName=game&packageName=com.example.webgame&size=1&downLoadUrl="
                + URLEncoder.encode(web.baseUrl() + "/apk/com.example.webgame.apk", "UTF-8"));
        // Success shows up as a request on the APK path of the WebTaskServer, not as anything in
        // the page.
        ElreRelTestSupport.await(() -> web.hits("/apk/com.example.webgame.apk") > 0);
    }

    @Test
    public void jsInterfaceServesNothingToAPageOutsideItsGate() throws Exception {
        JSONObject task = WebTaskRoutes.webTask(7001, "签到应用", "com.example.webtask", 60);
        JSONObject game = WebTaskRoutes.webTask(7002, "试玩游戏", "com.example.webgame", 60);
        installPackage("com.example.webtask");
        Context app = ElreRelTestSupport.app();
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A foreign page, one whose address merely holds the host name and port, and a task page that went elsewhere.
        CommonWebActivity left = openPage(taskPageUrl(task)).get();
        // onPageStarted with a foreign address moves this task page away from the origin it was
        // opened on.
        shadowOf(left.rt_web_view).getWebViewClient().onPageStarted(left.rt_web_view, "http://127.0.0.1:1/away.html", null);
        for (CommonWebActivity page : new CommonWebActivity[]{openPage("http://127.0.0.1:1/other.html").get(),
                openPage("http://webtask.example.test:1/webtask.example/8880.html").get(), left}) {
            CommonWebInterface js = (CommonWebInterface) shadowOf(page.rt_web_view).getJavascriptInterface(CommonWebTool.JS_INTERFACE_NAME);
            assertNull(js.getUserId());
            assertNull(js.getUserInfoRelate());
            assertNull(js.getDeviceExtra());
            assertNull(js.getAppVersionExtra());
            assertFalse(js.isInstalled("com.example.webtask"));
            // On a refused page requestData answers 2 instead of 1 and sends nothing, which the
            // echo hit count after the loop confirms.
            assertEquals("2", js.requestData(web.baseUrl() + "/web/echo", "{}"));
            js.showToast("不应显示");
            ElreRelTestSupport.await(() -> true);
            assertFalse("不应显示".equals(ShadowToast.getTextOfLatestToast()));
            // The app was installed before these pages opened, and checkTaskState still reports
            // the continue label even on refused pages.
            assertEquals("继续体验", js.checkTaskState(task.toJSONString()));
            js.startDownloadApk(game.toJSONString());
            js.startDownloadGameApk(game.toJSONString());
        }
        // The half-second sleep gives any request the calls above might have started time to reach
        // the WebTaskServer before the hit counts are read.
        Thread.sleep(500);
        assertEquals(0, web.hits("/web/echo"));
        assertEquals(0, web.hits("/apk/com.example.webgame.apk"));
    }

    @Test
    public void downloadAskedFromThePageThreadWithoutUsageAccessShowsTheDialogOnTheUiThread() throws Exception {
        JSONObject task = WebTaskRoutes.webTask(7001, "签到应用", "com.example.webtask", 60);
        CommonWebActivity page = openPage(taskPageUrl(task)).get();
        CommonWebInterface js = (CommonWebInterface) shadowOf(page.rt_web_view).getJavascriptInterface(CommonWebTool.JS_INTERFACE_NAME);
        Throwable[] failed = new Throwable[1];
        // A new thread named like WebView's JS bridge thread makes the interface run off the main
        // thread, as real page calls do.
        Thread bridge = new Thread(() -> {
            try {
                js.startDownloadApk(task.toJSONString());
            } catch (Throwable t) {
                // An exception thrown on this thread would not fail the test by itself, so it is
                // captured here and asserted on after the join.
                failed[0] = t;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join(5000);
        assertNull(failed[0]);
        // The dialog only appears once the main looper runs, which shows that it was posted to the
        // UI thread rather than shown from the bridge thread.
        ElreRelTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.elrerel.lib.widgets.dialog.SystemDialog);
        assertEquals(0, web.hits("/apk/com.example.webtask.apk"));
    }

    /** The next activity the SDK started (from any context), once it has. */
    static Intent nextStartedActivity() {
        // A one-slot array lets the lambda keep the intent it polled; each poll takes one intent
        // off the application's started-activity queue.
        Intent[] started = new Intent[1];
        ElreRelTestSupport.await(() -> (started[0] = shadowOf(ElreRelTestSupport.app()).getNextStartedActivity()) != null);
        return started[0];
    }

    static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The shadow PackageManager makes the package visible to queries, and the PACKAGE_ADDED
        // broadcast lets install receivers react.
        shadowOf(ElreRelTestSupport.app().getPackageManager()).installPackage(info);
        ElreRelTestSupport.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    static void useApp(String packageName, long seconds) {
        UsageStatsManager usm = (UsageStatsManager) ElreRelTestSupport.app().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The stats span from the given seconds ago up to now, all of it in the foreground. For
        // example, 90 gives a first timestamp 90000 ms before now and 90000 ms of foreground time.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - seconds * 1000).setLastTimeStamp(now)
                .setTotalTimeInForeground(seconds * 1000).build();
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }
}
