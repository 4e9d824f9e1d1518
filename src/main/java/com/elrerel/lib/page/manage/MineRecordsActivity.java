/*
 * Shows locally stored browse records, read from the database instead of the network and rendered
 * by a TaskListAdapter tagged with source "my_browse". beforeViewInit builds the adapter over
 * dataList, initView sets up the title bar, header and list, and afterViewInit loads the rows
 * once. There is no refresh or paging, so each call to requestData rebuilds the whole list.
 */
package com.elrerel.lib.page.manage;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.task.TaskListAdapter;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.xutils.CommonUtils;
import com.elrerel.lib.module.xutils.ex.DbException;
import com.elrerel.lib.widgets.RTPageHeaderBgView;
import com.elrerel.lib.widgets.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览记录
 */
public class MineRecordsActivity extends CommonBaseActivity {

    private final List<Object> dataList = new ArrayList<>();
    private TaskListAdapter taskListAdapter;

    private void requestData() {
        try {
            // Ordering happens before the limit, so the rows kept are the first 100 in clickTime
            // order, not any 100.
            final List<TaskListItem> selectTaskList = CommonUtils.dbManager()
                .selector(TaskListItem.class).limit(100).orderBy("clickTime", true).findAll();
            // Cleared only after the query succeeds. A DbException jumps to the catch and leaves
            // the previous rows and the adapter untouched.
            dataList.clear();
            if (selectTaskList != null && !selectTaskList.isEmpty()) {
                dataList.addAll(selectTaskList);
                // All rows arrive in one query, so any non-empty result gets the end marker
                // straight away.
                dataList.add(new CommonListEndBean());
            } else {
                // Unlike the network lists, this placeholder carries its own message text.
                dataList.add(new CommonListEmptyBean("暂无浏览记录！"));
            }
            if (taskListAdapter != null) {
                taskListAdapter.notifyDataSetChanged();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterViewInit(final Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        requestData();
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        taskListAdapter = new TaskListAdapter(this, dataList);
        // Every row in this adapter is tagged with this source string.
        taskListAdapter.setSource("my_browse");
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_mine_records;
    }

    @Override
    public void initView() {
        CommonTitleBar titleBar = findViewById(R.id.rt_title_bar);
        titleBar.setImmersive(getWindow(), CommonNotificationBarUtil.getInstance()
                .isImmersive(getWindow()), false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_transparent));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle("浏览记录");
        titleBar.setLeftImageResource(R.mipmap.rt_img_back_arrow_write);
        titleBar.setLeftClickListener(v -> {
            finish();
        });

        final RTPageHeaderBgView page_header_view = findViewById(R.id.page_header_view);
        page_header_view.setBackGroundColor(CommonThemeUtils.getThemeColorStr());

        final RecyclerView list_view = findViewById(R.id.list_view);
        list_view.setAdapter(taskListAdapter);
    }
}
