/*
 * Hosts every screen in a shared frame. onCreate derives ThemeManager colors from the configured
 * theme color and the night-mode bit, then inflates a root layout that holds an optional title bar
 * and a content area for subclasses to fill. onCreate is final, so subclasses plug in only through
 * initPreContent, createContentView and setupTitleBar, which it calls in that order.
 * adjustForKeyboard keeps content above the soft keyboard by changing the content area's bottom
 * padding. showLoading and hideLoading share one lazily built, non-cancelable dialog.
 */
package app.base;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dorridor.gysdk.GYConfiguration;
import com.dorridor.gysdk.R;
import com.dorridor.gysdk.ui.component.titlebar.GYTitleBar;

import app.util.ScreenMetrics;
import app.util.ThemeManager;

/**
 * 基础 Activity
 * 提供：
 * 1. 自定义 TitleBar（左返回按钮）
 * 2. 加载弹窗控制（showLoading / hideLoading）
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both are assigned in onCreate: rootLayout is the inflated base layout and contentLayout its
     * content container. They stay null before that, which adjustForKeyboard checks.
     */
    public RelativeLayout rootLayout, contentLayout;
    public GYTitleBar titleBar;

    /**
     * Null until the first showLoading call, then reused for every later call.
     */
    public Dialog loadingDialog;
    public boolean initialized = false;
    /**
     * onPause checks this for null before use.
     */
    public SensorManager sensorManager;

    /**
     * Called last in onCreate, after titleBar has been looked up. titleBar can still be null if
     * the layout has no bar.
     */
    public abstract void setupTitleBar();

    public void onBackClick(View view) {
        finish();
    }

    //initContentView方法
    public abstract void initPreContent();


    //创建内容view
    public abstract View createContentView(RelativeLayout parent);

    /**
     * On Android 11 and later it reads window insets; on earlier versions it measures the visible
     * display frame. It returns without effect while either layout is null, so it only works once
     * onCreate has assigned both.
     */
    public final void adjustForKeyboard() {
        if (rootLayout == null || contentLayout == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+
            Window window = getWindow();
            // The window now draws under the system bars, so the listener below decides the bottom
            // space instead of the system fitting it.
            window.setDecorFitsSystemWindows(false); // 启用 edge-to-edge
            rootLayout.setOnApplyWindowInsetsListener((v, insets) -> {
                Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                Insets navigationBarsInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                int keyboardHeight = imeInsets.bottom;
                int navBarHeight = navigationBarsInsets.bottom;
                // For example, a keyboard inset of 800 px and a navigation bar of 48 px give 848
                // px of padding; with the keyboard hidden only the 48 px remains.
                int bottomPadding = keyboardHeight > 0 ? keyboardHeight + navBarHeight : navBarHeight;
                // 底边距都弹起内容
                contentLayout.setPadding(
                        contentLayout.getPaddingLeft(),
                        contentLayout.getPaddingTop(),
                        contentLayout.getPaddingRight(),
                        bottomPadding
                );
                // The insets are returned unchanged, not consumed.
                return insets;
            });

        } else {
            // Android 10 及以下
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootLayout.getRootView().getHeight();
                // The keyboard height is estimated as the root view's height minus the bottom of
                // the visible frame.
                int keypadHeight = screenHeight - r.bottom;

                int bottomPadding = 0;
                // A gap of more than a third of the height counts as a keyboard. For a 2400 px
                // screen with the visible bottom at 1500, the gap is 900 > 800, so the padding is
                // 900; a 100 px navigation gap stays at 0.
                if (keypadHeight > screenHeight / 3) {
                    bottomPadding = keypadHeight;
                }

                // Padding is written only when it differs, so repeated global layout callbacks in
                // the same keyboard state leave the view untouched.
                if (contentLayout.getPaddingBottom() != bottomPadding) {
                    contentLayout.setPadding(
                            contentLayout.getPaddingLeft(),
                            contentLayout.getPaddingTop(),
                            contentLayout.getPaddingRight(),
                            bottomPadding
                    );
                }
            });
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Masks uiMode down to its night bits.
        boolean darkMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        ThemeManager themeManager = ThemeManager.getInstance();
        // The activity is recreated only when dark mode actually flips. Other configuration
        // changes just pass through to super.
        if (themeManager.darkMode != darkMode) {
            themeManager.darkMode = darkMode;
            themeManager.applyTheme();
            recreate();//刷新视图
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = ThemeManager.getInstance();
        /* Apply theme based on current configuration */
        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        themeManager.darkMode=isNightMode;
        {/*  Get primary color from config */
            String primaryColorHex = GYConfiguration.getInstance().getGYOption(this).getThemeColor();
            // Used when no theme color is configured or when it fails to parse.
            int primaryColor = Color.parseColor("#FF2196F3"); // default
            if (!TextUtils.isEmpty(primaryColorHex)) {
                try {
                    // Accepts a hex value with or without the leading '#'.
                    if (!primaryColorHex.startsWith("#")) {
                        primaryColorHex = "#" + primaryColorHex;
                    }
                    primaryColor = Color.parseColor(primaryColorHex);
                } catch (IllegalArgumentException e) {
                    Log.w("ThemeManager", "Invalid color: " + primaryColorHex);
                }
            }
            themeManager.primaryColor = primaryColor;
            themeManager.lightBackground = primaryColor;
            // Each channel is scaled to 80% and truncated. For the default color, red 0x21=33
            // becomes 26, green 0x96=150 becomes 120, and blue 0xF3=243 becomes 194.
            themeManager.lightSurface = Color.rgb(Math.max((int) (Color.red(primaryColor) * 0.8f), 0), Math.max((int) (Color.green(primaryColor) * 0.8f), 0), Math.max((int) (Color.blue(primaryColor) * 0.8f), 0));
            ThemeManager.darken(primaryColor, 0.7f);
            themeManager.darkBackground = ThemeManager.darken(primaryColor, 0.85f);
            themeManager.darkSurface = themeManager.primaryColor;
            ThemeManager.darken(themeManager.darkSurface, 0.6f);
        }
        // Theme values are applied before super.onCreate and before any view below is inflated.
        themeManager.applyTheme();
        Log.d("ThemeManager", "Theme initialized: " + "darkMode=" + themeManager.darkMode + ", " + "primaryColor=" + Integer.toHexString(themeManager.background));
        {/* Create and apply content view*/
            super.onCreate(savedInstanceState);
            {
                // Runs after super.onCreate but before the base layout exists. At this point
                // rootLayout, contentLayout and titleBar are still null for the subclass.
                initPreContent();
                // Inflated without a parent, so the layout parameters are set explicitly on the
                // next lines.
                rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.gy_activity_base, null, false);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootLayout.setLayoutParams(params);
                // The empty listener makes the root clickable, so taps that no child handles are
                // consumed by the root.
                rootLayout.setOnClickListener(v -> { });
                setContentView(rootLayout);
            }
            ScreenMetrics.init();

            {
                String themeColor = GYConfiguration.getInstance().getThemeColor(this);
                boolean addTitleBar = GYConfiguration.getInstance().isShowAppBar(this);

                int bgColor = Color.parseColor(themeColor);
                titleBar = findViewById(R.id.gy_app_bar);
                if (titleBar != null) {
                    // The title bar is shown only when the configuration enables the app bar.
                    // Otherwise it is hidden and takes no space.
                    if (addTitleBar) {
                        //兼容 titleBar 沉浸式
                        Window window = getWindow();
                        // 去除你的状态栏背景和全面屏导航条
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        // 内容延伸到状态栏下方
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        // This flag is what lets the transparent status bar color below take
                        // effect.
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.TRANSPARENT);
                        {
                            titleBar.setImmersive(true);
                            titleBar.setVisibility(View.VISIBLE);
                            titleBar.setTitleColor(Color.WHITE);
                            titleBar.setBackgroundColor(bgColor);
                        }
                    } else {
                        titleBar.setVisibility(View.GONE);
                    }
                }


            }
            {
                // contentLayout must be found before createContentView, which receives it as the
                // parent. The returned view is added to fill it.
                contentLayout = findViewById(R.id.rl_content);
                View contentView = createContentView(contentLayout);
                contentLayout.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            // Both layouts are assigned by now, so adjustForKeyboard's null guard passes.
            // setupTitleBar runs last so the bar is fully configured first.
            adjustForKeyboard();
            setupTitleBar();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("BaseActivity=>", "onDestroy,sensorManager unregisterListener");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Runs only when a subclass has assigned sensorManager.
        if (sensorManager != null) {
            sensorManager.unregisterListener((SensorEventListener) null);
        }
    }

    public final void showLoading(String loadingMsg) {
        // The dialog is built once with a transparent background and no title.
        // setCancelable(false) means back presses do not close it; hideLoading does.
        if (loadingDialog == null) {
            //主题 R.style.LoadingDialogStyle
            loadingDialog = new Dialog(this, R.style.LoadingDialogStyle);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.gy_dialog_loading);
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        }
        // A null message keeps whatever text the dialog already shows.
        if (loadingMsg != null) {
            TextView tvMsg = loadingDialog.findViewById(R.id.tv_loading_message);
            if (tvMsg != null) {
                tvMsg.setText(loadingMsg);
                tvMsg.setVisibility(View.VISIBLE);
            }
        }
        // Repeated calls while the dialog is visible only update the text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final void hideLoading() {
        // Safe to call before showLoading or twice, because both the null and showing states are
        // checked.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
