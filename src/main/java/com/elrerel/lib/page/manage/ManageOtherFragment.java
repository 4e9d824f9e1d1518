/*
 * Shows one channel's user task list in a pull-to-refresh list with load-more paging. newInstance
 * stores the channel in the arguments, and initData reads it and creates the adapter over
 * dataList. initView wires refresh and load-more to requestData, and afterViewInit loads the first
 * page. dataList is shared with the adapter and holds task items, possibly followed by an
 * empty-state or end marker bean.
 */
package com.elrerel.lib.page.manage;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.task.TaskOtherAdapter;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskList;
import com.elrerel.lib.module.bean.task.TaskListDet;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.request.CommonBuildPostForm;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.widgets.smartrefresh.CommonSmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ManageOtherFragment extends CommonBaseFragment {
    private TaskOtherAdapter taskListAdapter;
    private final List<Object> dataList = new ArrayList<>();
    private String channel;

    public static CommonBaseFragment newInstance(String channel) {
        Bundle args = new Bundle();
        args.putString("param_key_channel", channel);
        CommonBaseFragment fragment = new ManageOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.rt_fragment_submit;
    }

    @Override
    public void initData() {
        // Throws if the fragment was created without the arguments that newInstance sets.
        channel = Objects.requireNonNull(this.getArguments()).getString("param_key_channel");
        taskListAdapter = new TaskOtherAdapter(getContext(), dataList);
    }


    /**
     * The paging cursor returned by the server. It is sent back with the next load-more. A refresh
     * leaves it out so that the first page is requested, and a failed refresh keeps it.
     */
    private Map<Object, Object> lastFeedback;

    /**
     * A refresh omits the cursor and replaces dataList. A load-more sends lastFeedback and appends
     * to dataList.
     */
    private void requestData(boolean showLoading, boolean isRefresh) {
        CommonBuildPostForm form = CommonHttpUtils.post()
                .setUrl(CommonApiConstant.API_USER_TASK_LIST());
        form.addBodyParameter("source", channel);
        if (!isRefresh && lastFeedback != null) {
            form.addBodyParameter("feedback", lastFeedback);
        }
        form.execute(new CommonCallBack<TaskList>() {
            @Override
            public void onSuccess(TaskList taskList) {
                super.onSuccess(taskList);
                List<TaskListItem> list = null;
                if (taskList != null && taskList.data != null) {
                    TaskListDet taskListDet = taskList.data;
                    // The cursor changes only when the response has data; otherwise the previous
                    // cursor is kept.
                    lastFeedback = taskListDet.feedback;
                    list = taskListDet.result;
                }
                if (isRefresh) {
                    // Clearing on refresh also removes any empty or end marker. Load-more is only
                    // enabled when the last page was not last, so no end marker is at the tail
                    // when items are appended.
                    dataList.clear();
                }
                if (list != null) {
                    dataList.addAll(list);
                }
                // A page is last when it is missing, empty or shorter than 20 items. For example,
                // 20 items keep load-more on, while 19 add the end marker and turn load-more off.
                boolean isLast = list == null || list.isEmpty() || list.size() < 20;
                // An empty list gets the empty-state bean instead of an end marker.
                if (dataList.isEmpty()) {
                    dataList.add(new CommonListEmptyBean());
                } else {
                    if (isLast) {
                        dataList.add(new CommonListEndBean());
                    }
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
                    refresh_layout.setEnableLoadMore(!isLast);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // On error, existing rows are kept, only an empty list gets the empty marker, and
                // load-more stays enabled or disabled as it was.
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
     * Stays null until initView runs, which is why the request callbacks check it.
     */
    private CommonSmartRefreshLayout refresh_layout;

    @Override
    public void initView() {
        refresh_layout = this.rootView.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(refreshLayout -> requestData(false, true));
        refresh_layout.setOnLoadMoreListener(refreshLayout -> requestData(false, false));

        RecyclerView list_view = this.rootView.findViewById(R.id.list_view);
        list_view.setAdapter(taskListAdapter);
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        // The first load is a refresh, so no cursor is sent.
        requestData(true, true);
    }
}
