/*
 * Exercises GYTaskDetailActivity end to end against the harness server. Each test signs a task,
 * some after first adding tasks or files to the server, then opens the page and drives its step
 * views, buttons and dialogs. It checks views, toasts, started intents, the TaskCache and the
 * server's history. Typed text reaches the step and the cache only after the main looper idles, so
 * tests idle 600 ms after typing. Helpers fake usage stats for play time, answer the image picker,
 * and synthesize taps and long presses on the looper's clock.
 */
package com.dorridor.gysdk.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.bean.TaskStep;
import com.dorridor.gysdk.api.result.ApiResult;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import app.api.ApiClient;
import app.task.TaskCache;
import app.util.RichTextUtils;
import app.util.SpanStyle;
import app.task3.ZoomImageView;
import yyt.v1.stub.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.task3.StepItemView;

@RunWith(RobolectricTestRunner.class)
public class GYTaskDetailActivityTest {
    private GYDetailHarness gy;

    @Before
    public void setUp() throws Exception {
        gy = new GYDetailHarness("detail-user");
    }

    @After
    public void tearDown() {
        gy.stop();
    }

    /** G6: the detail page shows the task, its steps and their actions. */
    @Test
    public void detailPageShowsStepsAndTheirActions() {
        GYTaskDetailActivity activity = gy.signAndOpen("T1001");
        assertEquals("注册并登录示例应用", activity.tvTaskName.getText().toString());
        assertEquals(3, activity.stepViews.size());
        assertEquals(View.VISIBLE, activity.timeCountDown.timerLayout.getVisibility());
        assertEquals("点击提交", activity.submitButton.label.getText().toString());

        // The first step is a copy step: its explanation bolds the same text that its button
        // copies.
        StepItemView copyStep = (StepItemView) activity.stepViews.get(0);
        Spanned explain = (Spanned) copyStep.explainView.getText();
        StyleSpan bold = explain.getSpans(0, explain.length(), StyleSpan.class)[0];
        assertEquals("示例应用", explain.subSequence(explain.getSpanStart(bold), explain.getSpanEnd(bold)).toString());
        assertEquals("复制", copyStep.buttonView.getText().toString());
        // RichTextUtils is checked on its own here: a color tag with an empty value attribute
        // still yields one foreground span, and that span is black.
        SpannableStringBuilder empty = new SpannableStringBuilder();
        RichTextUtils.applySpans(RichTextUtils.parse("<color value=\"\">无色</color>"), empty, new SpanStyle(), null);
        assertEquals(Color.BLACK, empty.getSpans(0, empty.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // The copy and its toast both happen within the click, since both are read without idling
        // the looper.
        copyStep.buttonView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("示例应用", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        assertTrue(((StepItemView) activity.stepViews.get(1)).imageUploader.isShown());
        assertTrue(((StepItemView) activity.stepViews.get(2)).inputEdit.isEnabled());

        // T1001 has 30 minutes: once they run out on the page, the expired note replaces the countdown and submit hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(View.VISIBLE, activity.timeCountDown.expiredView.getVisibility());
        assertEquals(View.INVISIBLE, activity.submitButton.getVisibility());
    }

    /** G7: the sample image opens full screen; a long press offers save, WeChat, browser and cancel. */
    @Test
    public void samplePreviewOptionsAllWork() {
        GYTaskDetailActivity activity = gy.signAndOpen("T1001");
        StepItemView sampleStep = (StepItemView) activity.stepViews.get(1);
        // The click opens the preview as a Dialog, found as the latest one ShadowDialog tracked.
        sampleStep.sampleImageView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ZoomImageView zoom = findZoom(dialog.getWindow().getDecorView());
        View options = dialog.findViewById(R.id.ll_options);
        String url = gy.server.baseUrl() + "/gy/v1/files/sample.png";

        // A 540 by 960 bitmap laid out in a 1080 by 1920 view gives the zoom view a real image and
        // size to scale against.
        zoom.setImageDrawable(new android.graphics.drawable.BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)));
        zoom.layout(0, 0, 1080, 1920);
        // The first tap idles 100 ms, so the second tap's events are timed 100 ms later and the
        // pair acts as a double tap. The one second idle after them lets the scale settle before
        // it is compared with doubleTapScale.
        tap(zoom, 100);
        tap(zoom, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(zoom.doubleTapScale, zoom.getScale(), 0.01f);

        longPress(zoom);
        assertTrue(options.isShown());
        dialog.findViewById(R.id.ll_browser).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());

        // The R.id.ll_we_chat option is tried only after its package is installed in the shadow
        // package manager. Its intent targets that package and carries the image URL as text.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        longPress(zoom);
        dialog.findViewById(R.id.ll_we_chat).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        longPress(zoom);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(options.isShown());
    }

    /** G8: typed text is kept for the step, and a picked image is uploaded and its URL kept. */
    @Test
    public void gatheredTextAndUploadedImageAreKept() throws Exception {
        GYTaskDetailActivity activity = gy.signAndOpen("T1001");
        StepItemView textStep = (StepItemView) activity.stepViews.get(2);
        textStep.inputEdit.setText("5678");
        // Idling 600 ms lets the page's delayed save run, which copies the text onto the step and
        // into TaskCache under order 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("5678", textStep.step.getGatherText());
        assertEquals("5678", stepCached(activity, 3).getGatherText());
        // An edit taken back before it is saved, then typed again, is still saved.
        textStep.inputEdit.getText().append("9");
        textStep.inputEdit.getText().delete(4, 5);
        // Appending 9 and deleting it at once leaves 5678 for the first save. The 9 typed again
        // after that save must still trigger a new one, giving 56789 in the cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        textStep.inputEdit.getText().append("9");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("56789", stepCached(activity, 3).getGatherText());

        StepItemView imageStep = (StepItemView) activity.stepViews.get(1);
        // pickImage returns what ImageUtils.compressImage makes of the photo, so the byte
        // comparison below shows the server holds exactly that compressed image at the kept URL.
        byte[] jpeg = pickImage(activity, imageStep);
        assertTrue(imageStep.step.getGatherUrl().startsWith(gy.server.baseUrl() + "/gy/v1/files/"));
        assertEquals(imageStep.step.getGatherUrl(), stepCached(activity, 2).getGatherUrl());
        assertArrayEquals(jpeg, LoopbackServer.readAll(new URL(imageStep.step.getGatherUrl()).openStream()));
        assertEquals(View.GONE, imageStep.imageUploader.mProgressBar.getVisibility());
    }

    /** G9: with too little play time the page shows it and neither submits nor opens the picker. */
    @Test
    public void tooLittlePlayTimeBlocksSubmitAndImagePick() {
        // 45,500 ms of foreground time shows on the page as 45 seconds, whole seconds only.
        playFor("com.example.demo.gamma", 45_500L);
        GYTaskDetailActivity activity = gy.signAndOpen("T1003");
        assertEquals("已试玩：45秒", activity.tvRuntime.getText().toString());
        ((StepItemView) activity.stepViews.get(1)).inputEdit.setText("好玩");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.rbUserScore.setRating(4);
        // Text and rating are both filled above, so only the play time check can refuse this
        // submit.
        activity.submitButton.performClick();
        // The 15 seconds still needed after 45 fit a 60-second minimum, which the 61 seconds of
        // the next test clears.
        assertEquals("试玩时间不足，还需至少15秒", ShadowToast.getTextOfLatestToast());
        // Exactly one toast was shown, so no other message followed the refusal.
        assertEquals(0, ShadowToast.shownToastCount() - 1);
        // Status 2 is the history list that a successful submit lands in, as the next test shows,
        // so its staying empty proves nothing was sent.
        assertTrue(historyOf(2).isEmpty());
    }

    /** G10 and its validation: missing data, then missing rating, then the task is submitted. */
    @Test
    public void submitValidatesThenSendsTheTask() {
        playFor("com.example.demo.gamma", 61_000L);
        GYTaskDetailActivity activity = gy.signAndOpen("T1003");
        // With nothing entered, missing data is reported before the missing rating.
        activity.submitButton.performClick();
        assertEquals("请按要求提交数据", ShadowToast.getTextOfLatestToast());

        ((StepItemView) activity.stepViews.get(1)).inputEdit.setText("画面流畅");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.submitButton.performClick();
        assertEquals("请对应用进行评分", ShadowToast.getTextOfLatestToast());

        activity.rbUserScore.setRating(4);
        activity.etUserComment.setText("不错");
        activity.submitButton.performClick();
        // The submit completes asynchronously, so the test waits for the page to finish before
        // checking its toast and result.
        GYDetailHarness.await(activity::isFinishing);
        assertEquals("任务已提交", ShadowToast.getTextOfLatestToast());
        // The same result code 300 is set when the task is given up.
        assertEquals(300, shadowOf(activity).getResultCode());
        assertEquals("T1003", historyOf(2).get(0).getTaskId());
        // Cached steps are cleared after submitting; either no list or an empty list counts.
        assertTrue(TaskCache.loadSteps(activity, "T1003") == null || TaskCache.loadSteps(activity, "T1003").isEmpty());
    }

    /** G11: giving up releases the task on the server, so another one can be checked out. */
    @Test
    public void giveUpReleasesTheTask() {
        GYTaskDetailActivity activity = gy.signAndOpen("T1001");
        activity.giveUpButton.performClick();
        // Idling lets the fragment transaction that adds the dialog-giveup DialogFragment commit,
        // so the lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-giveup");
        dialog.getView().findViewById(R.id.btn_dialog_confirm).performClick();
        GYDetailHarness.await(activity::isFinishing);
        assertEquals(300, shadowOf(activity).getResultCode());
        ApiResult other = GYDetailHarness.call(cb -> ApiClient.getInstance().signTask(gy.app, "T1002", cb));
        assertTrue(other.isSuccess());
    }

    /** A task shown again after a reload takes picked images on the steps now shown. */
    @Test
    public void reloadedTaskTakesPickedImagesOnItsNewSteps() throws Exception {
        GYTaskDetailActivity activity = gy.signAndOpen("T1001");
        TaskData first = activity.taskData;
        // The test waits until taskData is replaced, compared by identity, and then picks an image
        // on the step view shown at that point. pickImage returns only once that step holds a
        // gather URL.
        ApiClient.getInstance().requestTask(activity, activity.taskId, activity.taskDataId, new TaskLoadCallback(activity));
        GYDetailHarness.await(() -> activity.taskData != first);
        pickImage(activity, (StepItemView) activity.stepViews.get(1));
    }

    /** A page recreated while the give-up question is open does not keep it blank and deaf. */
    @Test
    public void giveUpQuestionIsDroppedWhenThePageIsRecreated() {
        // The intent is built by hand so the ActivityController is kept and recreate can be called
        // on it.
        Intent intent = new Intent(gy.app, GYTaskDetailActivity.class)
                .putExtra("task_id", "T1001").putExtra("task_data_id", gy.sign("T1001"));
        ActivityController<GYTaskDetailActivity> page = Robolectric.buildActivity(GYTaskDetailActivity.class, intent).setup();
        GYDetailHarness.await(() -> page.get().taskData != null);
        page.get().giveUpButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("dialog-giveup"));
    }

    /** G12: a missing required app is downloaded with progress, then installed through the FileProvider. */
    @Test
    public void missingRequiredAppIsDownloadedAndInstalled() throws Exception {
        // A fixed seed makes the 300,000 random bytes the same on every run, and the byte
        // comparison at the end shows the file was downloaded whole.
        byte[] apk = new byte[300_000];
        new Random(7).nextBytes(apk);
        gy.server.putFile("helper.apk", apk);
        // The depends entry names a package that is not installed, so the submit button offers its
        // download and names it in the label.
        gy.server.putTask(new JSONObject("{taskId:'T2001',taskName:'安装助手后注册',currencyCount:1,currencyUnit:'元',"
                + "taskResidueCount:5,platformCode:'all',config:{timeLimit:1800},"
                + "steps:[{stepOrder:1,stepExplain:'填写昵称',gatherType:2}],"
                + "depends:[{name:'示例助手',packageName:'com.example.demo.helper',url:'{base}/gy/v1/files/helper.apk'}]}"));
        GYTaskDetailActivity activity = gy.signAndOpen("T2001");
        assertEquals("点击下载 示例助手", activity.submitButton.label.getText().toString());

        activity.submitButton.performClick();
        // The download runs in the background; the install intent is started when it ends, and the
        // progress stands at 100 by then.
        GYDetailHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer through the FileProvider authority, not as a file URI.
        assertEquals("yyt.v1.GYFileProvider", install.getData().getAuthority());
        assertEquals(100, activity.submitButton.progressBar.getProgress());
        assertArrayEquals(apk, Files.readAllBytes(activity.submitButton.downloadHolder.getFile().toPath()));
    }

    /** A failed download shows "下载失败"; a tap tries again and, once the file is there, installs it. */
    @Test
    public void failedRequiredAppDownloadCanBeRetried() throws Exception {
        // later.apk is not on the server yet, so the first download fails.
        gy.server.putTask(new JSONObject("{taskId:'T2003',taskName:'安装助手',currencyCount:1,currencyUnit:'元',"
                + "taskResidueCount:5,platformCode:'all',config:{timeLimit:1800},"
                + "steps:[{stepOrder:1,stepExplain:'填写昵称',gatherType:2}],"
                + "depends:[{name:'示例助手',packageName:'com.example.demo.helper',url:'{base}/gy/v1/files/later.apk'}]}"));
        GYTaskDetailActivity activity = gy.signAndOpen("T2003");
        activity.submitButton.performClick();
        // Status 6 is the state whose label reads 下载失败.
        GYDetailHarness.await(() -> activity.submitButton.status == 6);
        assertEquals("下载失败", activity.submitButton.label.getText().toString());

        // With the file now on the server, a second tap on the same button retries the download.
        gy.server.putFile("later.apk", new byte[20_000]);
        activity.submitButton.performClick();
        GYDetailHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    /** A step's download button fetches the app with the step's own progress bar, then installs it. */
    @Test
    public void stepDownloadButtonDownloadsAndInstalls() throws Exception {
        // The first step has a websiteUrl pointing at the APK and no gatherType.
        gy.server.putFile("game.apk", new byte[50_000]);
        gy.server.putTask(new JSONObject("{taskId:'T2004',taskName:'下载试玩',currencyCount:1,currencyUnit:'元',"
                + "taskResidueCount:5,platformCode:'all',config:{timeLimit:1800},"
                + "steps:[{stepOrder:1,stepExplain:'下载游戏',websiteUrl:'{base}/gy/v1/files/game.apk'},"
                + "{stepOrder:2,stepExplain:'填写角色名',gatherType:2}]}"));
        GYTaskDetailActivity activity = gy.signAndOpen("T2004");
        StepItemView step = (StepItemView) activity.stepViews.get(0);
        assertEquals("下载安装", step.buttonView.getText().toString());
        step.buttonView.performClick();
        GYDetailHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("yyt.v1.GYFileProvider", install.getData().getAuthority());
        // Once the install intent has started, the step is no longer marked as downloading and its
        // file holds all 50,000 bytes.
        assertFalse(step.downloading);
        assertEquals(50_000, step.downloadController.getFile().length());
    }

    /** An expired task: the page shows the expired note instead of submit, and the steps refuse input. */
    @Test
    public void expiredTaskHidesSubmitAndRefusesSteps() throws Exception {
        // timeLimit counts seconds here: a limit of 1 is passed by the 1,100 ms sleep after
        // signing, so the page opens on an already expired task.
        gy.server.putTask(new JSONObject("{taskId:'T2002',taskName:'限时任务',currencyCount:1,currencyUnit:'元',"
                + "taskResidueCount:5,platformCode:'all',config:{timeLimit:1},"
                + "steps:[{stepOrder:1,stepExplain:'截图',gatherType:1},{stepOrder:2,stepExplain:'昵称',gatherType:2}]}"));
        String taskDataId = gy.sign("T2002");
        Thread.sleep(1100);
        GYTaskDetailActivity activity = gy.open("T2002", taskDataId);
        assertEquals(View.INVISIBLE, activity.submitButton.getVisibility());
        assertEquals(View.VISIBLE, activity.timeCountDown.expiredView.getVisibility());
        assertEquals(View.GONE, activity.timeCountDown.timerLayout.getVisibility());
        // The text step's input is disabled, and tapping the image step's uploader answers with
        // the expired toast.
        assertFalse(((StepItemView) activity.stepViews.get(1)).inputEdit.isEnabled());
        ((StepItemView) activity.stepViews.get(0)).imageUploader.performClick();
        assertEquals("任务已超时", ShadowToast.getTextOfLatestToast());
        // submitTask is called directly because the submit button is hidden, and the page still
        // refuses.
        activity.submitTask();
        assertEquals("已超时，或状态已改变", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Grants this app the usage stats permission through AppOpsManager, then records one daily
     * usage entry for the package. The entry spans the last hour with the given foreground time,
     * and the page's play time for T1003 follows this value.
     */
    private void playFor(String packageName, long millis) {
        long now = System.currentTimeMillis();
        shadowOf((AppOpsManager) gy.app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), gy.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((UsageStatsManager) gy.app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 3_600_000L).setLastTimeStamp(now).setTotalTimeInForeground(millis).build());
    }

    /**
     * Reads page 1, up to 20 entries, of the server's history for a status, waiting for the
     * answer. The raw List cast hands the data back as TaskData items.
     */
    private List<com.dorridor.gysdk.api.bean.TaskData> historyOf(int status) {
        return (List) GYDetailHarness.call(cb -> ApiClient.getInstance().requestHistory(gy.app, status, 1, 20, cb)).getData();
    }

    /**
     * Finds a step by its order in the TaskCache list for the page's task, failing with an
     * AssertionError when it is absent. A null list from loadSteps would throw a
     * NullPointerException instead.
     */
    private static TaskStep stepCached(Activity activity, int order) {
        for (TaskStep step : TaskCache.loadSteps(activity, ((GYTaskDetailActivity) activity).taskId)) {
            if (step.getStepOrder() == order) {
                return step;
            }
        }
        throw new AssertionError("step " + order + " not cached");
    }

    /** Taps the uploader, answers the picker with a small photo, and waits for the upload. */
    private byte[] pickImage(GYTaskDetailActivity activity, StepItemView step) throws Exception {
        step.imageUploader.performClick();
        // Takes the picker intent the uploader started, so the result delivered below is matched
        // to that request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("shot", ".png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Computes the expected upload bytes from the same PNG before delivering it as the
        // picker's result.
        byte[] jpeg = util.ImageUtils.compressImage(activity, Uri.fromFile(photo));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits for the step to hold a gather URL, so a step that already had one would not wait
        // for this upload.
        GYDetailHarness.await(() -> step.step.getGatherUrl() != null);
        return jpeg;
    }

    /**
     * Depth-first search of the view tree that returns the first ZoomImageView, or null if there
     * is none. The caller uses the result without a null check.
     */
    private static ZoomImageView findZoom(View view) {
        if (view instanceof ZoomImageView) {
            return (ZoomImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ZoomImageView found = findZoom(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * at is how long the looper idles after the tap, not a time stamp. The down and up events come
     * 20 ms apart at the same point.
     */
    private static void tap(View view, long at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at));
    }

    /**
     * The one second idle between down and up is long enough for the view to treat the touch as a
     * long press, as the options assertions show. The up event uses the clock after that idle.
     */
    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
