/*
 * Shows the user's shielded tasks as a paged list from the task shield endpoint, rendered by a
 * TaskRecordsAdapter with setShowShield(true) and reusing the collect page layout. beforeViewInit
 * registers on the bus and builds the adapter, initView sets up the title bar, the themed header,
 * and the refresh and load-more gestures, and afterViewInit starts the first refresh. Responses
 * replace or extend dataList and add an empty or end marker row. A CancelShieldEvent records a
 * task id, and the row is removed on the next onResume.
 */
package com.elrerel.lib.page.manage;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.task.TaskRecordsAdapter;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskCollectData;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.widgets.RTPageHeaderBgView;
import com.elrerel.lib.widgets.smartrefresh.CommonSmartRefreshLayout;
import com.elrerel.lib.widgets.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 屏蔽列表
 */
public class MineShieldActivity extends CommonBaseActivity {

    /**
     * Rows for the adapter, mixing TaskListItem entries with marker beans. The adapter holds this
     * instance, so it is never reassigned.
     */
    private final List<Object> dataList = new ArrayList<>();
    private TaskRecordsAdapter taskListAdapter;
    private CommonSmartRefreshLayout refresh_layout;
    /**
     * Pending removal id, where 0 means nothing is pending. A second event before a resume
     * replaces the first id, so only one row is removed.
     */
    private long needRemoveTaskId;
    /**
     * Paging token from the latest successful response. It is sent as "feedback" only for
     * load-more and is null before the first success.
     */
    private Map<Object, Object> lastFeedback;

    /**
     * Loads shielded tasks. A refresh leaves the token out and replaces the rows; a failed one
     * keeps both. Otherwise the page is appended.
     */
    private void requestData(boolean showLoading, final boolean isRefresh) {
        CommonBuildPostForm postForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_TASK_SHIELD_LIST());
        // A refresh asks for the first page without replacing the stored token, which changes only
        // on success.
        if (!isRefresh && lastFeedback != null) {
            postForm.addBodyParameter("feedback", lastFeedback);
        }
        postForm.execute(new CommonCallBack<TaskCollectData>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failure never clears rows. It adds the placeholder only when the list is
                // empty, as after a failed first load.
                if (dataList.isEmpty()) {
                    dataList.add(new CommonListEmptyBean());
                }
                if (taskListAdapter != null) {
                    taskListAdapter.notifyDataSetChanged();
                }
                if (refresh_layout != null) {
                    // Closes the refresh or the load-more indicator to match the request kind, so
                    // neither spinner is left running.
                    if (isRefresh) {
                        refresh_layout.finishRefresh();
                    } else {
                        refresh_layout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onSuccess(TaskCollectData result) {
                super.onSuccess(result);
                List<TaskListItem> items = null;
                // If the body or its data is null, items stays null, the token is unchanged, and
                // the list is treated as finished.
                if (result != null && result.getData() != null) {
                    lastFeedback = result.getData().getFeedback();
                    items = result.getData().getTaskList();
                }
                // The old rows are replaced only when new data arrives, not when the refresh
                // starts.
                if (isRefresh) {
                    dataList.clear();
                }
                if (items != null) {
                    dataList.addAll(items);
                }
                // Paging stops on any page under 20 items. For example, 20 items keeps load-more
                // available, and 7 items adds the end marker.
                final boolean isEnd = items == null || items.isEmpty() || items.size() < 20;
                // The placeholder is chosen over the end marker when no rows remain after merging.
                if (dataList.isEmpty()) {
                    dataList.add(new CommonListEmptyBean());
                } else if (isEnd) {
                    dataList.add(new CommonListEndBean());
                }
                if (taskListAdapter != null) {
                    taskListAdapter.notifyDataSetChanged();
                }
                if (refresh_layout != null) {
                    if (isRefresh) {
                        refresh_layout.finishRefresh();
                    } else {
                        refresh_layout.finishLoadMore();
                    }
                    // Load-more is disabled at the end and re-enabled after a full page. Errors
                    // leave the setting as it was.
                    refresh_layout.setEnableLoadMore(!isEnd);
                }
            }
        });
    }

    @Override
    public void afterViewInit(final Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        requestData(true, true);
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        // Registration happens before the views exist, so events arriving early are still
        // recorded. It is undone in onDestroy.
        Bus.getDefault().register(this);
        taskListAdapter = new TaskRecordsAdapter(this, dataList);
        taskListAdapter.setShowShield(true);
        // The adapter's empty callback reloads the first page, the same as the first load.
        taskListAdapter.setIListEmptyListener(() -> requestData(true, true));
    }

    @Override
    public int getLayout() {
        // Uses the same layout as the collect page, so it needs the same view ids found in
        // initView.
        return R.layout.rt_layout_mine_collect;
    }

    @Override
    public void initView() {
        CommonTitleBar titleBar = findViewById(R.id.rt_title_bar);
        titleBar.setImmersive(getWindow(), CommonNotificationBarUtil.getInstance()
                .isImmersive(getWindow()), false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_transparent));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle("屏蔽清单");
        titleBar.setLeftImageResource(R.mipmap.rt_img_back_arrow_write);
        titleBar.setLeftClickListener(v -> {
            finish();
        });

        final RTPageHeaderBgView page_header_view = findViewById(R.id.page_header_view);
        // The header background uses the theme colour string.
        page_header_view.setBackGroundColor(CommonThemeUtils.getThemeColorStr());

        refresh_layout = findViewById(R.id.refresh_layout);
        // A pull refreshes from the first page, and a swipe-up appends the page after the stored
        // token.
        refresh_layout.setOnRefreshListener(refreshLayout -> requestData(false, true));
        refresh_layout.setOnLoadMoreListener(refreshLayout -> requestData(false, false));
        final RecyclerView list_view = findViewById(R.id.list_view);
        list_view.setAdapter(taskListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (taskListAdapter != null && needRemoveTaskId > 0) {
            // The id is cleared once the row is removed, so later resumes do nothing until a new
            // event arrives.
            taskListAdapter.removeByTaskId(needRemoveTaskId);
            needRemoveTaskId = 0;
        }
    }

    @BusReceiver
    public void onEvent(final EventClazz.CancelShieldEvent event) {
        // Only stores the id, and the removal happens in onResume.
        needRemoveTaskId = event.taskId;
    }
}
