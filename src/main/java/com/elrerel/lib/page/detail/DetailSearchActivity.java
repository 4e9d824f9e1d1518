/*
 * Shows the detail page for a search task. A TaskDetailInfo parsed from the URL-encoded JSON
 * "info" extra is pushed by renderPageView into the title bar and seven section views. It is
 * replaced when an ApplyTaskEvent carries non-empty data, or when a TaskCommitEvent or too-short
 * app usage triggers a re-request. Image progress from the step layout reaches the bottom bar
 * through iProgressListener, and the bottom bar also holds the step layout itself. onResume
 * redraws the bottom bar's buttons each time and runs a usage-time check that stops after it first
 * finds the usage short and refreshes. A tap outside a focused text field closes the soft
 * keyboard.
 */
package com.elrerel.lib.page.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.interfaces.CommonICallBack;
import com.elrerel.lib.module.interfaces.ImageSelectedListener;
import com.elrerel.lib.module.request.CommonRequest;
import com.elrerel.lib.module.utils.AppUsageStatsManager;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.RTPageHeaderBgView;
import com.elrerel.lib.widgets.task.detail.DetailExplainLayout;
import com.elrerel.lib.widgets.task.detail.DetailNoticeLayout;
import com.elrerel.lib.widgets.task.detail.DetailReviewLayout;
import com.elrerel.lib.widgets.task.detail.DetailSearchBarLayout;
import com.elrerel.lib.widgets.task.detail.DetailSearchInfoLayout;
import com.elrerel.lib.widgets.task.detail.DetailSearchStepLayout;
import com.elrerel.lib.widgets.task.detail.DetailVerifyLayout;
import com.elrerel.lib.widgets.titlebar.CommonTitleBarDetail;

import java.net.URLDecoder;

/**
 * 详情页面
 */
public class DetailSearchActivity extends CommonBaseActivity {

    private CommonTitleBarDetail rt_title_bar;
    private DetailSearchInfoLayout dsi_info;    // 任务信息
    private DetailVerifyLayout dsi_verify;      // 后台校验
    private DetailExplainLayout dsi_explain;    // 任务说明
    private DetailSearchStepLayout dsi_step;    // 任务步骤
    private DetailReviewLayout dsi_review;      // 返利说明
    private DetailNoticeLayout dsi_notice;      // 注意事项
    private DetailSearchBarLayout dsi_bottom_bar;

    /**
     * 详情接口请求的结果
     */
    private TaskDetailInfo taskDetailInfo;
    /**
     * The flag is set only when a check finds the usage short. While usage meets the requirement
     * it stays false, and the check repeats on each resume.
     */
    private boolean appUsageTimeChecked = false;//是否已经校验过终端使用时长

    /**
     * Passes each image progress report (image map, current index, total) from the step layout to
     * the bottom bar; the step layout receives this listener in renderPageView. Reports that
     * arrive with no bottom bar are dropped.
     */
    public final ImageSelectedListener iProgressListener = (imageMap, imageIndex, imageTotal) -> {
        if (null != dsi_bottom_bar) {
            dsi_bottom_bar.setImageProgressListener(imageMap, imageIndex, imageTotal);
        }
    };

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        renderPageView();
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);

        // Registration comes before the views exist, and renderPageView's null checks make early
        // events harmless. A missing or unparsable extra leaves taskDetailInfo null.
        Bus.getDefault().register(this);
        String info = ParamsAnalysisUtils.getStringForKey(getIntent(), "info");
        try {
            info = URLDecoder.decode(info, "UTF-8");
            taskDetailInfo = JSON.parse(info, TaskDetailInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理任务期间，点击外面（包括导航栏范围内）的事件，判断是否隐藏键盘（防止搜索键盘一直弹出）
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press starts the check, and it compares raw screen coordinates with the field's
        // global visible rect. For example, with the field at (0,200)-(1080,320), a tap at
        // (500,900) is outside, so focus is cleared and the keyboard hidden; a tap at (500,250)
        // keeps both.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The touch is always passed on, so the outside tap still reaches the view it landed on.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_activity_detail_search;
    }

    @Override
    public void initView() {
        rt_title_bar = findViewById(R.id.rt_title_bar);
        rt_title_bar.setImmersive(getWindow(), CommonNotificationBarUtil.getInstance().isImmersive(getWindow()), false);
        rt_title_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_transparent));
        rt_title_bar.setTitleColor(Color.WHITE);
        rt_title_bar.setTitle("任务详情");
        rt_title_bar.setLeftImageResource(R.mipmap.rt_img_back_arrow_write);
        rt_title_bar.setLeftClickListener(view -> finish());
        // Only the icon is updated. A CancelCollectEvent is posted only when the task has become
        // uncollected, and results that arrive while finishing are dropped.
        rt_title_bar.setRightCollectOnClickListener(v -> TaskCollectHelper.requestCollect(taskDetailInfo, (taskId, collected) -> {
            if (null == rt_title_bar || isFinishing()) return;
            rt_title_bar.setRightCollectImageResource(collected ? R.mipmap.rt_detail_collected : R.mipmap.rt_detail_collect);
            if (collected) return;
            Bus.getDefault().post(new EventClazz.CancelCollectEvent(taskId));
        }));
        rt_title_bar.setRightServiceOnClickListener(v -> CommonSchemeUtil.getInstance().initData(DetailSearchActivity.this, "rebate-task://1050?channel=customer_service&businessData=task_detail_page").schemeProcessing());
        rt_title_bar.setRightMoreOnClickListener(v -> DetailHelper.showMoreMenu(v, taskDetailInfo));

        RTPageHeaderBgView pageHeaderBgView = findViewById(R.id.page_header_view);
        pageHeaderBgView.setBackGroundColor(CommonThemeUtils.getThemeColorStr());

        dsi_info = findViewById(R.id.dsi_info);
        dsi_verify = findViewById(R.id.dsi_verify);
        dsi_explain = findViewById(R.id.dsi_explain);
        dsi_step = findViewById(R.id.dsi_step);
        dsi_review = findViewById(R.id.dsi_review);
        dsi_notice = findViewById(R.id.dsi_notice);
        dsi_bottom_bar = findViewById(R.id.dsi_bottom_bar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded unfiltered to the step layout, which decides which request codes
        // it handles.
        if (null != dsi_step) dsi_step.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bottom bar and step layout release their resources through destroy before the Bus
        // registration is removed.
        if (null != dsi_bottom_bar) dsi_bottom_bar.destroy();
        if (null != dsi_step) dsi_step.destroy();
        Bus.getDefault().unregister(this);
    }

    @BusReceiver
    public void onEvent(EventClazz.TaskCommitEvent event) {
        if (taskDetailInfo == null) return;
        // 刷新当前页面
        refreshCurrentPage();
    }

    @BusReceiver
    public void onEvent(EventClazz.ApplyTaskEvent event) {
        // Empty info is rejected before decoding, so a successful apply with no data keeps the
        // current page. A decode or parse failure also keeps the old object.
        if (event.success && !TextUtils.isEmpty(event.info)) {
            // 申请任务成功后，用事件带回的数据更新当前页面
            try {
                String info = URLDecoder.decode(event.info, "UTF-8");
                taskDetailInfo = JSON.parse(info, TaskDetailInfo.class);
                renderPageView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 取消屏蔽事件
     */
    @BusReceiver
    public void onEvent(EventClazz.CancelShieldEvent event) {
        // An event for another task id is ignored. The flag changes only in memory, with no
        // re-render, so it affects later reads of taskDetailInfo.
        if (taskDetailInfo == null || taskDetailInfo.getTaskId() != event.taskId) return;
        taskDetailInfo.setShielded(false);
    }

    /**
     * 重新请求接口刷新当前页面
     */
    private void refreshCurrentPage() {
        if (null == this.taskDetailInfo) return;
        // Only onSuccess is overridden here, so a failed request leaves the current data and
        // screen unchanged.
        CommonRequest.refreshCurrentPage(this.taskDetailInfo.getTaskId(), this.taskDetailInfo.getTaskType(), this.taskDetailInfo.getSource(), this.taskDetailInfo.getAppPackageName(), new CommonICallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // The reply is parsed as plain JSON, without the URL decoding applied to the
                    // intent extra and the event.
                    taskDetailInfo = JSON.parse(data, TaskDetailInfo.class);
                    renderPageView();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void renderPageView() {
        if (null == taskDetailInfo) return;
        if (null != rt_title_bar) {
            int collectResId = taskDetailInfo.isCollected() ? R.mipmap.rt_detail_collected : R.mipmap.rt_detail_collect;
            rt_title_bar.setRightCollectImageResource(collectResId);
        }
        if (null != dsi_info) dsi_info.renderView(taskDetailInfo.getTaskInfo());
        if (null != dsi_verify) dsi_verify.renderView(taskDetailInfo.getVerifyError());
        if (null != dsi_explain) dsi_explain.renderView(taskDetailInfo.getTaskExplain());
        if (null != dsi_step) {
            // The progress listener is attached before renderView and setTaskState, so image
            // progress from the step layout can reach the bottom bar once rendering starts.
            dsi_step.setProgressListener(iProgressListener);
            dsi_step.renderView(taskDetailInfo.getSearchStep());
            dsi_step.setTaskState(taskDetailInfo.getTaskState());
        }
        if (null != dsi_review) dsi_review.renderView(taskDetailInfo);
        if (null != dsi_notice) dsi_notice.renderView(taskDetailInfo);
        if (null != dsi_bottom_bar) {
            // The bottom bar gets the detail object and the step layout before renderView. Only
            // the single button info is passed, with no button list.
            dsi_bottom_bar.setTaskDetailInfo(taskDetailInfo);
            dsi_bottom_bar.setStepLayout(dsi_step);
            dsi_bottom_bar.renderView(taskDetailInfo.getButtonInfo());
        }
    }

    /**
     * 回到前台时校验真实终端使用时间，未达到体验时长时刷新一次当前页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Buttons are redrawn from the held data on every resume, even when no refresh follows.
        if (null != dsi_bottom_bar && null != taskDetailInfo) {
            dsi_bottom_bar.renderView(taskDetailInfo.getButtonInfo());
        }
        if (null == taskDetailInfo) return;
        if (appUsageTimeChecked) return;
        AppUsageStatsManager worker = AppUsageStatsManager.getInstance();
        // The reading is based on the apply time, the initial experience seconds and the package
        // name. With experienceSeconds 60, a reading of 45 is short, so the flag is set and the
        // page is refreshed once. A reading of 60 or more refreshes nothing and leaves the check
        // armed for the next resume.
        long usedTime = worker.getRealAppUsageTime(this, taskDetailInfo.getApplyTime(), taskDetailInfo.getInitAppExperienceSeconds(), taskDetailInfo.getAppPackageName());
        if (usedTime < taskDetailInfo.getExperienceSeconds()) {
            appUsageTimeChecked = true;
            refreshCurrentPage();
        }
    }
}
