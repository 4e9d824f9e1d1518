/*
 * Lets a multi-line text field scroll its own content inside a scrolling parent, and hands the
 * gesture back to the parent once the text reaches its top or bottom edge. onMeasure records how
 * far the text can scroll. onScrollChanged sets mBottomFlag when the scroll position hits 0 or
 * that limit. onTouchEvent keeps the parent from intercepting while the flag is clear, and
 * dispatchTouchEvent cancels the rest of the gesture once the flag is set, until the next press.
 */
package com.elrerel.lib.widgets.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 自定义EdittText，内容的实际高度大于EditText高度
 一、将EditText 包裹在ScrollView中
 二、ScrollEditText 去除滚动条 Xml中 android：scrollbars：none
 三、ScrollEditText 滚动至底部/顶部时，无法继续滚动，ScrollView可以继续滚动
 */
public class ScrollEditText extends EditText {

    //实际内容高度与当前EditText高度差值
    private int mOffsetHeight;
    //滚动到底部/顶部标识
    private boolean mBottomFlag = false;

    public ScrollEditText(Context context) {
        super(context);
        init();
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //按下时，重置标识
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new press starts from a clear flag, so an edge reached in an earlier gesture
            // doesn't cancel this one.
            mBottomFlag = false;
        }
        //滚动到底部/顶部时，取消此次事件，不进行后续事件分发
        if (mBottomFlag) {
            // Turning the remaining events into ACTION_CANCEL ends the field's own scroll handling
            // for this gesture.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Maximum scroll offset is the laid-out text height plus vertical padding minus the view
        // height; e.g. text 500, padding 20 and 20, height 200 gives 340.
        mOffsetHeight = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom() - getMeasuredHeight();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Exact equality, so the edge counts only when the scroll lands right on 0 or on the
        // limit.
        if (t == mOffsetHeight || t == 0) {
            //真实是底部/顶部时，给父控件处理
            getParent().requestDisallowInterceptTouchEvent(false);
            mBottomFlag = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        // Only while no edge has been hit and the text has more lines than the maximum does the
        // field stop its parent from taking the drag.
        if (!mBottomFlag && getLineCount() > getMaxLines()) {
            //父控件不拦截
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return onTouchEvent;
    }
}
