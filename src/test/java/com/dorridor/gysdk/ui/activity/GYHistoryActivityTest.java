/*
 * Checks that GYHistoryActivity sorts submitted tasks into its tabs. T1001 is first signed and
 * submitted through ApiClient, then the page is opened and each tab's task ids are compared. A tab
 * is then switched by click, and the page is recreated to check that the restored tab fragments
 * are the ones the activity keeps. A GYDetailHarness is made for each test and stopped after it.
 */
package com.dorridor.gysdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.bean.SubmitTaskStep;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.api.bean.TaskStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.api.ApiClient;
import app.history.ListFragment;

@RunWith(RobolectricTestRunner.class)
public class GYHistoryActivityTest {
    private GYDetailHarness gy;

    @Before
    public void setUp() throws Exception {
        gy = new GYDetailHarness("demo-user");
    }

    @After
    public void tearDown() {
        gy.stop();
    }

    /** G13: the four history tabs list the user's submitted tasks by review state. */
    @Test
    public void historyTabsListTasksByReviewState() {
        String taskDataId = gy.sign("T1001");
        ArrayList<SubmitTaskStep> steps = new ArrayList<>();
        // Order 2 carries an image URL on the harness server and order 3 carries typed text, as on
        // T1001's second and third steps in the detail tests.
        steps.add(SubmitTaskStep.fromTaskStep(step(2, 1, gy.server.baseUrl() + "/gy/v1/files/sample.png", null)));
        steps.add(SubmitTaskStep.fromTaskStep(step(3, 2, null, "1234")));
        assertTrue(GYDetailHarness.call(cb -> ApiClient.getInstance()
                .submitTask(gy.app, "T1001", taskDataId, 0, "", steps, cb)).isSuccess());

        ActivityController<GYHistoryActivity> page = Robolectric.buildActivity(GYHistoryActivity.class).setup();
        GYHistoryActivity activity = page.get();
        // The tab lists fill asynchronously, so counting any earlier would race the loads.
        GYDetailHarness.await(() -> activity.fragments.stream().allMatch(f -> ((ListFragment) f).adapter.dataList.size() > 0));
        // Three items here match the one item in each of the three state tabs checked below.
        assertEquals(3, ids(activity.listFragment).size());
        assertEquals(List.of("T1001"), ids(activity.auditFragment));
        assertEquals(List.of("T1002"), ids(activity.approvedFragment));
        assertEquals(List.of("T1004"), ids(activity.rejectedFragment));
        assertEquals("截图不清晰", ((TaskData) activity.rejectedFragment.adapter.dataList.get(0)).getRejectedReason());

        activity.findViewById(R.id.tab_1).performClick();
        // The click's fragment transaction runs on the main looper and must finish before
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.auditFragment.isHidden());
        assertTrue(activity.listFragment.isHidden());
        assertEquals(1, activity.selectedTab);

        // Recreated (e.g. on rotation), the page holds one set of tabs, with only the first shown.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("history_")) tabs.add(fragment);
        }
        // Equality means recreation left no second set of tabs, and the activity's fields point at
        // the restored fragments, in order.
        assertEquals(page.get().fragments, tabs);
        // Tab 1 was selected before recreation, so the selection goes back to the first tab rather
        // than being kept.
        assertEquals(List.of(page.get().listFragment), tabs.stream().filter(f -> !f.isHidden()).collect(Collectors.toList()));
    }

    private static TaskStep step(int order, int gatherType, String url, String text) {
        TaskStep step = new TaskStep();
        step.setStepOrder(order);
        step.setGatherType(gatherType);
        step.setGatherUrl(url);
        step.setGatherText(text);
        return step;
    }

    /**
     * Each item is cast to TaskData, so any other item type fails the test with a
     * ClassCastException.
     */
    private static List<String> ids(ListFragment fragment) {
        List<String> ids = new ArrayList<>();
        for (Object item : fragment.adapter.dataList) {
            ids.add(((TaskData) item).getTaskId());
        }
        return ids;
    }
}
