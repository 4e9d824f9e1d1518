/*
 * Writes the remaining time as zero-padded hours, minutes and seconds on every tick.
 */
package com.dorridor.gysdk.ui.component;

import android.os.CountDownTimer;
import android.view.View;

import java.util.Locale;

/**
 * Ticks once a second into a GYTimeCountDown. At zero it shows the expired note and tells the
 * countdown's finish listener.
 */
public final class TimeCountDownTimer extends CountDownTimer {
    public final GYTimeCountDown countDown;

    public TimeCountDownTimer(GYTimeCountDown countDown, long millisInFuture) {
        // Ticks every 1000 ms.
        super(millisInFuture, 1000L);
        this.countDown = countDown;
        // Fills the digits at once, so the view shows the full time before the timer is started.
        onTick(millisInFuture);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 3,725,400 ms is 3725 s, shown as 01:02:05. The division floors, so 999 ms
        // already shows 00:00:00. Hours are not wrapped at 24, so 100 hours shows as 100.
        long seconds = millisUntilFinished / 1000L;
        countDown.tvHour.setText(String.format(Locale.ROOT, "%02d", seconds / 3600));
        countDown.tvMinute.setText(String.format(Locale.ROOT, "%02d", seconds / 60 % 60));
        countDown.tvSecond.setText(String.format(Locale.ROOT, "%02d", seconds % 60));
    }

    @Override
    public void onFinish() {
        // Cleared first, so the page sees no running timer by the time the listener runs.
        countDown.countDownTimer = null;
        countDown.timerLayout.setVisibility(View.GONE);
        countDown.expiredView.setVisibility(View.VISIBLE);
        if (countDown.finishListener != null) {
            countDown.finishListener.onFinish();
        }
    }
}
