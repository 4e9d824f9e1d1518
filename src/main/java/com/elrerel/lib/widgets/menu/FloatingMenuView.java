/*
 * Draws one floating button: its image, an unread-count badge and an optional countdown that
 * updates once a second. renderView sets all three from a FloatingButton and owns a single
 * CountDownTimer, replacing it on each render. destroy cancels that timer and must be called when
 * the view is discarded, because a CountDownTimer keeps firing until cancelled.
 */
package com.elrerel.lib.widgets.menu;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.home.FloatingButton;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.tablayout.widget.TabMsgView;

public class FloatingMenuView extends BaseFrameLayout<FloatingButton> {

    public ImageView imageView;
    public TabMsgView msgTipView;
    public TabMsgView countDownView;

    private CountDownTimer countDownTimer;

    public FloatingMenuView(Context context) {
        super(context);
    }

    public FloatingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_floating_menu_view;
    }

    @Override
    public void initData(AttributeSet attrs) {

    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.imageView);
        msgTipView = findViewById(R.id.msgTipView);
        countDownView = findViewById(R.id.countDownView);
    }

    @Override
    public void renderView(FloatingButton floatingButton) {
        super.renderView(floatingButton);

        //显示图片
        CommonImageHelper.loadImage(floatingButton.imageUrl, imageView);
        //显示角标
        if(floatingButton.unread > 0){
            msgTipView.setText(String.valueOf(floatingButton.unread));
            msgTipView.setVisibility(View.VISIBLE);
        }else{
            msgTipView.setVisibility(View.GONE);
        }
        //倒计时
        if(floatingButton.countdown>0){

            countDownView.setVisibility(View.VISIBLE);

            // Cancelling the previous timer first keeps two timers from writing into the same text
            // view when the view is rendered again.
            if(countDownTimer !=null){
                countDownTimer.cancel();
                countDownTimer =null;
            }

            if(floatingButton.countdown>0){

                // countdown is in seconds: e.g. 90 becomes 90000 ms, ticking every 1000 ms, with
                // each remaining time formatted by getCountTimeInHours.
                countDownTimer =new CountDownTimer(floatingButton.countdown*1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        CommonTextUtils.loadHtml(CommonTextUtils.getCountTimeInHours(millisUntilFinished),countDownView);
                    }

                    @Override
                    public void onFinish() {
                        // The final text is fixed rather than formatted, since the last tick need
                        // not land on zero.
                        CommonTextUtils.loadHtml("00:00:00",countDownView);
                    }
                };
                countDownTimer.start();
            }

        }else{
            countDownView.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // Clearing the field makes a second call do nothing.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }
}
