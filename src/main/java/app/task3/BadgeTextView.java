/*
 * Builds a small label view whose text takes the theme's background color at 11sp, drawn over a
 * rounded fill of that same color at low alpha. Corner radius and padding are converted from dp
 * using display metrics kept on ScreenMetrics, which the constructor fills from the default
 * display when they are still null.
 */
package app.task3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.ScreenMetrics;
import app.util.ThemeManager;

/**
 * 自定义标签 的 控件
 */
public final class BadgeTextView extends AppCompatTextView {
    public BadgeTextView(Context context) {
        super(context);

        // One theme color serves twice: at full strength for the text, and with reduced alpha for
        // the fill behind it.
        ThemeManager manager = ThemeManager.getInstance();
        // 字号
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // 文字颜色
        setTextColor(manager.background);

        // 背景
        int r = Color.red(manager.background);
        int g = Color.green(manager.background);
        int b = Color.blue(manager.background);
        // Only the alpha changes, to 30 of 255 (about 12% opaque), so the fill is a faint tint of
        // the text color.
        int backgroundColor = Color.argb(30, r, g, b);

        GradientDrawable background = new GradientDrawable();
        ScreenMetrics cornerMetrics = ScreenMetrics.getInstance();
        // When no display metrics are stored yet, they are read once from the window's default
        // display and kept on ScreenMetrics for later readers.
        if (cornerMetrics.displayMetrics == null) {
            cornerMetrics.displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(cornerMetrics.displayMetrics);
        }
        // The radius is 5dp truncated to whole pixels: density 3.0 gives 15px, and density 2.75
        // gives 13px (13.75 truncated).
        background.setCornerRadius((int) (5 * cornerMetrics.displayMetrics.density));
        background.setColor(backgroundColor);
        setBackground(background);

        // 内部距离
        ScreenMetrics horizontalMetrics = ScreenMetrics.getInstance();
        // Each of these blocks tests for null before filling, so metrics that are already stored
        // are used as they are.
        if (horizontalMetrics.displayMetrics == null) {
            horizontalMetrics.displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(horizontalMetrics.displayMetrics);
        }
        int padding = (int) (8 * horizontalMetrics.displayMetrics.density);
        ScreenMetrics verticalMetrics = ScreenMetrics.getInstance();
        if (verticalMetrics.displayMetrics == null) {
            verticalMetrics.displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(verticalMetrics.displayMetrics);
        }
        // Sides get 8dp and top and bottom get 2dp; at density 2.75 that is 22px and 5px, since
        // 5.5 is truncated.
        int paddingBottom = (int) (2 * verticalMetrics.displayMetrics.density);
        setPadding(padding, paddingBottom, padding, paddingBottom);
    }
}
