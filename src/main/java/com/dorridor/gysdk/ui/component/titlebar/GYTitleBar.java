/*
 * A title bar inflated from a layout, with a back icon, a centred title and a row for action icons
 * added at run time. Immersive mode adds the status bar height to the top padding.
 */
package com.dorridor.gysdk.ui.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridor.gysdk.R;

/**
 * 标题栏：左侧返回图标、居中标题、右侧操作图标。沉浸式时顶部让出状态栏高度。
 */
public class GYTitleBar extends FrameLayout {

    private final ImageView ivBack;
    private final TextView tvTitle;
    private final LinearLayout llRight;
    private boolean immersive;

    public GYTitleBar(Context context) {
        this(context, null);
    }

    public GYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gy_layout_app_bar, this, true);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title_center);
        llRight = findViewById(R.id.ll_right);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        ivBack.setImageResource(resId);
        ivBack.setVisibility(View.VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        ivBack.setOnClickListener(listener);
    }

    public void addAction(TitleBarAction action) {
        ImageView view = new ImageView(getContext());
        // Each action is a 40 dp square with a quarter of that, 10 dp, of padding on every side,
        // which leaves a 20 dp icon.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int padding = size / 4;
        view.setPadding(padding, padding, padding, padding);
        view.setImageResource(action.getDrawableRes());
        view.setOnClickListener(v -> action.onClick());
        llRight.addView(view, new LinearLayout.LayoutParams(size, size));
    }

    public void setImmersive(boolean immersive) {
        // The early return stops repeated calls from adding or removing the status bar height
        // twice.
        if (this.immersive == immersive) return;
        this.immersive = immersive;
        int statusBarHeight = 0;
        // Looked up by name among the platform resources. If the dimension is missing, the height
        // stays 0 and the padding does not change.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
        // Adds the height to the current top padding when turning immersive on and subtracts it
        // when turning it off, so any other padding is kept.
        setPadding(getPaddingLeft(), getPaddingTop() + (immersive ? statusBarHeight : -statusBarHeight),
                getPaddingRight(), getPaddingBottom());
    }
}
