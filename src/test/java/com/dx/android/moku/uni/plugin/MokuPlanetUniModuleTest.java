/*
 * Tests MokuPlanetUniModule the way a uni-app page uses it. setUp attaches the module to an SDK
 * instance on a bare Activity, calls onLoad, sets the userId option and starts the SDK. Each test
 * then calls a bridge method with callbacks that append into lists. Answers arrive on the main
 * looper, so every test idles it before asserting.
 */
package com.dx.android.moku.uni.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.fendasz.moku.planet.helper.ApiDataHelper;
import com.fendasz.moku.planet.ui.activity.MokuActivity;
import com.fendasz.moku.planet.ui.dialog.TaskDialog;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MokuPlanetUniModuleTest {

    /**
     * Each list records the values passed to one of the four callbacks: success code, success
     * data, error code and error message. A test can then assert which path a call took.
     */
    private final List<Object> successCode = new ArrayList<>();
    private final List<Object> success = new ArrayList<>();
    private final List<Object> errorCode = new ArrayList<>();
    private final List<Object> error = new ArrayList<>();
    private Activity activity;
    private MokuPlanetUniModule module;

    @Before
    public void startAsThePageDoes() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new MokuPlanetUniModule();
        module.setSDKInstance(new AbsSDKInstance(activity));
        module.onLoad();
        module.putStringMokuOption("userId", "u-1");
        module.startSdk();
    }

    @Test
    public void taskListAndAppealReachTheSuccessCallbacks() {
        // Page 1 of size 2 can hold only two of the three tasks, so 103 must be absent.
        module.getTaskList(1, 2, successCode::add, success::add, errorCode::add, error::add);
        List<Object> appeal = new ArrayList<>();
        module.deviceAppeal(appeal::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(200), successCode);
        String page = JSON.toJSONString(success.get(0));
        assertTrue(page, page.contains("\"page\":1") && page.contains("\"total\":3")
                && page.contains("\"taskDataId\":101") && page.contains("\"taskDataId\":102") && !page.contains("103"));
        assertEquals("{\"msg\":\"success\",\"status\":true}", JSON.toJSONString(appeal.get(0)));
        assertEquals(List.of(), errorCode);
    }

    @Test
    public void aFirstDataCallAfterStartSdkIsAnswered() throws Exception {
        // a fresh process: no data call has made the SDK's helper yet
        Field helper = ApiDataHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        // A null target works because sInstance is static.
        helper.set(null, null);

        module.getPendingTaskList(successCode::add, success::add, errorCode::add, error::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(200), successCode);
        // 103 shows up here, though page 1 of the list in the first test left it out.
        assertTrue(JSON.toJSONString(success.get(0)).contains("\"taskDataId\":103"));
    }

    @Test
    public void cpaDetailOfAnUnknownTaskGivesMinus2() {
        // The list is fetched first with all four callbacks null, so only the detail call reports.
        module.getTaskList(1, 10, null, null, null, null);
        module.getCpaDetail(999, 1, successCode::add, success::add, errorCode::add, error::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(-2), errorCode);
        assertEquals(List.of("未查询到任务详情"), error);
        assertEquals(List.of(), successCode);
    }

    @Test
    public void cpaDetailOfAnotherKindOfTaskGivesMinus3() {
        module.getTaskList(1, 10, null, null, null, null);
        // 102 came back in the task list, so the -3 result shows it is found but is of a kind the
        // detail call does not serve.
        module.getCpaDetail(102, 1, successCode::add, success::add, errorCode::add, error::add);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(-3), errorCode);
        assertEquals(List.of("任务详情查询错误,不支持该任务类型"), error);
        assertEquals(List.of(), success);
    }

    @Test
    public void taskDialogTellsThePageHowItClosed() {
        List<Object> closed = new ArrayList<>();
        // One callback is shared by both dialogs, so the list records the two closes in order.
        UniJSCallback onClosed = closed::add;

        module.getMokuTaskDialog(onClosed);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskDialog && dialog.isShowing());
        // The task row is found by its tag, the Integer taskDataId 101. Tapping it opens
        // MokuActivity for that task and closes the dialog with false.
        dialog.getWindow().getDecorView().findViewWithTag(101).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MokuActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getSerializableExtra("taskDataId"));

        module.getMokuTaskDialog(onClosed);
        shadowOf(Looper.getMainLooper()).idle();
        // The close button, tagged CLOSE_TAG, reports true.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(TaskDialog.CLOSE_TAG).performClick();

        assertEquals(List.of(false, true), closed);
        assertTrue(!dialog.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
    }
}
