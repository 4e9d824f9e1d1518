/*
 * Shows one channel's task list, loaded in pages from the home game list API into a RecyclerView
 * with pull-to-refresh and load-more. The list is built through newInstance, which stores the
 * channel that every request sends as its tag. A refresh, an empty-row retry, a new selection
 * while a refresh is pending, or the first view setup all call requestData, which reads the parent
 * MainFragment's filters and sends the last server feedback on load-more. The response callback
 * rebuilds dataList, which the adapter shares, and then adds an empty row or an end row. The
 * fragment registers on Bus in initData and unregisters in onDestroy; delete events then make the
 * adapter check for rows to remove.
 */
package com.elrerel.lib.page.task;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.task.TaskListAdapter;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskList;
import com.elrerel.lib.module.bean.task.TaskListDet;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.DelTaskEvent;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.page.main.MainFragment;
import com.elrerel.lib.widgets.RTLoadingUtils;
import com.elrerel.lib.widgets.smartrefresh.CommonSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任务列表界面
 */
public class TaskListFragment extends CommonBaseFragment {

    /**
     * 任务频道
     */
    private String channel;
    /**
     * 反馈数据
     */
    private Map<Object, Object> lastFeedback;
    /**
     * 搜索条件
     */
    private Map<String, List<String>> filterRuleMap;

    /**
     * The adapter is built over dataList itself, so the list must be changed in place and never
     * replaced; task items share it with placeholder rows.
     */
    private TaskListAdapter taskListAdapter;
    private final List<Object> dataList = new ArrayList<>();
    private CommonSmartRefreshLayout refresh_layout;
    private Fragment parentFragment;
    /**
     * Set from outside to ask for a refresh the next time this page is selected; a refresh request
     * clears it.
     */
    private boolean visibleRefresh;

    @Override
    public int getLayout() {
        return R.layout.rt_fragment_task_list;
    }

    @Override
    public void initData() {
        Bus.getDefault().register(this);

        // The parent is cached once here; requestData reads filters from it only when it is a
        // MainFragment.
        parentFragment = getParentFragment();
        // Reads the key that newInstance writes; without those arguments getArguments() is null
        // and this line throws.
        channel = getArguments().getString("param_key_channel");
        taskListAdapter = new TaskListAdapter(getContext(), dataList);
        // A tap on the empty placeholder reloads from the first page with the loading dialog.
        taskListAdapter.setIListEmptyListener(() -> requestData(true, true));
    }

    @Override
    public void initView() {
        refresh_layout = rootView.findViewById(R.id.refresh_layout);
        // Pull-down reloads the first page without the dialog, and pull-up asks for the next page.
        refresh_layout.setOnRefreshListener(refreshLayout -> requestData(false, true));
        refresh_layout.setOnLoadMoreListener(refreshLayout -> requestData(false, false));

        RecyclerView list_view = rootView.findViewById(R.id.list_view);
        list_view.setAdapter(taskListAdapter);
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);

        // First load runs once the views exist, so refresh_layout and the adapter are ready when
        // the callback arrives.
        requestData(true, true);
    }

    /**
     * 删除任务
     *
     * @param delTaskEvent 删除任务事件
     */
    @BusReceiver
    public void onDelTaskEvent(DelTaskEvent delTaskEvent) {
        // Only the page the user is viewing reacts, so other channel pages stay as they are until
        // their own onResume check.
        if (getUserVisibleHint() && taskListAdapter != null) {
            taskListAdapter.checkNeedDel();
        }
    }

    @Override
    public void fragmentSelected() {
        super.fragmentSelected();

        if (visibleRefresh) {
            requestData(true, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (taskListAdapter != null) {
            taskListAdapter.checkNeedDel();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    public void setVisibleRefresh(boolean visibleRefresh) {
        this.visibleRefresh = visibleRefresh;
    }

    /**
     * 接口请求数据
     *
     * @param isRefresh  刷新还是加载更多
     */
    public void requestData(boolean isProgress, final boolean isRefresh) {
        // Any refresh covers a pending refresh request, so the flag is cleared before the request
        // goes out.
        if (isRefresh) {
            visibleRefresh = false;
        }
        // If the parent is not a MainFragment the filters from the last call, null at first, are
        // sent again.
        if (parentFragment instanceof MainFragment) {
            filterRuleMap = ((MainFragment) parentFragment).getFilterData();
        }

        if (isProgress) {
            RTLoadingUtils.showLoadingDialog(getContext());
        }

        CommonBuildPostForm buildPostForm = CommonHttpUtils.post().setUrl(CommonApiConstant.API_HOME_GAME_LIST());
        buildPostForm.addBodyParameter("tag", channel);
        // "down" asks for the first page and "up" for the next; the server's feedback map from the
        // last success goes only with "up".
        buildPostForm.addBodyParameter("action", isRefresh ? "down" : "up");
        if (!isRefresh && lastFeedback != null) {
            buildPostForm.addBodyParameter("feedback", lastFeedback);
        }
        if (filterRuleMap != null) {
            buildPostForm.addBodyParameter("filterRuleMap", filterRuleMap);
        }
        buildPostForm.execute(new CommonCallBack<TaskList>() {
            @Override
            public void onSuccess(TaskList response) {
                super.onSuccess(response);

                RTLoadingUtils.hideLoadingDialog();

                TaskListDet data = null;
                List<TaskListItem> result = null;
                if (response != null && response.data != null) {
                    data = response.data;
                    // Every successful response replaces the cursor, even with null, so the next
                    // load-more continues from this page.
                    lastFeedback = data.feedback;
                    result = data.result;
                }

                if (isRefresh) {
                    dataList.clear();
                }

                if (result != null) {
                    dataList.addAll(result);
                }

                // A page counts as full at 20 or more items: 20 rows leave load-more on, while 7,
                // an empty result or a null result end the list.
                boolean isNoMore = true;
                if (result != null && !result.isEmpty()) {
                    if (result.size() >= 20) {
                        isNoMore = false;
                    }
                }

                // With nothing loaded the list shows one empty row; otherwise a short last page
                // adds an end row, so 7 new rows give 7 items plus the end row.
                if (dataList.isEmpty()) {
                    dataList.add(new CommonListEmptyBean());
                } else if (isNoMore) {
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
                    // Load-more is turned off once the list has ended, so the next pull-up is
                    // possible only while pages come back full.
                    refresh_layout.setEnableLoadMore(!isNoMore);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                RTLoadingUtils.hideLoadingDialog();

                // A failure keeps the rows already shown and adds the empty row only when nothing
                // was loaded; the load-more setting stays unchanged.
                if (dataList.isEmpty()) {
                    dataList.add(new CommonListEmptyBean());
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
                }
            }
        });
    }

    /**
     * Use this to create the page, because initData reads the channel from these arguments.
     */
    public static TaskListFragment newInstance(String channel) {
        Bundle args = new Bundle();
        args.putString("param_key_channel", channel);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
