/*
 * Shows the task list and runs a setup chain before loading it. setupTitleBar first makes sure a
 * signing key exists, then checkAuthToken makes sure an auth token exists, and only then does
 * loadData request the list. Each network step goes through ApiClient with a callback object that
 * is given this activity. refreshList moves taskList into the adapter and switches between the
 * list and the empty view. Tapping a task either opens its detail screen directly or first signs
 * the task out through the API. Pull-to-refresh is limited to one load per 20 seconds, and a
 * result of 300 from the detail screen reloads the list.
 */
package com.dorridor.gysdk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.R;
import com.dorridor.gysdk.api.bean.TaskData;
import com.dorridor.gysdk.entity.GYOption;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.api.ApiClient;
import app.base.TitleBarActivity;
import app.task2.TaskDataListAdapter;
import app.util.PermissionUtils;

/**
 * 任务列表页
 */
public class GYMainActivity extends TitleBarActivity {

    public GYMainActivity activity;

    // 布局相关
    public RelativeLayout mainLayout;
    public RecyclerView recyclerView;
    public TaskDataListAdapter taskAdapter;
    public SmartRefreshLayout refreshLayout;
    public View emptyView;
    public View refreshTipsView;

    // 数据相关
    public final int pageIndex = 1;
    public final int pageSize = 20;
    public final String keyword = "";
    public final int status = -1;
    public List<TaskData> taskList;
    public List<TaskData> allTasks;
    public long lastLoadTime = 0; // 上次加载时间，用于判断是否需要重新获取
    public String selectedLabel;

    public final HashSet<String> allLabels = new HashSet<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity; here
     * it only schedules hiding of the refresh tip.
     */
    public final Handler handler = new Handler();

    @Override
    public final void initPreContent() {
        this.activity = this;
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        ArrayList<String> requestable = PermissionUtils.filterPermissions(this, permissions, false);
        ArrayList<String> refused = PermissionUtils.filterPermissions(this, permissions, true);
        // If requestable is non-empty, those permissions are requested under code 8880 and the
        // method returns. refused is only looked at when requestable is empty.
        if (requestable.size() > 0) {
            ActivityCompat.requestPermissions(this, requestable.toArray(new String[0]), 8880);
            return;
        }
        if (refused.size() > 0) {
            String[] tips = refused.toArray(new String[0]);
        }
    }

    @Override
    public final View createContentView(RelativeLayout container) {
        // The title falls back to the fixed default when no option is configured or the option has
        // no title.
        if (titleBar != null) {
            GYConfiguration config = GYConfiguration.getInstance();
            GYOption gyOption = config.getGYOption(this);
            String title = "示例应用";
            if (gyOption != null && gyOption.getTitle() != null) {
                title = gyOption.getTitle();
            }
            titleBar.setTitle(title);
            titleBar.addAction(new HistoryTitleAction(this, R.drawable.gy_history));
            titleBar.addAction(new FilterDialogAction(this, R.drawable.ic_filter));
        }

        mainLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.gy_activity_main, container, false);

        // 初始化布局组件
        refreshLayout = mainLayout.findViewById(R.id.swp_layout);
        recyclerView = mainLayout.findViewById(R.id.rv_list);
        emptyView = mainLayout.findViewById(R.id.empty_view);
        refreshTipsView = mainLayout.findViewById(R.id.tv_refresh_tips);

        initRecyclerView();

        return mainLayout;
    }

    @Override
    public final void setupTitleBar() {
        super.setupTitleBar();
        // 检查是否有签名密钥，没有则获取
        if (!GYConfiguration.getInstance().hasSignKey()) {
            showLoading("获取配置...");
            // Returns here, so checkAuthToken is not called on this path and any further step is
            // left to the callback.
            ApiClient.getInstance().requestSignKey(this, new SignKeyCallback(this));
            return;
        }
        // 检查是否有鉴权码，没有则获取
        checkAuthToken();
    }

    public final void checkAuthToken() {
        if (!GYConfiguration.getInstance().hasAuthToken()) {
            showLoading("正在验证身份，请稍等...");
            try {
                ApiClient.getInstance().requestAuthToken(this, new AuthTokenCallback(this));
            } catch (UnsupportedEncodingException e) {
                // The checked encoding exception is rethrown unchecked, so this method ends with
                // an exception instead of returning.
                throw new RuntimeException(e);
            }
            return;
        }
        // 已获取到 auth token，下一步加载列表数据
        loadData(true);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when GYTaskDetailActivity is opened from onItemClick; a
        // result of 300 from it reloads the list with the loading indicator.
        if (requestCode == 200 && resultCode == 300) {
            loadData(true);
        }
    }

    /**
     * 加载数据
     */
    public final void loadData(boolean showLoading) {
        if (showLoading) {
            showLoading("加载数据...");
        }
        ApiClient.getInstance().requestTaskList(this, status, pageIndex, pageSize, keyword, new TaskListCallback(this));
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        // 设置布局管理器 - 垂直列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(false);

        // 设置下拉刷新监听
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    /**
     * 下拉刷新处理
     */
    public final void onRefresh(RefreshLayout refreshLayout) {
        long currentTime = System.currentTimeMillis();
        // 20秒内不重复加载
        long minInterval = 20 * 1000;
        // Example: lastLoadTime starts at 0, so the first pull always loads; a second pull 15000
        // ms later takes the else branch and only shows the tip.
        if ((currentTime - lastLoadTime) > minInterval) {
            // 隐藏底部提示
            refreshTipsView.setVisibility(View.GONE);
            lastLoadTime = currentTime;
            // Passing false skips showLoading, so the pull-to-refresh header is the only progress
            // shown for this load.
            loadData(false);
        } else {
            // 显示底部提示
            refreshTipsView.setVisibility(View.VISIBLE);
            refreshTipsView.setAlpha(0f);
            refreshTipsView.animate().alpha(1f).setDuration(300).start();
            // Hides the tip 5 seconds after it fades in.
            handler.postDelayed(this::hideRefreshTips, 5000);
            // The spinner has to be stopped here because no request is made on this branch.
            this.refreshLayout.finishRefresh();
        }
    }

    public final void hideRefreshTips() {
        refreshTipsView.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            refreshTipsView.setVisibility(View.GONE);
        }).start();
    }

    /**
     * 刷新列表数据
     */
    public final void refreshList() {
        // The first call builds the adapter from taskList; later calls clear the adapter's
        // dataList and refill it from taskList.
        if (taskAdapter == null) {
            taskAdapter = createAdapter();
            recyclerView.setAdapter(taskAdapter);
        } else {
            // 替换列表数据并刷新
            taskAdapter.dataList.clear();
            if (taskList != null) {
                taskAdapter.dataList.addAll(taskList);
            }
            taskAdapter.notifyDataSetChanged();
        }
        // 更新空数据视图
        if(emptyView != null) {
            // An empty dataList shows emptyView and hides the refresh layout; any data reverses
            // both.
            boolean isEmpty = taskAdapter == null || taskAdapter.dataList.size() == 0;
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if(refreshLayout != null) {
                refreshLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        }
    }

    public final TaskDataListAdapter createAdapter() {
        TaskDataListAdapter adapter = new TaskDataListAdapter(taskList, 0);
        adapter.onItemClickListener = this::onItemClick;
        return adapter;
    }

    public final void onItemClick(View view, int index) {
        // index is an adapter position used against taskList; both hold the same order after
        // refreshList.
        TaskData item = taskList.get(index);
        // Tasks with no remaining inventory are ignored unless they are already in progress.
        if(item.inventoryRatio() <= 0 && !item.isOnDoing()) {
            return;
        }
        // 存在未完成，直接启动
        if(!TextUtils.isEmpty(item.getTaskDataId())) {
            Intent intent = new Intent(activity, GYTaskDetailActivity.class);
            intent.putExtra("task_id", item.getTaskId());
            intent.putExtra("task_data_id", item.getTaskDataId());
            // Request code 200 is what onActivityResult checks before reloading.
            startActivityForResult(intent, 200);
            return;
        }
        // 没有未完成，先签出任务
        String taskId = item.getTaskId();
        showLoading("正在签出...");
        // The task id is also given to the callback so that the sign-out response can be tied to
        // this task.
        ApiClient.getInstance().signTask(this, taskId, new SignInCallback(this, taskId));
    }

}
