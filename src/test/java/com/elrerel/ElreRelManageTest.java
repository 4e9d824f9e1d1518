/*
 * Tests the manage page and the records page, each opened by a scheme from a plain host activity,
 * plus a dialog-helper rule, with task states seeded on the TaskServiceServer for user m1/u1.
 * Pages are built from the intent the scheme starts, laid out by idle and searched with findText,
 * which only finds shown views. The main looper is idled to run posted work, and
 * ElreRelTestSupport.await covers what arrives from the server.
 */
package com.elrerel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elrerel.lib.R;
import com.elrerel.lib.external.ElreRelApi;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.helper.CommonDialogHelper;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.page.detail.DetailDownloadTaskDialog;
import com.elrerel.lib.page.manage.ManageActivity;
import com.elrerel.lib.page.manage.MineRecordsActivity;
import com.elrerel.lib.widgets.dialog.task.CancelCollectDialog;
import com.elrerel.lib.widgets.dialog.task.CancelShieldDialog;
import com.elrerel.lib.widgets.smartrefresh.CommonSmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import yyt.v1.stub.elrerel.TaskServiceServer;

import static com.elrerel.ElreRelWebPageTest.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E12: the manage page (scheme 2007) and the records page (scheme 2009) against the task service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ElreRelManageTest {

    private TaskServiceServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new TaskServiceServer().start();
        // Download state is reset before freshProcess and init, as in the download tests.
        ElreRelDownloads.reset();
        ElreRelTestSupport.freshProcess();
        ElreRelApi.getInstance().init(ElreRelTestSupport.app(), "m1", "u1", "oaid-1");
        // Waits for init to settle before any page is opened.
        ElreRelTestSupport.await(() -> !ElreRelApi.getInstance().checkReInit());
        shadowOf(ElreRelTestSupport.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // A plain activity the schemes are launched from; pages are then built from the intents
        // they start.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeds the server's record of taskId for m1/u1 with the given state and an apply time of now.
     */
    private void userTask(long taskId, String state) {
        TaskServiceServer.UserTask task = new TaskServiceServer.UserTask();
        task.state = state;
        task.applyTime = System.currentTimeMillis();
        server.user("m1", "u1").tasks.put(taskId, task);
    }

    /** The first TextView under root whose text contains the given text, or null. */
    static TextView findText(View root, String text) {
        // Pre-order depth-first search; isShown also needs every ancestor visible, so hidden views
        // and rows on hidden pages are skipped.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View idle(Activity activity) {
        // Measures and lays out the decor view at 1080 by 1920 so lists bind their rows; despite
        // the name, it does not run the looper.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** E11: a confirm dialog closed by its button lets the next one of its kind show in the same process. */
    @Test
    public void aClosedConfirmDialogLetsTheNextOfItsKindShow() {
        // Two rounds: the second dialog only shows if closing the first by its cancel button freed
        // the helper.
        for (int i = 0; i < 2; i++) {
            CommonDialogHelper.getInstance().showCancelCollectDialog(host, new CancelCollectDialog.ButtonClickListener());
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("dialog " + i, dialog instanceof CancelCollectDialog && dialog.isShowing());
            dialog.findViewById(R.id.btnCancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Shown without a button listener, a confirm dialog still closes by its commit button.
        CommonDialogHelper.getInstance().showCancelShieldDialog(host, null);
        Dialog shield = ShadowDialog.getLatestDialog();
        assertTrue(shield instanceof CancelShieldDialog && shield.isShowing());
        shield.findViewById(R.id.btnCommit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shield.isShowing());
    }

    @Test
    public void managePageListsWaitingTasksWithCountdownCancelsOneAndShowsOtherTabs() {
        // Two tasks waiting for submission and one submitted, all applied now.
        userTask(1001, "already_apply");
        userTask(1002, "already_apply");
        userTask(1003, "submitted");
        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://2007").schemeProcessing());
        Intent intent = nextStartedActivity();
        assertEquals(ManageActivity.class.getName(), intent.getComponent().getClassName());
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
        ViewPager pager = manage.findViewById(R.id.view_pager);
        // The pager holds four tabs, checked by count and first title before any rows load.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("待提交", pager.getAdapter().getPageTitle(0).toString());

        // Both waiting tasks' rows must be bound before the countdown is read.
        ElreRelTestSupport.await(() -> findText(idle(manage), "关注公众号截图") != null && findText(idle(manage), "应用市场搜索下载") != null);
        assertNotNull(findText(idle(manage), "剩余时间"));
        // Ten minutes on, a row bound again counts on from where its countdown is, not from the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The countdown text is found again after the clock moved, and its parents are walked up
        // to the RecyclerView holding it.
        View row = findText(idle(manage), "剩余时间");
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ((RecyclerView) row).getAdapter().notifyDataSetChanged();
        idle(manage);
        shadowOf(Looper.getMainLooper()).idle();
        // The last eight characters are the HH:MM:SS remainder. Zero-padded, they compare
        // correctly as text, and the bound only holds if rebinding kept the ten elapsed minutes.
        String left = findText(idle(manage), "剩余时间").getText().toString();
        assertTrue(left, left.substring(left.length() - 8).compareTo("00:20:00") <= 0);
        TextView cancel = findText(idle(manage), "取消任务");
        assertNotNull(cancel);

        // Cancel the first waiting task through its button: the reason sheet, then commit.
        cancel.performClick();
        // The cancel reason sheet is the dialog with a cancelCommit view; its reasons arrive
        // later, so their text is awaited before committing.
        ElreRelTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancelCommit) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ElreRelTestSupport.await(() -> findText(sheet.getWindow().getDecorView(), "任务太难") != null);
        sheet.findViewById(R.id.cancelCommit).performClick();
        // The server marks task 1001 cancelled and its row leaves the list, while task 1002's row
        // stays.
        ElreRelTestSupport.await(() -> "cancelled".equals(server.user("m1", "u1").tasks.get(1001L).state));
        ElreRelTestSupport.await(() -> findText(idle(manage), "关注公众号截图") == null);
        assertNotNull(findText(idle(manage), "应用市场搜索下载"));

        // The other tabs list by state: the submitted task under 审核中, the cancelled one under 已取消.
        pager.setCurrentItem(1);
        // Tab 1 lists the submitted task 1003, and tab 3 the cancelled task 1001.
        ElreRelTestSupport.await(() -> findText(idle(manage), "试玩小游戏") != null);
        pager.setCurrentItem(3);
        ElreRelTestSupport.await(() -> findText(idle(manage), "关注公众号截图") != null);
    }

    /** A refresh that fails keeps the rows and their paging token, so load more asks for the next page. */
    @Test
    public void aFailedRefreshKeepsThePagingTokenForTheNextLoadMore() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Every request gets a full page of task 1001 rows and a feedback token one past the page
        // it was sent; asked records each request's source and token.
        server.route("/api/user/task_list", (body, user) -> {
            asked.add(body.getString("source") + " " + body.getString("feedback"));
            JSONArray rows = new JSONArray();
            for (int i = 0; i < TaskServiceServer.PAGE_SIZE; i++) {
                rows.add(server.listItem(server.tasks.get(1001L), body.getString("source")));
            }
            int page = body.getJSONObject("feedback") == null ? 0 : body.getJSONObject("feedback").getIntValue("page");
            return new JSONObject().fluentPut("feedback", new JSONObject().fluentPut("page", page + 1)).fluentPut("result", rows);
        });
        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://2007").schemeProcessing());
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class, nextStartedActivity()).setup().get();
        // The first two fragments are the waiting and submitted tabs, whose sources appear in
        // asked.
        List<Fragment> pages = manage.getSupportFragmentManager().getFragments();
        CommonSmartRefreshLayout submit = ((CommonBaseFragment) pages.get(0)).rootView.findViewById(R.id.refresh_layout);
        CommonSmartRefreshLayout other = ((CommonBaseFragment) pages.get(1)).rootView.findViewById(R.id.refresh_layout);
        RecyclerView submitList = submit.findViewById(R.id.list_view);
        RecyclerView otherList = other.findViewById(R.id.list_view);
        // 20 rows each means the first load has finished in both lists.
        ElreRelTestSupport.await(() -> submitList.getAdapter().getItemCount() == 20 && otherList.getAdapter().getItemCount() == 20);

        // With the server stopped, both refreshes fail.
        server.stop();
        submit.autoRefresh();
        other.autoRefresh();
        // The layouts close their headers after a delay, so the clock moves on while waiting.
        ElreRelTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return submit.getState() == RefreshState.None && other.getState() == RefreshState.None;
        });
        // Failed refreshes never reach the route, so the four asked are the two first loads and
        // the two load-mores. Each load-more must still send page 1.
        server.start();
        submit.autoLoadMore();
        other.autoLoadMore();
        ElreRelTestSupport.await(() -> asked.size() == 4);
        assertTrue(asked.toString(), asked.containsAll(List.of("mine_wait_submit {\"page\":1}", "mine_submitted {\"page\":1}")));
    }

    @Test
    public void recordsPageShowsOpenedTasksNewestFirst() {
        // With no records yet, the page shows its empty text.
        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://2009").schemeProcessing());
        MineRecordsActivity empty = Robolectric.buildActivity(MineRecordsActivity.class, nextStartedActivity()).setup().get();
        assertNotNull(findText(idle(empty), "暂无浏览记录"));

        // Opening task details writes browse records.
        CommonSchemeUtil.getInstance().initData(host, "rebate-task://1002?taskId=1005&type=download&source=download").schemeProcessing();
        // Task 1005 opens a dialog and task 1001 starts an activity. The dialog is dismissed and
        // the started intent taken off the queue, so the next nextStartedActivity gets the records
        // page.
        ElreRelTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DetailDownloadTaskDialog);
        ShadowDialog.getLatestDialog().dismiss();
        CommonSchemeUtil.getInstance().initData(host, "rebate-task://1002?taskId=1001&type=screenshot&source=screenshot").schemeProcessing();
        ElreRelTestSupport.await(() -> shadowOf(ElreRelTestSupport.app()).peekNextStartedActivity() != null);
        shadowOf(ElreRelTestSupport.app()).getNextStartedActivity();

        assertTrue(CommonSchemeUtil.getInstance().initData(host, "rebate-task://2009").schemeProcessing());
        MineRecordsActivity records = Robolectric.buildActivity(MineRecordsActivity.class, nextStartedActivity()).setup().get();
        View root = idle(records);
        RecyclerView list = records.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView newest = findText(root, "关注公众号截图");
        TextView older = findText(root, "下载体验应用");
        assertNotNull(newest);
        assertNotNull(older);
        // Newest first: the 1001 title, opened last, must sit higher in the window than the 1005
        // title.
        int[] a = new int[2], b = new int[2];
        newest.getLocationInWindow(a);
        older.getLocationInWindow(b);
        assertTrue(a[1] < b[1]);
        // The empty text is gone once records exist.
        assertNull(findText(root, "暂无浏览记录"));
    }
}
