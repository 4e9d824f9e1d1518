/*
 * Shows a game task detail page built from a task passed in the intent as URL-encoded JSON under
 * the key "info". beforeViewInit decodes and parses it. initView sets up a transparent title bar
 * with back and more-menu actions and finds the section layouts. afterViewInit then gives each
 * section its part of the task through requestData. This relies on beforeViewInit, initView and
 * afterViewInit running in that order, so the task and the views both exist when rendering starts.
 */
package com.elrerel.lib.page.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.RTPageHeaderBgView;
import com.elrerel.lib.widgets.task.detail.DetailExplainLayout;
import com.elrerel.lib.widgets.task.detail.DetailGameBarLayout;
import com.elrerel.lib.widgets.task.detail.DetailGameInfoLayout;
import com.elrerel.lib.widgets.task.detail.DetailGameTaskLayout;
import com.elrerel.lib.widgets.task.detail.DetailGameUserLayout;
import com.elrerel.lib.widgets.titlebar.CommonTitleBarDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DetailGameActivity extends CommonBaseActivity {

    /**
     * Set only in beforeViewInit; it stays null if decoding throws.
     */
    private TaskDetailInfo taskDetailInfo;

    private DetailGameInfoLayout dg_info;
    private DetailGameTaskLayout dg_game_task;
    private DetailGameUserLayout dg_user;
    private DetailGameBarLayout dg_game_bar;
    private DetailExplainLayout dg_explain;

    private void requestData() {
        // The sections render the task parsed from the intent.
        if (dg_info != null) {
            dg_info.renderView(taskDetailInfo.getTaskInfo());
        }
        if (dg_user != null) {
            dg_user.renderView(taskDetailInfo.getUserInfo());
        }
        if (dg_explain != null) {
            dg_explain.renderView(taskDetailInfo.getTaskExplain());
        }
        if (dg_game_task != null) {
            dg_game_task.renderView(taskDetailInfo.getGameTabList());
        }
        if (dg_game_bar != null) {
            // The scheme URL and APK info are set ahead of renderView, which itself gets only the
            // button info.
            dg_game_bar.setScSchemeUrl(taskDetailInfo.getScSchemeUrl());
            dg_game_bar.setApkInfo(taskDetailInfo.getAppApkInfo());
            dg_game_bar.renderView(taskDetailInfo.getButtonInfo());
        }
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        // The value arrives percent-encoded and is decoded as UTF-8 before JSON parsing.
        String info = ParamsAnalysisUtils.getStringForKey(getIntent(), "info");
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            this.taskDetailInfo = JSON.parse(URLDecoder.decode(info, "UTF-8"), TaskDetailInfo.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rt_activity_detail_game;
    }

    @Override
    public void initView() {
        CommonTitleBarDetail titleBar = findViewById(R.id.rt_title_bar);
        titleBar.setImmersive(getWindow(), CommonNotificationBarUtil.getInstance().isImmersive(getWindow()), false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_transparent));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle("任务详情");
        titleBar.setLeftImageResource(R.mipmap.rt_img_back_arrow_write);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailGameActivity.this.finish();
            }
        });
        titleBar.setRightMoreOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more menu is built from the same parsed task the sections show.
                DetailHelper.showMoreMenu(v, taskDetailInfo);
            }
        });
        RTPageHeaderBgView pageHeaderView = findViewById(R.id.page_header_view);
        pageHeaderView.setBackGroundColor(CommonThemeUtils.getThemeColorStr());
        dg_info = findViewById(R.id.dg_info);
        dg_user = findViewById(R.id.dg_user);
        dg_explain = findViewById(R.id.dg_explain);
        dg_game_task = findViewById(R.id.dg_game_task);
        dg_game_bar = findViewById(R.id.dg_game_bar);
    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        // Runs after the base class step, once initView has found the section layouts.
        requestData();
    }

}
