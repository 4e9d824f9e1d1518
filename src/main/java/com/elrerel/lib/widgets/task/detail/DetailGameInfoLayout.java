/*
 * Shows one task's icon, title, description, reward, reward tip, marker title and a tag line in
 * which every tag is preceded by a small icon. renderView hides the whole view for a null task and
 * shows it otherwise, then fills the views looked up once in initView. Tag icons are made by
 * writing a text marker before each tag and covering each marker's characters with a centered
 * image span.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskInfo;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.task.TaskItemView.CenteredImageSpan;

public class DetailGameInfoLayout extends BaseFrameLayout<TaskInfo> {

    private RoundImageView iv_task_icon;
    private TextView tv_title, tv_desc, tv_reward, tv_reward_desc, tv_tags, tv_marker_title;

    public DetailGameInfoLayout(Context context) {
        super(context);
    }

    public DetailGameInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailGameInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales each axis on its own to the exact target size, so aspect ratio is not kept, e.g. a
     * 48x32 bitmap to 42x42 uses factors 0.875 and 1.3125; the final true turns on filtering.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_game_info;
    }

    @Override
    public void initData(AttributeSet attributeSet) {

    }

    @Override
    public void initView() {
        iv_task_icon = findViewById(R.id.iv_task_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        TextView tv_app_state = findViewById(R.id.tv_app_state);
        tv_reward = findViewById(R.id.tv_reward);
        tv_reward_desc = findViewById(R.id.tv_reward_desc);
        tv_tags = findViewById(R.id.tv_tags);
        tv_marker_title = findViewById(R.id.tv_marker_title);
    }

    @Override
    public void renderView(TaskInfo dataBean) {
        super.renderView(dataBean);

        if (dataBean == null) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);


        // With null tags, tv_tags keeps whatever text it showed before.
        if (dataBean.getTags() != null) {
            // Each tag is prefixed with a "*t!<index>" marker that is later replaced by an icon span
            StringBuilder stringBuilder = new StringBuilder();
            int tagSize = dataBean.getTags().size();
            for (int i = 0; i < tagSize; i++) {
                // Builds, for tags A and B, the text "*t!0A *t!1B ", with each marker made unique
                // by its index.
                stringBuilder.append("*t!" + i);
                stringBuilder.append(dataBean.getTags().get(i) + " ");
            }

            String tagsStr = stringBuilder.toString();

            // Decoded once and reused as the source for every tag's scaled icon.
            Bitmap passIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.rt_img_pass);

            SpannableString spannable = new SpannableString(tagsStr);
            int size = dataBean.getTags().size();
            for (int i = 0; i < size; i++) {
                // Produces a new 14dp square bitmap for each tag, since each span gets its own
                // bitmap.
                Bitmap scaledIcon = imageScale(passIcon, CommonViewUtils.dip2px(getContext(), 14), CommonViewUtils.dip2px(getContext(), 14));
                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(getContext(), scaledIcon);
                // The span covers exactly the marker's characters, so in the A and B example
                // "*t!0" at 0 to 4 is drawn as the icon and only the tag text stays readable.
                int markerStart = tagsStr.indexOf("*t!" + i);
                spannable.setSpan(centeredImageSpan, markerStart, markerStart + ("*t!" + i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tv_tags.setText(spannable);
        }

        // These fields are filled whether or not the task has tags.
        CommonImageHelper.loadImage(dataBean.getImageUrl(), iv_task_icon);

        CommonTextUtils.loadHtml(dataBean.getTitle(), tv_title);
        CommonTextUtils.loadHtml(dataBean.getDesc(), tv_desc);
        CommonTextUtils.loadHtml(dataBean.getReward(), tv_reward);
        CommonTextUtils.loadHtml(dataBean.getRewardTip(), tv_reward_desc);
        CommonTextUtils.loadHtml(dataBean.getMarkerTitle(), tv_marker_title);
    }
}
