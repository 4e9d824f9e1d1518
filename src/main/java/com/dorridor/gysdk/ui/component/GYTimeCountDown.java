/*
 * Inflates the countdown layout into itself and exposes its views and state as public fields for
 * TimeCountDownTimer to update. It holds the running timer and the finish listener, but starting
 * and cancelling the timer happen elsewhere. The timer clears countDownTimer itself when it runs
 * out.
 */
package com.dorridor.gysdk.ui.component;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridor.gysdk.R;

/**
 * The task's remaining time as hours, minutes and seconds, or the expired note once it is over.
 * The detail page owns the timer (countDownTimer); TimeCountDownTimer fills the digits.
 */
public class GYTimeCountDown extends LinearLayout {
    public View timerLayout;
    public View expiredView;
    public TextView tvHour;
    public TextView tvMinute;
    public TextView tvSecond;
    public CountDownTimer countDownTimer;
    public OnCountDownFinishListener finishListener;

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    public GYTimeCountDown(Context context) {
        this(context, null);
    }

    public GYTimeCountDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true places the layout's views inside this view, which is why findViewById
        // on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.gy_layout_time_count_down, this, true);
        timerLayout = findViewById(R.id.ll_countdown);
        expiredView = findViewById(R.id.tv_timeout);
        tvHour = findViewById(R.id.tv_timer_hour);
        tvMinute = findViewById(R.id.tv_timer_minute);
        tvSecond = findViewById(R.id.tv_timer_second);
    }

    /**
     * Only one listener is kept. A later call replaces it, and null removes it.
     */
    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        finishListener = listener;
    }
}
