/*
 * Builds a title bar as a custom ViewGroup with a left region (icon and text), a centered title
 * with optional subtitle, a right row holding three fixed icons followed by any added actions, and
 * a bottom divider. The constructors run init, which calls initView to create and add every child
 * view. onMeasure and onLayout push each region down by mStatusBarHeight, which setImmersive(true)
 * fills, so the bar can sit under a transparent status bar. Each action is wrapped in a
 * LinearLayout tagged with its Action, and this view's onClick dispatches taps back through that
 * tag. Status bar icon colour is switched through platform visibility flags on API 23 and up, or
 * through reflective vendor window flags on older systems.
 */
package com.elrerel.lib.widgets.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.utils.CommonViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class CommonTitleBarDetail extends ViewGroup implements View.OnClickListener {
	public static final int DEFAULT_MAIN_TEXT_SIZE = 18;
	/** 默认标题子文字大小 */
	private static final int DEFAULT_SUB_TEXT_SIZE = 12;
	public static final int DEFAULT_ACTION_TEXT_SIZE = 16;
	/**
	 * Bar height in dp without the status bar; init converts it to pixels into mHeight, and
	 * getDefaultTitleBarHeight adds it back in dp.
	 */
	private static final int DEFAULT_TITLE_BAR_HEIGHT = 50;
	public static final int DEFAULT_SEARCH_HEIGHT = 35;
	/** 状态栏高度，资源名 */
	private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
	/** 是否允许透明状态栏 */
	private boolean mImmersive;
	/** 中间文字 */
	public TextView mCenterText;
	/** 左边文字 */
	private TextView mLeftText;
	/** 左边图标 */
	private ImageView mLeftImage;
	/** 右面第一个图标 */
	private ImageView mRightCollect;
	/** 右面第二个图标 */
	private ImageView mRightService;
	/** 右面第三个图标 */
	private ImageView mRightMore;
	/**
	 * These two hold the views of the most recently inflated action only; setActionText,
	 * setActionTextColor and the visibility setters act on them alone.
	 */
	public TextView actionText;
	public ImageView actionImage;
	/**
	 * Pixel offset added to the top of every region in onLayout and to the measured height; it
	 * stays 0 unless setImmersive(true) is called.
	 */
	public int mStatusBarHeight;
	/** 屏幕宽度 */
	public int mScreenWidth;
	/** 标题栏的高度 */
	public int mHeight;
	/** 分割线 */
	public View mDividerView;
	public TextView mSubTitleText;
	/**
	 * Drawable drawn left of the left text when setLeftStatus(false) hides the text.
	 */
	private int resId;
	/**
	 * Last text given to setLeftText(CharSequence); setLeftStatus(true) restores it.
	 */
	private CharSequence title;
	public LinearLayout mLeftLayout;
	public LinearLayout mCenterLayout;
	public LinearLayout mRightLayout;
	/**
	 * One shared wrap-content width, match-parent height params object, used for both the left and
	 * the right region.
	 */
	public ViewGroup.LayoutParams layoutParams;
	/**
	 * Kept so the next setCustomTitle call can remove it before adding a replacement.
	 */
	private View mCustomCenterView;
	/**
	 * 0 means keep the TextView's default colour; any other value is applied to action text
	 * created later.
	 */
	public int mActionTextColor;
	/**
	 * Chosen by Action.getType in inflateAction: 0 puts the image before the text, 1 the text
	 * before the image; any other value adds neither to the wrapper.
	 */
	public static final int type_lf = 0; //左图标， 右文字
	public static final int type_fl = 1; //右图标， 左文字

	public CommonTitleBarDetail(Context context) {
		super(context);
		init(context);
	}

	public CommonTitleBarDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonTitleBarDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Called from StatusBarLightMode on API 23 and up. With light true it first tries the vendor
	 * extra flag by reflection, then sets light-status-bar plus layout-fullscreen; with light
	 * false it sets layout-fullscreen alone.
	 */
	private void SetStatusBarLightMode6_0(Window window, boolean light) {
		if (null != window) {
			if (light) {
				Class<? extends Window> clazz = window.getClass();
				try {
					int darkModeFlag = 0;
					// On systems without this class Class.forName throws, which sends control to
					// the catch block's fallback.
					Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
					Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
					darkModeFlag = field.getInt(layoutParams);
					Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
					if (light) {
						extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
					} else {
						extraFlagField.invoke(window, 0, darkModeFlag);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (light) {
							// setSystemUiVisibility replaces the whole mask, so any flag set
							// earlier, such as layout-stable, is dropped here.
							window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
							return;
						}
						window.getDecorView().setSystemUiVisibility(0);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();

					try {
						View decorView = window.getDecorView();
						// The fallback reads the current flags so only the light-status-bar bit
						// changes and the other bits are kept.
						int vis = decorView.getSystemUiVisibility();
						if (light) {
							vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
						} else {
							vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
						}
						decorView.setSystemUiVisibility(vis);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else {
				// The light-status-bar flag is absent from this mask, so setting it clears that
				// flag.
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
		}
	}

	/**
	 * 设置状态栏字体双色
	 */
	public boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
		// Reads the vendor dark-icon bit and flag field from WindowManager.LayoutParams by
		// reflection, sets or clears the bit and writes the attributes back. Returns true only if
		// every reflective step succeeded; a missing field throws and the exception is swallowed,
		// leaving false.
		boolean result = false;
		if (window != null) {
			try {
				WindowManager.LayoutParams lp = window.getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// setAttributes pushes the changed flags to the window; editing lp alone does not
				// trigger an update.
				window.setAttributes(lp);
				result = true;
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * 设置状态栏字体双色
	 */
	public boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
		// Calls the window's setExtraFlags(value, mask): passing the flag as both sets it, passing
		// 0 with the flag as mask clears it. Returns true only if no exception was thrown, which
		// StatusBarLightMode uses to decide whether to try the next helper.
		boolean result = false;
		if (window != null) {
			Class<? extends Window> clazz = window.getClass();
			try {
				int darkModeFlag;
				Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
				Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
				darkModeFlag = field.getInt(layoutParams);
				Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
				if (dark) { //状态栏亮色且黑色字体
					extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
				} else { //清除黑色字体
					extraFlagField.invoke(window, 0, darkModeFlag);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public int StatusBarLightMode(Window window) {
		// The one-argument form asks for dark icons (dark = true).
		return StatusBarLightMode(window, true);
	}

	/**
	 *
	 * @param window
	 * @param dark
	 * @return 状态栏改变状态
	 */
	public int StatusBarLightMode(Window window, boolean dark) {
		// Result codes: 3 for the API 23 path, 1 for the first reflective helper, 2 for the
		// second, 0 when none applied. The API 23 path reports 3 whatever happens inside, since
		// its helper returns nothing. Example: on API 21 with neither vendor flag present, both
		// helpers return false and 0 is returned.
		int result = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			SetStatusBarLightMode6_0(window, dark);
			result = 3;
		} else if (MIUISetStatusBarLightMode(window, dark)) {
			result = 1;
		} else if (FlymeSetStatusBarLightMode(window, dark)) {
			result = 2;
		}
		return result;
	}

	/**
	 * dip2px:将dp转换成px.
	 */
	public static int dip2px(int dp) {
		// Adding 0.5 before the int cast rounds to nearest; uses system display metrics, not the
		// view's context. Example: 50dp at density 2.75 gives 137.5 + 0.5 = 138.
		return (int) (dp * android.content.res.Resources.getSystem()
				.getDisplayMetrics().density + 0.5f);
	}

	/**
	 * getInternalDimensionSize:通过资源名获取系统dimen尺寸
	 * 
	 * @param key
	 *            状态栏高度的Dimen的Key值.
	 */
	private static int getInternalDimensionSize(Resources res, String key) {
		int result = 0;
		// Looks up the framework's own dimen by name; getIdentifier returns 0 when none exists,
		// and then 0 is returned without calling getDimensionPixelSize.
		int resourceId = res.getIdentifier(key, "dimen", "android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * getStatusBarHeight:获取状态栏高度.
	 * 
	 * @return 状态栏高度.
	 */
	public static int getStatusBarHeight() {
		// Result is in pixels, or 0 when the framework has no such dimen.
		return getInternalDimensionSize(android.content.res.Resources.getSystem(),
				STATUS_BAR_HEIGHT_RES_NAME);
	}

	/**
	 * Returns true unconditionally, like hasLollipop below.
	 */
	public static boolean hasKitKat() {
		return true;
	}

	public static boolean hasLollipop() {
		return true;
	}

	/**
	 * init:操作 1.初始化全局变量. 2调用需要计算状态栏高度的初始化方法. 3调用UI初始化方法.
	 */
	private void init(Context context) {
		// This width, captured once, is what onMeasure and onLayout use to place the right and
		// center regions, not the width the parent passes.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		if (mImmersive) {
			mStatusBarHeight = getStatusBarHeight();
		}
		// Pixel height without the status bar; setHeight replaces it later.
		mHeight = dip2px(DEFAULT_TITLE_BAR_HEIGHT);
		initView(context);
	}

	/**
	 * px2dip:将px转换成dp.
	 *
	 */
	public static int px2dip(float px) {
		// Inverse of dip2px with the same rounding. Example: 66px at density 2.75 gives 24 + 0.5,
		// cast to 24.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * type goes straight to setOrientation, so callers pass LinearLayout.VERTICAL to stack the
	 * subtitle or HORIZONTAL to place it beside the title.
	 */
	private void setTitle(CharSequence title, CharSequence subtitle, int type) {
		mCenterLayout.setOrientation(type);
		mCenterText.setText(title);
		mSubTitleText.setText(subtitle);
		mSubTitleText.setVisibility(View.VISIBLE);
	}

	public View addAction(final Action action) {
		// Appends at the end of the right row, after the three fixed icons added in initView.
		return addAction(action, mRightLayout.getChildCount());
	}

	public View addAction(final Action action, final int position) {
		// Each action wrapper gets wrap-content width and the right row's full height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View view = inflateAction(action);
		mRightLayout.addView(view, position, layoutParams);
		return view;
	}

	public void addActions(ActionList actionList) {
		int size = actionList.size();
		for (int i = 0; i < size; i++) {
			// Actions are appended in list order, each after the previous one.
			addAction(actionList.get(i));
		}
	}

	/**
	 * ActionList:创建 ActionBar类型，用于存放ActionBar中的按钮. <br/>
	 */
	@SuppressWarnings("serial")
	public static class ActionList extends LinkedList<Action> {
	}

	/**
	 * Action:抽象接口，用于处理ActionBar上按钮可执行的动作. <br/>
	 */
	public interface Action {
		/**
		 * Receives the clicked wrapper layout from onClick, not the inner text or image view.
		 */
		public void performAction(View view);

		/**
		 * Null or empty text means no text view is created.
		 */
		public String getText();

		/**
		 * A resource id above 0 adds an image; 0 or less means none.
		 */
		public int getDrawable();

		/**
		 * Expected to be type_lf or type_fl; other values leave the action's wrapper empty.
		 */
		public int getType();
	}

	/**
	 * ImageAction:ActionBar上按钮为图片时，继承此抽象类，实现perform方法，可执行某动作.
	 * 
	 */
	public static abstract class ImageAction implements Action {

		private int mDrawable;

		public ImageAction(int drawable) {
			mDrawable = drawable;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		@Override
		public String getText() {
			// No text, so inflateAction builds only the image.
			return null;
		}

		@Override
		public int getType() {
			return type_lf;
		}
	}

	/**
	 * TextAction:ActionBar上按钮为文字时，继承此抽象类，实现perform方法，可执行某动作.
	 * 
	 */
	public static abstract class TextAction implements Action {
		private final String mText;

		public TextAction(String text) {
			mText = text;
		}

		@Override
		public int getDrawable() {
			// 0 tells inflateAction to build no image.
			return 0;
		}

		@Override
		public String getText() {
			return mText;
		}

		@Override
		public int getType() {
			return type_lf;
		}
	}

	/**
	 * TextImageAction:ActionBar上按钮同时有文字和图片时，继承此抽象类，实现perform方法，可执行某动作.
	 * 
	 */
	public static abstract class TextImageAction implements Action {
		private String mText;
		private int mDrawable;
		private int mType;

		/**
		 * Type stays at its default 0, which is type_lf, image first.
		 */
		public TextImageAction(String text, int drawable) {
			mText = text;
			mDrawable = drawable;
		}

		public TextImageAction(String text, int drawable, int type) {
			mText = text;
			mDrawable = drawable;
			mType = type;
		}

		@Override
		public int getDrawable() {
			return mDrawable;
		}

		@Override
		public String getText() {
			return mText;
		}

		@Override
		public int getType() {
			return mType;
		}

		public void setDrawable(int drawable) {
			mDrawable = drawable;
		}

		public void setText(String text) {
			mText = text;
		}

		public void setType(int type) {
			mType = type;
		}
	}

	/**
	 * inflateAction:控制文字和图片按钮创建的view.
	 * 
	 * @param action
	 *            显示的按钮
	 */
	public View inflateAction(Action action) {
		// For a null action the wrapper is returned empty with a null tag, so onClick ignores taps
		// on it.
		LinearLayout actionLayout = new LinearLayout(getContext());
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionLayout.setGravity(Gravity.CENTER);
		if (action != null) {
			// Text is added only when non-empty, and an image only when the drawable id is above
			// 0. The fields then hold this action's views only.
			actionText = null;
			actionImage = null;
			if (!TextUtils.isEmpty(action.getText())) {
				actionText = new TextView(getContext());
				actionText.setGravity(Gravity.CENTER);
				actionText.setText(action.getText());
				// setTextSize with one argument uses sp units.
				actionText.setTextSize(CommonTitleBarDetail.DEFAULT_ACTION_TEXT_SIZE);
				if(mActionTextColor != 0){
					actionText.setTextColor(mActionTextColor);
				}
			}
			if (action.getDrawable() > 0) {
				actionImage = new ImageView(getContext());
				actionImage.setImageResource(action.getDrawable());
				// The image is fixed at 18dp square via the shared utility.
				actionImage.setLayoutParams(new LinearLayout.LayoutParams(CommonViewUtils.dip2px(getContext(), 18f), CommonViewUtils.dip2px(getContext(), 18f)));
			}
			switch (action.getType()) {
				case type_lf:

					if (actionImage != null) {
						actionLayout.addView(actionImage);
					}
					if (actionText != null) {
						// A 2dp left padding separates the text from the image before it.
						actionText.setPadding(CommonViewUtils.dip2px(getContext(), 2f), 0, 0, 0);
						actionLayout.addView(actionText);
					}
					break;
				case type_fl:
					if (actionText != null) {
						actionLayout.addView(actionText);
					}
					if (actionImage != null) {
						// Same 2dp gap, here on the image because it follows the text.
						actionImage.setPadding(CommonViewUtils.dip2px(getContext(), 2f), 0, 0, 0);
						actionLayout.addView(actionImage);
					}
					break;
			}
		}
		// The tag links the view back to its action: onClick reads it to call performAction, and
		// removeAction and getViewByAction match on it.
		actionLayout.setTag(action);
		actionLayout.setOnClickListener(this);
		return actionLayout;
	}

	/**
	 * removeAction:删除一个按钮.
	 * @param action
	 */
	public void removeAction(final Action action) {
		int childCount = mRightLayout.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View view = mRightLayout.getChildAt(i);
			if (view != null) {
				final Object tag = view.getTag();
				// Tags are compared with equals, so an Action that overrides equals can match a
				// different instance.
				if ((tag instanceof Action) && (tag.equals(action))) {
					mRightLayout.removeView(view);
				}
			}
		}
	}

	/**
	 * removeActionAt:根据索引，删除一个按钮.
	 * 
	 * @param position
	 *            按钮索引
	 */
	public void removeActionAt(int position) {
		// Positions count every child of the right row, including the three fixed icons at indexes
		// 0, 1 and 2.
		mRightLayout.removeViewAt(position);
	}

	/**
	 * removeAllActions:删除所有按钮.
	 */
	public void removeAllActions() {
		// Also removes the three fixed icons, not only added actions.
		mRightLayout.removeAllViews();
	}

	public View getViewByAction(Action action) {
		// Searches the whole bar for a view whose tag equals the action and returns null if none
		// matches.
		return findViewWithTag(action);
	}

	public void setTitle(CharSequence title) {
		// Null becomes empty so the toString calls below cannot fail.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		// Splits on the first newline, or failing that the first tab; a separator at index 0 is
		// ignored because both checks need an index above 0. Example: "Order\nPaid" shows "Order"
		// above "Paid", while "Order\tPaid" shows "Order" then "  Paid" on one row.
		int line = title.toString().indexOf("\n");
		int tabIndex = title.toString().indexOf("\t");
		if (line > 0) {
			setTitle(title.subSequence(0, line),
					title.subSequence(line + 1, title.length()),
					LinearLayout.VERTICAL);
		} else if (tabIndex > 0) {
			setTitle(title.subSequence(0, tabIndex), "  " + title.subSequence(tabIndex + 1, title.length()),
					LinearLayout.HORIZONTAL);
		} else {
			// With no separator the subtitle is set GONE so it takes no space.
			mCenterText.setText(title);
			mSubTitleText.setVisibility(View.GONE);
		}
	}

	public void setTitle(int resId) {
		CharSequence title = getResources().getString(resId);
		setTitle(title);
	}

	public void setTitleSize(float size) {
		mCenterText.setTextSize(size);
	}

	public void setSubTitleSize(float size) {
		mSubTitleText.setTextSize(size);
	}

	public void setTitleColor(int color) {
		mCenterText.setTextColor(color);
	}

	public void setSubTitleColor(int color) {
		mSubTitleText.setTextColor(color);
	}

	/**
	 * setImmersive:设置是否允许透明状态栏，并设置其所在的Window.
	 * 
	 * @param immersive
	 * @param window
	 */
	public void setImmersive(Window window, boolean immersive) {
		// Defaults lightmode to true, which asks for dark status bar icons.
		setImmersive(window, immersive, true);
	}
	
	public void setImmersive(Window window, boolean immersive, boolean lightmode) {
		// The offset is set first; any exception from the icon change is caught and printed, so
		// the offset stays applied.
		setImmersive(immersive);
		try {
			StatusBarLightMode(window, lightmode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDefaultTitleBarHeight() {
		// Result is in dp: the status bar height converted back from pixels plus 50. Example: 66px
		// at density 2.75 gives 24 + 50 = 74.
		return px2dip(mStatusBarHeight) + DEFAULT_TITLE_BAR_HEIGHT;
	}

	/**
	 * isImmersive:将Window设置为透明状态栏.
	 * 
	 * @param window
	 * @return 是否设置成功
	 */
	public boolean isImmersive(Window window) {
		// A null window returns false without touching anything.
		if (null == window) {
			return false;
		}
		if (hasKitKat() && !hasLollipop()) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else if (hasLollipop()) {
			// Clears the translucent flags, lays content out behind the status bar with stable
			// insets, and lets the window paint a transparent status bar background. It does not
			// change mStatusBarHeight; setImmersive does that.
			window.clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * setImmersive:设置是否允许透明状态栏.
	 * 
	 * @param immersive
	 */
	public void setImmersive(boolean immersive) {
		this.mImmersive = immersive;
		// false resets the offset to 0 so the bar is drawn from the top edge.
		mStatusBarHeight = immersive ? getStatusBarHeight() : 0;
	}

	@Override
	public void onClick(View v) {
		final Object tag = v.getTag();
		// Action wrappers are the only views given this listener; the instanceof check also
		// filters null tags.
		if (tag instanceof Action) {
			final Action actionBarAction = (Action) tag;
			actionBarAction.performAction(v);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// The left region starts at x 0 and the right region ends at mScreenWidth, both shifted
		// down by mStatusBarHeight.
		mLeftLayout.layout(0, mStatusBarHeight, mLeftLayout.getMeasuredWidth(),
				mLeftLayout.getMeasuredHeight() + mStatusBarHeight);
		mRightLayout.layout(mScreenWidth - mRightLayout.getMeasuredWidth(), mStatusBarHeight,
				mScreenWidth, mRightLayout.getMeasuredHeight() + mStatusBarHeight);
		// The center is inset on both sides by the wider side region, so the title stays centered
		// on screen. Example: screen 1080, left 200, right 150 gives a center from 200 to 880.
		if (mLeftLayout.getMeasuredWidth() > mRightLayout.getMeasuredWidth()) {
			mCenterLayout.layout(
					mLeftLayout.getMeasuredWidth(),
					mStatusBarHeight,	
					mScreenWidth
							- mLeftLayout.getMeasuredWidth(), 
							getMeasuredHeight());
		} else {
			mCenterLayout.layout(
					mRightLayout.getMeasuredWidth(),
					mStatusBarHeight,
					mScreenWidth
							- mRightLayout.getMeasuredWidth(), getMeasuredHeight());
		}
		// The divider sits on the bottom edge, its height taken from its own measurement, 1px by
		// default.
		mDividerView.layout(0, getMeasuredHeight() - mDividerView.getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		if (MeasureSpec.EXACTLY != MeasureSpec.getMode(heightMeasureSpec)) {
			// Without an exact parent height the bar is mHeight plus the status bar, and children
			// are measured against exactly mHeight. Example: mHeight 138 and status bar 66 give
			// 204.
			height = mHeight + mStatusBarHeight;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
		} else {
			// With an exact height the status bar is added on top of it, and children use the
			// parent's spec unchanged.
			height = MeasureSpec.getSize(heightMeasureSpec) + mStatusBarHeight;
		}
		measureChild(mLeftLayout, widthMeasureSpec, heightMeasureSpec);
		measureChild(mRightLayout, widthMeasureSpec, heightMeasureSpec);
		// Center width is the screen width minus twice the wider side, matching onLayout. Example:
		// 1080 minus 2 times 200 gives 680.
		if (mLeftLayout.getMeasuredWidth() > mRightLayout.getMeasuredWidth()) {
			mCenterLayout.measure(MeasureSpec.makeMeasureSpec(mScreenWidth
					- mLeftLayout.getMeasuredWidth()
					* 2, MeasureSpec.EXACTLY), heightMeasureSpec);
		} else {
			mCenterLayout.measure(MeasureSpec.makeMeasureSpec(mScreenWidth
					- mRightLayout.getMeasuredWidth() * 2,
					MeasureSpec.EXACTLY), heightMeasureSpec);
		}
		measureChild(mDividerView, widthMeasureSpec, heightMeasureSpec);
		// Width comes from the spec's size whatever its mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	/**
	 * 添加左边layout
	 *
	 */
	public void addLeftView() {
		// Image first, so the icon sits left of the text.
		mLeftLayout.addView(mLeftImage);
		mLeftLayout.addView(mLeftText);
		addView(mLeftLayout, layoutParams);
	};

	/**
	 * 加载标题
	 */
	public void addCenterView() {
		// Title then subtitle; the orientation set by setTitle decides whether they stack or sit
		// side by side.
		mCenterLayout.addView(mCenterText);
		mCenterLayout.addView(mSubTitleText);
		addView(mCenterLayout);
	};

	/**
	 * 加载右面的按钮
	 */
	public void addRightView() {
		// This order fixes the icons at right-row indexes 0, 1 and 2, ahead of any actions.
		mRightLayout.addView(mRightCollect);
		mRightLayout.addView(mRightService);
		mRightLayout.addView(mRightMore);
		addView(mRightLayout, layoutParams);
	}
	
	public void setCenterClickListener(OnClickListener listener){
		mCenterLayout.setOnClickListener(listener);
	}

	/**
	 * 对所有的ui进行初始化，并且进行布局分割
	 */
	public void initView(Context context) {
		// Runs once from init; calling it again would create and add a second set of regions.
		mLeftLayout = new LinearLayout(context);
		mLeftText = new TextView(context);
		mLeftImage = new ImageView(context);
		mCenterLayout = new LinearLayout(context);
		mRightCollect = new ImageView(context);
		mRightService = new ImageView(context);
		mRightMore = new ImageView(context);
		mRightLayout = new LinearLayout(context);
		mDividerView = new View(context);
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCenterLayout.setGravity(Gravity.CENTER);
		mCenterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// left
		{
			mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
			mLeftText.setTextSize(16);
			mLeftText.setSingleLine();
			mLeftText.setGravity(Gravity.CENTER_VERTICAL);
			// Padding in dp via dip2px: 10 on the left, 15 on the right.
			mLeftText.setPadding(dip2px(10), 0, dip2px(15), 0);
			mLeftText.setIncludeFontPadding(false);
			
			// Left icon is 44 by 22dp with a 10dp left margin, drawn from its start edge.
			LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(dip2px(44),dip2px(22));
			leftParam.setMargins(dip2px(10), 0, 0, 0);
			mLeftImage.setScaleType(ImageView.ScaleType.FIT_START);
			mLeftImage.setLayoutParams(leftParam);
		}
		// right
		{
			mRightLayout.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams collectParam = new LinearLayout.LayoutParams(dip2px(18),dip2px(18));
			collectParam.setMargins(dip2px(10), 0, dip2px(6), 0);
			mRightCollect.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mRightCollect.setLayoutParams(collectParam);
			mRightCollect.setVisibility(View.VISIBLE);
			mRightCollect.setImageResource(R.mipmap.rt_detail_collect);

			LinearLayout.LayoutParams serviceParam = new LinearLayout.LayoutParams(dip2px(18),dip2px(18));
			serviceParam.setMargins(dip2px(10), 0, dip2px(6), 0);
			mRightService.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mRightService.setLayoutParams(serviceParam);
			mRightService.setVisibility(View.VISIBLE);
			mRightService.setImageResource(R.mipmap.rt_img_herder_service);

			mRightMore.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Reuses collectParam, so this icon gets the same 18dp size and margins as the first.
			mRightMore.setLayoutParams(collectParam);
			mRightMore.setVisibility(View.VISIBLE);
			mRightMore.setImageResource(R.mipmap.rt_detail_more);

		}
		// center
		{
			mCenterText = new TextView(context);
			mSubTitleText = new TextView(context);
			mCenterText.setTextSize(CommonTitleBarDetail.DEFAULT_MAIN_TEXT_SIZE);
			// Both center lines are single line and end with an ellipsis when the center width is
			// too small.
			mCenterText.setSingleLine();
			mCenterText.setGravity(Gravity.CENTER);
			mCenterText.setEllipsize(TextUtils.TruncateAt.END);
			mSubTitleText.setTextSize(CommonTitleBarDetail.DEFAULT_SUB_TEXT_SIZE);
			mSubTitleText.setSingleLine();
			mSubTitleText.setGravity(Gravity.CENTER);
			mSubTitleText.setEllipsize(TextUtils.TruncateAt.END);
		}
		{
			// 15dp right padding keeps the last right icon off the screen edge.
			mRightLayout.setPadding(0, 0, dip2px(15), 0);
		}
		addLeftView();
		addCenterView();
		addRightView();
		// The divider is added last with a 1px height; setDividerHeight changes it later.
		addView(mDividerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setLeftVisible(boolean visible) {
		// Only the text is hidden; GONE lets the left region shrink while the icon stays.
		if (visible) {
			mLeftText.setVisibility(View.VISIBLE);
		} else {
			mLeftText.setVisibility(View.GONE);
		}
	}

	public void setLeftText(CharSequence text) {
		// Saved so setLeftStatus(true) can restore it.
		title = text;
		mLeftText.setText(text);
	}

	public void setLeftText(int text) {
		// The resource form does not update title, so setLeftStatus(true) restores the last
		// CharSequence set instead.
		mLeftText.setText(text);
	}

	public void setLeftTextSize(float size) {
		mLeftText.setTextSize(size);
	}

	public void setLeftTextColor(int color) {
		mLeftText.setTextColor(color);
	}

	/**
	 * 加载左边文字的颜色
	 */
	public void setLeftTextColorByDrawable(int colorRes) {
		// A colour state list lets the text colour follow view states such as pressed.
		ColorStateList csl = getContext().getResources()
					.getColorStateList(colorRes);
			if (csl != null) {
				mLeftText.setTextColor(csl);
			}
	}

	/**
	 * 加载左面图标
	 *
	 */
	public void setLeftImageResource(int resId) {
		// Stored for setLeftStatus(false), which draws it as a compound drawable on the text.
		this.resId = resId;
		if(mLeftImage != null){
			mLeftImage.setImageResource(resId);
		}
	}

	public void setLeftStatus(boolean isVisible){
		if(mLeftText == null){
			return;
		}
		// true shows the saved title and drops the compound drawable; false empties the text and
		// draws the saved resId at its left, where 0 means no drawable.
		if(isVisible){
			mLeftText.setText(title);
			mLeftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}else{
			mLeftText.setText("");
			mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}

	public void setTitleBackground(int resId){
		mCenterText.setBackgroundResource(resId);
	}

	public void setCustomTitle(View customCenterView){
		// Null restores the built-in title and removes any previous custom view.
		if(customCenterView == null){
			mCenterText.setVisibility(VISIBLE);
			if(mCustomCenterView != null){
				mCenterLayout.removeView(mCustomCenterView);
			}
			return;
		}
		// At most one custom view is kept: the previous one is removed before the new one is added
		// after the subtitle.
		if(mCustomCenterView != null){
			mCenterLayout.removeView(mCustomCenterView);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mCustomCenterView = customCenterView;
		mCenterLayout.addView(mCustomCenterView, lp);
		// Only the main title is hidden; the subtitle's visibility is left as it was.
		mCenterText.setVisibility(GONE);
	}

	public void setLeftClickListener(OnClickListener listener) {
		mLeftLayout.setOnClickListener(listener);
	}

	public void setRightClickListener(OnClickListener listener) {
		// Set on the right row container; action wrappers and icons with their own listeners take
		// taps inside their bounds.
		mRightLayout.setOnClickListener(listener);
		
	}
	public void setOnTitleClickListener(OnClickListener listener) {
		// Covers only the main title text, unlike setCenterClickListener, which covers the whole
		// center region.
		mCenterText.setOnClickListener(listener);
	}

	public void setDividerHeight(int height) {
		LayoutParams layoutParams = mDividerView.getLayoutParams();
		// Edits the divider's existing params; the next measure picks up the new height.
		layoutParams.height = height;
		mDividerView.setLayoutParams(layoutParams);
	}
	public void setDividerColor(int color) {
		mDividerView.setBackgroundColor(color);
	}
	public void setDivider(Drawable drawable) {
		mDividerView.setBackgroundDrawable(drawable);
	}

	public void setHeight(int height) {
		// Pixels, excluding the status bar; requestLayout reruns onMeasure so the new height
		// applies.
		this.mHeight = height;
		requestLayout();
	}

	public void setActionText(String text){
		// Empty text is ignored, and only the most recently inflated action's text changes.
		if(TextUtils.isEmpty(text)){
			return;
		}
		if (actionText != null){
			actionText.setText(text);
		}
	}

	public void setActionTextVisibility(int visibility){
		if (actionText == null){
			return;
		}
		actionText.setVisibility(visibility);
	}

	public void setActionTextColor(int color){
		// Saved so that actions inflated later get this colour too.
		mActionTextColor = color;
		if(actionText != null){
			actionText.setTextColor(color);
		}
	}

	public void setActionImageViewVisibility(int visibility){
		if (actionImage == null){
			return;
		}
		actionImage.setVisibility(visibility);
	}

	public int getActionCount() {
		// Counts the fixed icons too, so it is 3 while those are present and no action has been
		// added.
		return mRightLayout.getChildCount();
	}

	public void setRightCollectImageResource(int resourceId) {
		// A resource id of 0 or less hides the icon instead of changing its image.
		if(mRightCollect != null && resourceId > 0){
			mRightCollect.setImageResource(resourceId);
			mRightCollect.setVisibility(VISIBLE);
		}else {
			mRightCollect.setVisibility(GONE);
		}

	}

	public void setRightCollectOnClickListener(OnClickListener onClickListener) {
		mRightCollect.setOnClickListener(onClickListener);
	}

	public void setRightServiceOnClickListener(OnClickListener onClickListener) {
		mRightService.setOnClickListener(onClickListener);
	}

	public void setRightMoreOnClickListener(OnClickListener onClickListener) {
		mRightMore.setOnClickListener(onClickListener);
	}
}
