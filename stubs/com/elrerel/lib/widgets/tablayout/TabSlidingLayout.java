// Stand-in for the tab strip library the SDK bundles under this name (a sliding tab strip over a
// ViewPager), written from the callers: one text tab per title, the current one in the select colour
// with an indicator line under it; a tap turns the pager, a swipe moves the current tab.
package com.elrerel.lib.widgets.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elrerel.lib.widgets.tablayout.listener.TabOnSelectListener;

public class TabSlidingLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private TabOnSelectListener listener;
    private int currentTab;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.parseColor("#999999");

    public TabSlidingLayout(Context context) {
        this(context, null);
    }

    public TabSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styling attributes from layout XML, such as indicator and text colours, are not read in this
     * stub. The library's strip does read them.
     */
    public TabSlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(textSelectColor);
    }

    /**
     * @param titles one per page of the pager's adapter, in order
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or its adapter can not be null");
        }
        if (titles == null || titles.length != viewPager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count");
        }
        this.viewPager = viewPager;
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentTab = viewPager.getCurrentItem();
        updateTabs();
    }

    private void onTabClick(int position) {
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setOnTabSelectListener(TabOnSelectListener listener) {
        this.listener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }



    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float width = 16 * density;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        canvas.drawRect(center - width / 2, getHeight() - 3 * density, center + width / 2, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabs();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
