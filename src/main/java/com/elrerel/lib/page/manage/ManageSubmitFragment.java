/*
 * Shows a paged list of tasks from the user task list endpoint, requested with source
 * "mine_wait_submit" and rendered by a TaskSubmitAdapter. initData registers on the bus and builds
 * the adapter over dataList, initView hooks pull-to-refresh and load-more to requestData, and
 * afterViewInit starts the first refresh. Each response replaces or extends dataList in place,
 * adds an empty or end marker row, and tells the adapter to redraw. A CancelTaskEvent removes the
 * matching row at once, and onDestroy unregisters from the bus and cancels the adapter's timers.
 */
package com.elrerel.lib.page.manage;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.task.TaskSubmitAdapter;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskList;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.widgets.smartrefresh.CommonSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交记录
 */
public class ManageSubmitFragment extends CommonBaseFragment {

    /**
     * Mixed rows: TaskListItem entries plus CommonListEmptyBean or CommonListEndBean marker rows.
     * The adapter holds this same instance, so it is only changed in place and never reassigned.
     */
    private final List<Object> dataList = new ArrayList<>();
    private TaskSubmitAdapter taskListAdapter;
    private CommonSmartRefreshLayout refresh_layout;
    /**
     * Paging token from the last successful response. It is null until then and is sent back as
     * "feedback" on load-more.
     */
    private Map<Object, Object> lastFeedback;

    public static CommonBaseFragment newInstance() {
        final Bundle args = new Bundle();
        final CommonBaseFragment fragment = new ManageSubmitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the waiting-to-submit list. A refresh leaves the token out and replaces the rows; a
     * failed one keeps both. Otherwise the page is appended after the current rows.
     */
    private void requestData(boolean showLoading, final boolean isRefresh) {
        CommonBuildPostForm postForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_USER_TASK_LIST());
        postForm.addBodyParameter("source", "mine_wait_submit");
        // The token stays stored during a refresh and is only overwritten when a response arrives.
        if (!isRefresh && lastFeedback != null) {
            postForm.addBodyParameter("feedback", lastFeedback);
        }
        postForm.execute(new CommonCallBack<TaskList>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Rows already on screen are kept. The placeholder is added only when nothing is
                // shown, so a failed first load shows a placeholder instead of a blank list.
                if (dataList.isEmpty()) {
                    dataList.add(new CommonListEmptyBean());
                }
                if (taskListAdapter != null) {
                    taskListAdapter.notifyDataSetChanged();
                }
                if (refresh_layout != null) {
                    // Only the indicator matching this request is closed; closing the other one
                    // would leave the running spinner stuck.
                    if (isRefresh) {
                        refresh_layout.finishRefresh();
                    } else {
                        refresh_layout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onSuccess(TaskList result) {
                super.onSuccess(result);
                List<TaskListItem> items = null;
                // A null result or data leaves items null and keeps the old token, and that case
                // is then handled as the last page.
                if (result != null && result.data != null) {
                    lastFeedback = result.data.feedback;
                    items = result.data.result;
                }
                // The old rows are cleared only once the response is in, so they stay visible
                // while the refresh is in flight.
                if (isRefresh) {
                    dataList.clear();
                }
                if (items != null) {
                    dataList.addAll(items);
                }
                // A page with fewer than 20 items ends the list. For example, 20 items keeps
                // load-more on, while 19 or 0 items ends it.
                final boolean isEnd = items == null || items.isEmpty() || items.size() < 20;
                // The empty marker takes priority over the end marker, so a refresh with no items
                // shows only the placeholder.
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
                    // Load-more is turned off at the end and back on after a full page. The error
                    // path leaves this setting unchanged.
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
    public int getLayout() {
        return R.layout.rt_fragment_submit;
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroy.
        Bus.getDefault().register(this);
        // The adapter reads dataList by reference. It is created here so that initView can attach
        // it to the RecyclerView.
        taskListAdapter = new TaskSubmitAdapter(getContext(), dataList);
    }

    @Override
    public void initView() {
        refresh_layout = rootView.findViewById(R.id.refresh_layout);
        // A pull reloads from the first page without the token, and a swipe-up appends the next
        // page. Neither gesture passes the loading flag.
        refresh_layout.setOnRefreshListener(refreshLayout -> requestData(false, true));
        refresh_layout.setOnLoadMoreListener(refreshLayout -> requestData(false, false));
        final RecyclerView list_view = rootView.findViewById(R.id.list_view);
        list_view.setAdapter(taskListAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
        if (taskListAdapter != null) {
            // Stops any timers the adapter has started so they do not keep running after the
            // fragment is destroyed.
            taskListAdapter.cancelAllTimers();
        }
    }

    @BusReceiver
    public void onEvent(final EventClazz.CancelTaskEvent event) {
        if (taskListAdapter != null) {
            // Applied as soon as the event arrives, whereas the activities here wait until
            // onResume.
            taskListAdapter.removeByTaskId(event.taskId, true);
        }
    }
}
