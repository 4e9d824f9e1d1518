/*
 * Renders a review picker with three mutually exclusive rating options and a free-text box, and
 * keeps both in sync with the bound TaskDetailInfo. renderView hides the whole control unless the
 * info says the review is shown, then restores the saved score and text. Option taps go through
 * selectOption, which stores the score in tempData and restyles all three options. The text
 * watcher copies every edit into tempData. Both paths do nothing while tempData is null.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskDetailInfo;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;

/**
 * 点评选择控件
 */
public class DetailReviewLayout extends BaseFrameLayout<TaskDetailInfo> {

    /**
     * Rating codes stored through setReviewScore; 0 means nothing chosen, because it matches none
     * of these, so all options draw unselected.
     */
    private static final int SCORE_LOVE = 1;
    private static final int SCORE_OKAY = 2;
    private static final int SCORE_BAD = 3;

    private EditText et_review_content;
    private TextView tv_review_hint;
    private TextView tv_option_love;
    private TextView tv_option_okay;
    private TextView tv_option_bad;

    public DetailReviewLayout(Context context) {
        super(context);
    }

    public DetailReviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailReviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_review;
    }

    @Override
    public void initData(AttributeSet attrs) {
        // 无需额外的初始化数据
    }

    @Override
    public void initView() {
        // Views are looked up once here and reused by every later render and restyle.
        et_review_content = findViewById(R.id.et_review_content);
        tv_review_hint = findViewById(R.id.tv_review_hint);
        
        tv_option_love = findViewById(R.id.tv_option_love);
        tv_option_okay = findViewById(R.id.tv_option_okay);
        tv_option_bad = findViewById(R.id.tv_option_bad);

        // 初始化按钮状态
        setOptionStyle(tv_option_love, false);
        setOptionStyle(tv_option_okay, false);
        setOptionStyle(tv_option_bad, false);

        // 好评按钮点击事件
        tv_option_love.setOnClickListener(v -> selectOption(SCORE_LOVE));

        // 中评按钮点击事件
        tv_option_okay.setOnClickListener(v -> selectOption(SCORE_OKAY));

        // 差评按钮点击事件
        tv_option_bad.setOnClickListener(v -> selectOption(SCORE_BAD));

        // On the keyboard's Done action the soft keyboard is hidden and focus cleared, and the
        // event is consumed; any other action returns false so the default handling still runs.
        et_review_content.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                v.clearFocus();
                return true;
            }
            return false;
        });

        et_review_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before any data is bound are not saved anywhere, but getReviewContent
                // still reads them from the EditText.
                if (tempData != null) {
                    tempData.setReviewContent(s != null ? s.toString() : "");
                }
            }
        });
    }

    @Override
    public void renderView(TaskDetailInfo data) {
        super.renderView(data);

        // A null model or a hidden review hides the control and skips restoring, so the old score
        // styles and text stay in the views.
        if (data == null || !data.isReviewShow()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // 恢复评分状态
        updateOptionStates(data.getReviewScore());

        // 恢复评论内容
        String content = data.getReviewContent();
        // setText also fires the text watcher, which writes the same content back into tempData
        // when it is set; placing the cursor at the end keeps the restored text ready to append.
        if (!TextUtils.isEmpty(content)) {
            et_review_content.setText(content);
            et_review_content.setSelection(content.length());
        } else {
            // Clearing on empty content stops text from a previous bind from showing under new
            // data.
            et_review_content.setText("");
        }
    }

    /**
     * Toggles a rating: tapping the option already stored clears it. For example, with score 2
     * stored, tapping the middle option stores 0 and all three options draw unselected.
     */
    private void selectOption(int score) {
        if (tempData == null) {
            return;
        }

        // 如果点击已选中的选项，则取消选中
        if (tempData.getReviewScore() == score) {
            score = 0;
        }

        tempData.setReviewScore(score);
        updateOptionStates(score);
    }

    private void updateOptionStates(int score) {
        setOptionStyle(tv_option_love, score == SCORE_LOVE);
        setOptionStyle(tv_option_okay, score == SCORE_OKAY);
        setOptionStyle(tv_option_bad, score == SCORE_BAD);
    }

    /**
     * Builds a fresh rounded background each call rather than changing a shared drawable, so each
     * option's look depends only on the selected flag. Sizes scale by screen density: at density 3
     * the corner is 24px, the selected stroke 4px and the unselected stroke 3px, with fractions
     * cut off by the int cast.
     */
    private void setOptionStyle(TextView textView, boolean selected) {
        if (textView == null) {
            return;
        }

        GradientDrawable drawable = new GradientDrawable();
        // 8dp 的圆角
        float cornerRadius = 8 * getResources().getDisplayMetrics().density;
        drawable.setCornerRadius(cornerRadius);

        int textColor;
        if (selected) {
            // 选中状态 - 使用主题色
            int themeColor = CommonThemeUtils.getThemeColor();
            // 1.5dp 的描边
            drawable.setStroke((int) (1.5f * getResources().getDisplayMetrics().density), themeColor);
            // 设置背景透明度为 0.1 (约 26/255)
            int bgAlpha = 0x1A;
            // Keeps the theme color's RGB and swaps in alpha 0x1A; a theme color of 0xFF3366CC
            // gives the tint 0x1A3366CC.
            int bgColor = (bgAlpha << 24) | (themeColor & 0x00FFFFFF);
            drawable.setColor(bgColor);
            textColor = themeColor;
        } else {
            // 未选中状态
            // 1dp 的描边
            int strokeWidth = (int) (1 * getResources().getDisplayMetrics().density);
            drawable.setStroke(strokeWidth, 0xFFDDDDDD);
            drawable.setColor(0xFFFFFFFF);
            textColor = 0xFFAAAAAA;
        }

        textView.setTextColor(textColor);
        textView.setBackground(drawable);
    }

    /**
     * Reads the live EditText rather than tempData, so it also returns text typed while no data
     * was bound.
     */
    public String getReviewContent() {
        Editable editable = et_review_content.getText();
        return editable != null ? editable.toString() : "";
    }

    /**
     * Returns the stored score, or 0 when no data is bound.
     */
    public int getReviewScore() {
        return tempData != null ? tempData.getReviewScore() : 0;
    }
}
