/*
 * Shows the detail page for a screenshot task. A TaskDetailInfo parsed from the URL-encoded JSON
 * "info" intent extra is held in taskDetailInfo, and renderPageView pushes it into the title bar's
 * collect icon and six section views. The object is replaced and the page re-rendered when an
 * ApplyTaskEvent brings new encoded data, or when a TaskCommitEvent triggers a re-request through
 * CommonRequest. The activity registers with the Bus in beforeViewInit and unregisters in
 * onDestroy, so both @BusReceiver handlers fire only between those calls. Each render step
 * null-checks its view, so missing data or a missing view just skips that part.
 */
package com.elrerel.lib.page.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.interfaces.CommonICallBack;
import com.elrerel.lib.module.request.CommonRequest;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.ParamsAnalysisUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.module.xutils.jsonlib.JSON;
import com.elrerel.lib.widgets.RTPageHeaderBgView;
import com.elrerel.lib.widgets.task.detail.DetailExplainLayout;
import com.elrerel.lib.widgets.task.detail.DetailScreenShotBottomBar;
import com.elrerel.lib.widgets.task.detail.DetailScreenShotInfoLayout;
import com.elrerel.lib.widgets.task.detail.DetailScreenShotStepLayout;
import com.elrerel.lib.widgets.task.detail.DetailScreenShotUploadLayout;
import com.elrerel.lib.widgets.task.detail.DetailVerifyLayout;
import com.elrerel.lib.widgets.titlebar.CommonTitleBarDetail;

import java.net.URLDecoder;

public class DetailScreenshotActivity extends CommonBaseActivity {

    private CommonTitleBarDetail rt_title_bar;
    private DetailScreenShotInfoLayout dss_info;       // 任务信息
    private DetailVerifyLayout dss_verify;             // 后台校验
    private DetailExplainLayout dss_explain;           // 任务说明
    private DetailScreenShotStepLayout dss_step;       // 任务步骤
    private DetailScreenShotUploadLayout dss_upload;   // 上传截图
    private DetailScreenShotBottomBar dss_bottom_bar;  // 底部操作
    /**
     * 详情接口请求的结果
     */
    private TaskDetailInfo taskDetailInfo;

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        renderPageView();
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);

        // Registration happens before the views are looked up, so an event can arrive before
        // initView; that is harmless because renderPageView skips null views.
        Bus.getDefault().register(this);
        String info = ParamsAnalysisUtils.getStringForKey(getIntent(), "info");
        try {
            // A missing or badly encoded extra, or JSON that fails to parse, ends in the catch and
            // leaves taskDetailInfo null, so the later render draws nothing.
            info = URLDecoder.decode(info, "UTF-8");
            taskDetailInfo = JSON.parse(info, TaskDetailInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rt_activity_detail_screenshot;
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
        // The callback only swaps the icon and never updates taskDetailInfo. A CancelCollectEvent
        // with the task id is posted only when the new state is uncollected: collected=false
        // posts, while collected=true returns right after the icon change. Results that arrive
        // once the activity is finishing are dropped.
        rt_title_bar.setRightCollectOnClickListener(v -> TaskCollectHelper.requestCollect(taskDetailInfo, (taskId, collected) -> {
            if (null == rt_title_bar || isFinishing()) return;
            rt_title_bar.setRightCollectImageResource(collected ? R.mipmap.rt_detail_collected : R.mipmap.rt_detail_collect);
            if (collected) return;
            Bus.getDefault().post(new EventClazz.CancelCollectEvent(taskId));
        }));
        rt_title_bar.setRightServiceOnClickListener(v -> CommonSchemeUtil.getInstance().initData(DetailScreenshotActivity.this, "rebate-task://1050?channel=customer_service&businessData=task_detail_page").schemeProcessing());
        rt_title_bar.setRightMoreOnClickListener(v -> DetailHelper.showMoreMenu(v, taskDetailInfo));

        RTPageHeaderBgView pageHeaderBgView = findViewById(R.id.page_header_view);
        pageHeaderBgView.setBackGroundColor(CommonThemeUtils.getThemeColorStr());

        dss_info = findViewById(R.id.dss_info);
        dss_verify = findViewById(R.id.dss_verify);
        dss_explain = findViewById(R.id.dss_explain);
        dss_step = findViewById(R.id.dss_step);
        dss_upload = findViewById(R.id.dss_upload);
        dss_bottom_bar = findViewById(R.id.dss_bottom_bar);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, and the upload section decides which request codes
        // it handles.
        if (null != dss_upload) dss_upload.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Bus.getDefault().unregister(this);

        // Clearing these makes any later renderPageView, such as one from a refresh reply still in
        // flight, skip these four sections.
        dss_info = null;
        dss_verify = null;
        dss_explain = null;
        dss_step = null;
        if (null != dss_upload) dss_upload.destroy();
        if (null != dss_bottom_bar) dss_bottom_bar.destroy();
    }

    @BusReceiver
    public void onEvent(EventClazz.TaskCommitEvent event) {
        // Without data there is no task id to re-request with, so a commit is ignored.
        if (taskDetailInfo == null) return;
        // 刷新当前页面
        refreshCurrentPage();
    }

    @BusReceiver
    public void onEvent(EventClazz.ApplyTaskEvent event) {
        // A failed apply keeps the current data. On success the info is decoded and parsed like
        // the intent extra. If that throws, the assignment never happens, so the previous
        // taskDetailInfo and the current screen stay.
        if (!event.success) return;
        // 成功后，用事件带回的数据更新当前页面
        try {
            String info = URLDecoder.decode(event.info, "UTF-8");
            taskDetailInfo = JSON.parse(info, TaskDetailInfo.class);
            renderPageView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重新请求接口刷新当前页面
     */
    private void refreshCurrentPage() {
        if (null == this.taskDetailInfo) return;
        // Only onSuccess is overridden here, so on failure the page keeps showing the old data.
        CommonRequest.refreshCurrentPage(this.taskDetailInfo.getTaskId(), this.taskDetailInfo.getTaskType(), this.taskDetailInfo.getSource(), this.taskDetailInfo.getAppPackageName(), new CommonICallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // The reply is parsed as plain JSON, without the URL decoding used for the
                    // intent extra and the event.
                    taskDetailInfo = JSON.parse(data, TaskDetailInfo.class);
                    renderPageView();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Everything is read from taskDetailInfo, so this can run again after each data replacement as
     * well as after the views are created.
     */
    private void renderPageView() {
        if (null == taskDetailInfo) return;
        if (null != rt_title_bar) {
            int collectResId = taskDetailInfo.isCollected() ? R.mipmap.rt_detail_collected : R.mipmap.rt_detail_collect;
            rt_title_bar.setRightCollectImageResource(collectResId);
        }
        if (null != dss_info) dss_info.renderView(taskDetailInfo.getTaskInfo());
        if (null != dss_verify) dss_verify.renderView(taskDetailInfo.getVerifyError());
        if (null != dss_explain) dss_explain.renderView(taskDetailInfo.getTaskExplain());
        if (null != dss_step) dss_step.renderView(taskDetailInfo.getScreenshotStep());
        if (null != dss_upload) {
            dss_upload.renderView(taskDetailInfo.getScreenshotUpload());
            dss_upload.setTaskState(taskDetailInfo.getTaskState());
        }
        if (null != dss_bottom_bar) {
            // The bottom bar receives the upload layout and the full detail object before
            // renderView, so both are in place when it builds its buttons from the single button
            // info and the button list.
            dss_bottom_bar.setUploadLayout(dss_upload);
            dss_bottom_bar.setTaskDetailInfo(taskDetailInfo);
            dss_bottom_bar.renderView(taskDetailInfo.getButtonInfo(), taskDetailInfo.getButtonInfoList());
        }
    }
}
