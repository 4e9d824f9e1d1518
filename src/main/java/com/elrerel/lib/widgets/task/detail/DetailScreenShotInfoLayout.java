/*
 * Binds a TaskInfo to the header card of a screenshot task detail: initView looks up every child
 * view once, and renderView fills them from the given data each time it is called. A null TaskInfo
 * hides the whole card. Otherwise the image, title, up to two tags, reward, marker title, task and
 * review times, description block and tip are refreshed in place. renderView reads the fields that
 * initView assigns, so initView has to have run before the first render.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskInfo;
import com.elrerel.lib.module.bean.detail.TaskInfoDesc;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.List;
import java.util.Locale;

public class DetailScreenShotInfoLayout extends BaseFrameLayout<TaskInfo> {

    private RoundImageView iv_task_icon;
    private TextView tv_title;
    private CommonRadioTextView tv_tag1, tv_tag2;
    private LinearLayout descLayout;
    private TextView tv_reward;
    private TextView tv_task_time;
    private TextView tv_verify_time;
    private TextView tv_marker_title;

    /**
     * Receives the description list when there is one; descLayout below is toggled in the opposite
     * direction.
     */
    private DetailTaskDescLayout taskDescLayout;
    private LinearLayout taskTipLayout;
    private TextView taskTipTv;

    public DetailScreenShotInfoLayout(Context context) {
        super(context);
    }

    public DetailScreenShotInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScreenShotInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_screenshot_info;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        iv_task_icon = findViewById(R.id.iv_task_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_tag1 = findViewById(R.id.tv_tag1);
        tv_tag2 = findViewById(R.id.tv_tag2);
        descLayout = findViewById(R.id.descLayout);
        tv_reward = findViewById(R.id.tv_reward);
        tv_task_time = findViewById(R.id.tv_task_time);
        tv_verify_time = findViewById(R.id.tv_verify_time);
        tv_marker_title = findViewById(R.id.tv_marker_title);

        taskDescLayout = findViewById(R.id.taskDescLayout);
        taskTipLayout = findViewById(R.id.taskTipLayout);
        taskTipTv = findViewById(R.id.taskTipTv);
    }

    @Override
    public void renderView(TaskInfo data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // Visibility is restored here because an earlier render with null data may have left the
        // card GONE.
        setVisibility(VISIBLE);
        //加载图片
        CommonImageHelper.loadImage(data.getImageUrl(), iv_task_icon);
        //标题与标签
        CommonTextUtils.loadHtml(data.getTitle(), tv_title);
        // Both tags are hidden first so a card re-rendered with fewer tags does not keep a tag
        // from the previous data. Only the first two tags are ever shown: for tags [A, B, C],
        // tv_tag1 shows A, tv_tag2 shows B, and C is dropped.
        tv_tag1.setVisibility(GONE);
        tv_tag2.setVisibility(GONE);
        if (data.getTags() != null && !data.getTags().isEmpty()) {
            // The background uses the themed colour from getThemeColor10 for both arguments, and
            // the text uses the full theme colour.
            tv_tag1.refreshBackground(CommonThemeUtils.getThemeColor10(), CommonThemeUtils.getThemeColor10());
            tv_tag1.setTextColor(CommonThemeUtils.getThemeColor());
            tv_tag1.setText(data.getTags().get(0));
            tv_tag1.setVisibility(VISIBLE);
            if (data.getTags().size() > 1) {
                tv_tag2.refreshBackground(CommonThemeUtils.getThemeColor10(), CommonThemeUtils.getThemeColor10());
                tv_tag2.setTextColor(CommonThemeUtils.getThemeColor());
                tv_tag2.setText(data.getTags().get(1));
                tv_tag2.setVisibility(VISIBLE);
            }
        }

        //任务信息
        CommonTextUtils.loadHtml(data.getReward(), tv_reward);
        CommonTextUtils.loadHtml(data.getMarkerTitle(), tv_marker_title);

        // Only the value is wrapped in a font tag with the theme colour string, so the label keeps
        // its default colour and the time is highlighted. If getTaskTime returns null, %s writes
        // the literal text "null".
        String taskTime = String.format(Locale.CHINA, "任务时间：<font color='%s'>%s</font>", CommonThemeUtils.getThemeColorStr(), data.getTaskTime());
        String verifyTime = String.format(Locale.CHINA, "审核时间：<font color='%s'>%s</font>", CommonThemeUtils.getThemeColorStr(), data.getVerifyTime());
        CommonTextUtils.loadHtml(taskTime, tv_task_time);
        CommonTextUtils.loadHtml(verifyTime, tv_verify_time);

        List<TaskInfoDesc> descList = data.getDescList();
        // A non-empty list is rendered by taskDescLayout and descLayout is hidden. A null or empty
        // list shows descLayout instead and leaves taskDescLayout with whatever it last rendered.
        if (descList != null && !descList.isEmpty()) {
            taskDescLayout.renderView(descList);
            descLayout.setVisibility(GONE);
        } else {
            descLayout.setVisibility(VISIBLE);
        }
        //任务提示，数据为空隐藏
        if (!TextUtils.isEmpty(data.getTaskTip())) {
            taskTipLayout.setVisibility(VISIBLE);
            CommonTextUtils.loadHtml(data.getTaskTip(), taskTipTv);
        } else {
            taskTipLayout.setVisibility(GONE);
        }

    }
}
