/*
 * Provides a bottom action bar: a tappable button with an HTML title, a countdown label, a cancel
 * label and a progress bar, all colored from the app theme during initView. A tap on the button
 * container goes through onClick to buttonLayoutClick, which by default opens the bound button's
 * scheme URL; subclasses override that method to change what a tap does. Other code drives the bar
 * from outside through the public setters for title, progress, countdown and disabling.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.progress.AnimateHorizontalProgressBar;
import com.elrerel.lib.widgets.progress.ProgressUtil;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

/**
 * Fields are public so subclasses and outside code can reach the child views directly.
 */
public class DetailScreenShotBarLayout extends BaseFrameLayout<CommonButtonBean> implements View.OnClickListener {
    public CommonRadioTextView countDownTv;
    public CommonRadioTextView cancelTaskTv;
    public FrameLayout buttonLayout;
    public CommonRadioTextView buttonTitle;
    public AnimateHorizontalProgressBar animateProgressBar;

    public DetailScreenShotBarLayout(Context context) {
        super(context);
    }

    public DetailScreenShotBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScreenShotBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_screenshot_bar;
    }

    @Override
    public void initData(AttributeSet attrs) {
    }

    @Override
    public void initView() {
        countDownTv = findViewById(R.id.countDownTv);
        cancelTaskTv = findViewById(R.id.cancelTaskTv);
        buttonLayout = findViewById(R.id.buttonLayout);
        buttonTitle = findViewById(R.id.buttonTitle);
        animateProgressBar = findViewById(R.id.animateProgressBar);

        // Colors the button title and the progress bar (grey #c6c6c6 plus the theme color, with a
        // 5dp value converted to pixels) once at inflation; a later theme change needs
        // setTitleBackground to be called again.
        setTitleBackground(CommonThemeUtils.getThemeColor());
        ProgressUtil.setProgressBarColors(animateProgressBar, Color.parseColor("#c6c6c6"), CommonThemeUtils.getThemeColor(), CommonViewUtils.dip2px(getContext(), 5.0F));

        // Only the container gets this class as listener, so taps on it reach onClick.
        buttonLayout.setOnClickListener(this);
    }

    @Override
    public void renderView(CommonButtonBean model) {
        super.renderView(model);
        // A null model leaves the current title unchanged.
        if (null != model) {
            setTitleText(model.title);
        }
    }

    /**
     * Titles are parsed as HTML, so tags like small and line breaks in the text are shown as
     * markup.
     */
    public void setTitleText(String text) {
        CommonTextUtils.loadHtml(text, buttonTitle);
    }

    public void setTitleBackground(int color) {
        if (null != buttonTitle) {
            buttonTitle.refreshBackground(color, color);
        }
    }

    public void setProgressWithNum(float value) {
        if (null != animateProgressBar) {
            animateProgressBar.setProgressWithNum(value);
        }
    }

    /**
     * A positive remainder shows formatted remaining time; zero or a negative value hides the
     * label instead of showing a zero time.
     */
    public void setCountDownText(long millisUntilFinished) {
        if (null != countDownTv) {
            if (millisUntilFinished > 0) {
                CommonTextUtils.loadHtml(String.format("<small>剩余时间\n%s</small>", CommonTextUtils.getCountTimeBySearch(millisUntilFinished)), countDownTv);
                countDownTv.setVisibility(VISIBLE);
            } else {
                countDownTv.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonLayout) {
            buttonLayoutClick();
        }
    }

    /**
     * Makes both the title and the container unclickable and unfocusable, so taps no longer
     * produce clicks and buttonLayoutClick is not reached from a tap.
     */
    public void setButtonLayoutDisable() {
        if (null != buttonTitle) {
            buttonTitle.setClickable(false);
            buttonTitle.setFocusable(false);
            buttonTitle.setFocusableInTouchMode(false);
        }
        if (null != buttonLayout) {
            buttonLayout.setClickable(false);
            buttonLayout.setFocusable(false);
            buttonLayout.setFocusableInTouchMode(false);
        }
    }

    /**
     * Opens the bound button's scheme URL; nothing happens while tempData is null.
     */
    public void buttonLayoutClick() {
        if (null != tempData) {
            CommonSchemeUtil.getInstance().initData(getContext(), tempData.schemeUrl).schemeProcessing();
        }
    }
}
