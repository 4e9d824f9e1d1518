/*
 * Shows a search task's header: icon, HTML title, reward, step text and a tag line where each tag
 * is preceded by a small pass icon. renderView hides the whole view for a null task and writes
 * into the views bound in initView.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskInfo;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.task.TaskItemView.CenteredImageSpan;

public class DetailSearchInfoLayout extends BaseFrameLayout<TaskInfo> {
    private RoundImageView iv_task_icon;
    private TextView tv_title, tv_tags, tv_reward, tv_step;

    public DetailSearchInfoLayout(Context context) {
        super(context);
    }

    public DetailSearchInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSearchInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_search_info;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        iv_task_icon = findViewById(R.id.iv_task_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_tags = findViewById(R.id.tv_tags);
        tv_reward = findViewById(R.id.tv_reward);
        tv_step = findViewById(R.id.tv_step);
        tv_step.setTextColor(CommonThemeUtils.getThemeColor());
    }

    @Override
    public void renderView(TaskInfo taskInfo) {
        if (taskInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Each tag gets a marker text in front that is then covered by an image span, e.g. tags A
        // and B give "*t!0A *t!1B " with spans over 0 to 4 and 6 to 10.
        if (taskInfo.getTags() != null) {
            StringBuilder sb = new StringBuilder();
            int size = taskInfo.getTags().size();
            for (int i = 0; i < size; i++) {
                sb.append("*t!" + i);
                sb.append(taskInfo.getTags().get(i) + " ");
            }
            String result = sb.toString();
            // Decoded once and scaled to 14 dp square for each tag, so each span has its own
            // bitmap.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rt_img_pass);
            SpannableString spannableString = new SpannableString(result);
            int tagCount = taskInfo.getTags().size();
            for (int i = 0; i < tagCount; i++) {
                CenteredImageSpan span = new CenteredImageSpan(getContext(), imageScale(bitmap, CommonViewUtils.dip2px(getContext(), 14), CommonViewUtils.dip2px(getContext(), 14)));
                int start = result.indexOf("*t!" + i);
                int end = start + ("*t!" + i).length();
                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_tags.setText(spannableString);
        }
        CommonImageHelper.loadImage(taskInfo.getImageUrl(), iv_task_icon);
        CommonTextUtils.loadHtml(taskInfo.getTitle(), tv_title);
        CommonTextUtils.loadHtml(taskInfo.getReward(), tv_reward);
        CommonTextUtils.loadHtml(taskInfo.getStepDesc(), tv_step);
    }

    /**
     * Width and height are scaled apart, so the aspect ratio is not kept; e.g. a 28 by 28 source
     * scaled to 42 px uses 1.5 on both axes, with filtering on.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h,
                matrix, true);
    }
}
