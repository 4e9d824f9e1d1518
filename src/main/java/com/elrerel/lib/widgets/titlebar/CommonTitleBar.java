/*
 * Builds a title bar in code with a square back icon on the left and a single-line title in the
 * middle, both pinned to the bottom edge. onMeasure always forces the height to one bar height
 * plus mStatusBarHeight. setImmersive sets that field and requests a new layout. Because the
 * children sit at the bottom, any extra height opens above them.
 */
package com.elrerel.lib.widgets.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonViewUtils;

/**
 * Plain title bar of the list pages: a back icon on the left and a centred title. When the window is
 * immersive the bar grows by the status bar height and keeps its content below it.
 */
public class CommonTitleBar extends FrameLayout {
    private static final int BAR_HEIGHT_DP = 50;

    private final ImageView mLeftImage;
    private final TextView mTitleText;
    private int mStatusBarHeight;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int barHeight = CommonViewUtils.dip2px(context, BAR_HEIGHT_DP);
        mLeftImage = new ImageView(context);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = CommonViewUtils.dip2px(context, 12);
        mLeftImage.setPadding(pad, pad, pad, pad);
        // The icon is a square as tall as the bar, so its 12 dp padding on every side leaves the
        // image centred in what remains.
        addView(mLeftImage, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.BOTTOM));
        mTitleText = new TextView(context);
        mTitleText.setTextSize(18);
        mTitleText.setSingleLine();
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleText.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Equal margins of one bar height on both sides keep the title clear of the back icon
        // while it stays centred on the full width; a long title ends in an ellipsis instead of
        // running under the icon.
        titleParams.leftMargin = titleParams.rightMargin = barHeight;
        addView(mTitleText, titleParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact one. With dip2px giving 150 px for 50
        // dp and a 72 px status bar, the bar measures 222 px, or 150 px when not immersive.
        int height = CommonViewUtils.dip2px(getContext(), BAR_HEIGHT_DP) + mStatusBarHeight;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * @param immersive the page lies under the status bar (CommonNotificationBarUtil.isImmersive)
     * @param darkFont  dark status bar icons
     */
    public void setImmersive(Window window, boolean immersive, boolean darkFont) {
        // The status bar height is added only when immersive, and the light-mode call runs either
        // way. requestLayout is what makes onMeasure pick up the new height.
        mStatusBarHeight = immersive ? CommonViewUtils.getStatusBarHeight() : 0;
        CommonNotificationBarUtil.getInstance().StatusBarLightMode(window, darkFont);
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        mLeftImage.setImageResource(resId);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }
}
