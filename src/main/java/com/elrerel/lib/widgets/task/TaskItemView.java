/*
 * Binds a TaskListItem to a task row with an HTML title, description and reward, an icon and a
 * TaskTagLayout tag row. When the item has no parsed tags but carries a JSON tag string,
 * renderView parses that string into CommonButtonBean entries and writes them back onto the item,
 * so later renders of the same item skip the parsing. setSource must be called before renderView;
 * it hides the description for the "my_browse" source. CenteredImageSpan draws its image centred
 * on the text line.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.task.TaskListItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务模块 任务item
 */
public class TaskItemView extends BaseFrameLayout<TaskListItem> {

    private RoundImageView game_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private TextView tv_reward;
    private TaskTagLayout taskTagLayout;

    /**
     * This is a caller-supplied context string. Only the value "my_browse" changes rendering.
     */
    private String source;

    public TaskItemView(Context context) {
        super(context);
    }

    public TaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将标签渲染成图片，拼接在文字后面
     */
    private SpannableStringBuilder buildTagToTextView(String text, String tag) {
        String prefix;
        if (TextUtils.isEmpty(text)) {
            prefix = "";
        } else {
            prefix = text + " ";
        }
        String content = prefix + tag;
        CommonRadioTextView tagView = (CommonRadioTextView) View.inflate(getContext(), R.layout.rt_common_radio_text_view,
                null);
        tagView.setTextColor(CommonThemeUtils.getThemeColor());
        tagView.refreshBackground(CommonThemeUtils.getThemeColor10(), CommonThemeUtils.getThemeColor10());
        tagView.setText(tag);
        tagView.buildDrawingCache();
        tagView.setDrawingCacheEnabled(true);
        tagView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tagView.layout(0, 0, tagView.getMeasuredWidth(), tagView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(tagView.getDrawingCache());
        tagView.destroyDrawingCache();
        CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), bitmap);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(imageSpan, prefix.length(), content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public int getLayout() {
        return R.layout.rt_task_item_view;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public void initView() {
        game_icon = findViewById(R.id.game_icon);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);
        tv_reward = findViewById(R.id.tv_reward);
        taskTagLayout = findViewById(R.id.taskTagLayout);
    }

    @Override
    public void renderView(TaskListItem data) {
        CommonTextUtils.loadHtml(data.title, tv_title);

        // Calling equals on the literal keeps this check working when setSource was never called
        // and source is null.
        if ("my_browse".equals(source)) {
            tv_desc.setVisibility(GONE);
        } else {
            CommonTextUtils.loadHtml(data.desc, tv_desc);
        }

        CommonTextUtils.loadHtml(data.reward, tv_reward);
        CommonImageHelper.loadImage(data.imageUrl, game_icon);
        // 推荐字段
        if (data.tags == null && !TextUtils.isEmpty(data.getTagList())) {
            // Parsing runs only when data.tags is null and the string is non-empty. For
            // [{"title":"A"},{"title":"B"}] the result is two beans titled A and B. A missing
            // title becomes an empty string through optString. An element that is not an object
            // throws, which abandons the whole parse and stores nothing.
            try {
                JSONArray tagJSONArray = new JSONArray(data.getTagList());
                if (tagJSONArray.length() > 0) {
                    List<CommonButtonBean> tags = new ArrayList<>();
                    for (int i = 0; i < tagJSONArray.length(); i++) {
                        JSONObject tag = tagJSONArray.getJSONObject(i);
                        if (tag != null) {
                            tags.add(CommonButtonBean.testData(tag.optString("title"), ""));
                        }
                    }
                    // An empty result is not stored, so data.tags stays null and the next render
                    // parses the string again.
                    if (!tags.isEmpty()) {
                        data.tags = tags;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged. data.tags stays null and the tag row renders
                // empty.
                e.printStackTrace();
            }
        }
        // TaskTagLayout clears its old chips first, so null here yields an empty row.
        taskTagLayout.renderView(data.tags);
    }


    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 与文字垂直居中对齐的ImageSpan
     */
    public static class CenteredImageSpan extends ImageSpan {
        /**
         * The vertical position is not decided by ALIGN_BOTTOM, because draw below places the image
         * itself.
         */
        public CenteredImageSpan(Context context, Bitmap bitmap) {
            super(context, bitmap, ALIGN_BOTTOM);
        }

        /**
         * y is the text baseline, ascent is negative and descent is positive, so (descent + 2y +
         * ascent) / 2 is the vertical centre of the line. Subtracting half the drawable's bottom
         * puts the image's middle there, assuming its bounds start at 0. Example: y 100, ascent
         * -28 and descent 8 give a centre of 90, so a 40-pixel-tall image gets transY 70 and spans
         * 70 to 110.
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int transY = (fontMetrics.descent + y + y + fontMetrics.ascent) / 2 - drawable.getBounds().bottom / 2;
            // save and restore keep the translation from shifting anything the canvas draws after
            // this span.
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
