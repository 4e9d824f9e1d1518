/*
 * Lays out a web page's title bar in code: three square icons, one bar high, with back at the left
 * edge, close beside it and share at the right, plus a centred single-line title between them.
 * Every icon sends its clicks to this view's onClick, which forwards them to the
 * WebOnClickListener given through the setOnClickListener overload. setImmersive adds the status
 * bar height as top padding, which pushes the content down while the bar keeps its minimum height
 * of one bar.
 */
package com.elrerel.lib.widgets.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.R;

/**
 * Title bar of the web pages: back and close on the left, the page title in the middle and a
 * share button on the right. Immersive mode pads it by the status bar height.
 */
public class CommonTitleBarWeb extends FrameLayout implements View.OnClickListener {

    private static final int BAR_HEIGHT_DP = 50;

    private final ImageView backView;
    private final ImageView closeView;
    private final ImageView shareView;
    private final TextView titleView;
    private WebOnClickListener webOnClickListener;

    public CommonTitleBarWeb(Context context) {
        this(context, null);
    }

    public CommonTitleBarWeb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBarWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = dp(BAR_HEIGHT_DP);
        backView = buildIcon(R.mipmap.rt_img_web_back, Gravity.START | Gravity.CENTER_VERTICAL, 0);
        // Close is shifted right by exactly one bar height, so it sits just after the back icon
        // without overlapping it.
        closeView = buildIcon(R.mipmap.rt_img_web_close, Gravity.START | Gravity.CENTER_VERTICAL, barHeight);
        shareView = buildIcon(R.mipmap.rt_img_web_share, Gravity.END | Gravity.CENTER_VERTICAL, 0);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, Gravity.CENTER);
        // The title spans the width minus two bar heights on each side. The left two cover back
        // and close, and the matching right margin keeps the text centred even though share takes
        // only one bar.
        titleParams.leftMargin = titleParams.rightMargin = barHeight * 2;
        addView(titleView, titleParams);
        setMinimumHeight(barHeight);
    }

    private int dp(int dp) {
        // Converts dp to pixels with the display metrics. The cast truncates, so 50 dp at a
        // density of 2.625 gives 131 px instead of 131.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private ImageView buildIcon(int resId, int gravity, int leftMargin) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // All three icons share this view as their listener, and onClick tells them apart by
        // identity.
        imageView.setOnClickListener(this);
        LayoutParams params = new LayoutParams(dp(BAR_HEIGHT_DP), dp(BAR_HEIGHT_DP), gravity);
        params.leftMargin = leftMargin;
        addView(imageView, params);
        return imageView;
    }

    public void hideShareView() {
        shareView.setVisibility(View.GONE);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /**
     * Pads the bar below the status bar when the page is laid out under it.
     */
    public void setImmersive(Window window, boolean immersive) {
        int top = 0;
        if (immersive) {
            Resources res = Resources.getSystem();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimen is not found, which leaves the top padding at
            // 0 instead of failing.
            top = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
        // Only the top padding changes, so side and bottom padding already on the view are kept.
        // Calling again with false removes the gap.
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setOnClickListener(WebOnClickListener listener) {
        this.webOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener has been set.
        if (webOnClickListener == null) {
            return;
        }
        if (v == backView) {
            webOnClickListener.onBackClick(v);
        } else if (v == closeView) {
            webOnClickListener.onCloseClick(v);
        } else if (v == shareView) {
            webOnClickListener.onRightClick(v);
        }
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the clicks
     * it cares about.
     */
    public static class WebOnClickListener {
        public void onBackClick(View backView) {
        }

        public void onCloseClick(View closeView) {
        }

        public void onRightClick(View rightView) {
        }
    }
}
