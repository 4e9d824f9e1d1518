/*
 * Shows a floating bottom card for a trial-play item with an icon, HTML title and subtitle, total
 * reward text, an optional button and a countdown. renderView shows the card for a non-null item
 * and hides it for null. Each render cancels any earlier CountDownTimer before starting a new one.
 * The owner must call destroy to stop the running timer when the card goes away. Tapping the card
 * passes the item's schemeUrl to CommonSchemeUtil.
 */
package com.elrerel.lib.widgets.task;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.home.FloatingBottom;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

/**
 * 试玩浮层
 */
public class TryPlayLayout extends BaseFrameLayout<FloatingBottom> {
    private RoundImageView gameIcon;
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView countDownTv;
    private TextView rightTv;
    private CommonRadioTextView rightBtn;

    /**
     * Holds at most one live timer. It is replaced on each render and cleared by destroy.
     */
    private CountDownTimer countDownTimer;

    public TryPlayLayout(Context context) {
        super(context);
    }

    public TryPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TryPlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_try_play;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        gameIcon = findViewById(R.id.gameIcon);
        titleTv = findViewById(R.id.titleTv);
        subtitleTv = findViewById(R.id.subtitleTv);
        countDownTv = findViewById(R.id.countDownTv);
        rightTv = findViewById(R.id.rightTv);
        rightBtn = findViewById(R.id.rightBtn);
    }

    @Override
    public void renderView(FloatingBottom data) {
        super.renderView(data);
        if (data != null) {
            setVisibility(VISIBLE);
            // Content is filled only when initView has found the children.
            if (gameIcon != null) {
                CommonImageHelper.loadImage(data.imageUrl, gameIcon);
                CommonTextUtils.loadHtml(data.title, titleTv);
                CommonTextUtils.loadHtml(data.subtitle, subtitleTv);
                //当前活动的任务总返
                CommonTextUtils.loadHtml(data.rightTitle, rightTv);
                if (data.rightButton != null) {
                    CommonTextUtils.loadHtml(data.rightButton.title, rightBtn, true);
                } else {
                    rightBtn.setVisibility(GONE);
                }
                // Cancelling first stops an older timer from writing into countDownTv alongside
                // the new one.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (data.countdown > 0) {
                    // countdown is in seconds: 90 becomes a 90000 ms timer that ticks every
                    // second. Each tick formats the remaining milliseconds with
                    // getCountTimeInHours, and onFinish writes a zero time. A countdown of zero or
                    // less starts no timer.
                    countDownTimer = new CountDownTimer(data.countdown * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            CommonTextUtils.loadHtml(String.format("剩余%s", CommonTextUtils.getCountTimeInHours(millisUntilFinished)), countDownTv);
                        }

                        @Override
                        public void onFinish() {
                            CommonTextUtils.loadHtml("剩余00:00:00", countDownTv);
                        }
                    }.start();
                }
            }
            // The listener is set on every non-null render and replaces the earlier one. The
            // lambda captures this render's item.
            setOnClickListener(v -> {
                CommonSchemeUtil.getInstance()
                        .initData(getContext(), data.schemeUrl)
                        .schemeProcessing();
            });
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Can be called repeatedly, because the null check turns later calls into no-ops.
     */
    public void destroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
