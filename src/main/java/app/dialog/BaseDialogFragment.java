/*
 * Template for dialog fragments. onCreateView inflates the subclass's layout and hands the root to
 * bindViews, and onStart sizes and positions the dialog window from overridable hooks. By default
 * the window is 80% of the screen width, wraps its content height, is centered with 50% dimming,
 * and has no custom animation. show is final and drops the request when the fragment manager has
 * already saved its state.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
    public View contentView;
    /* 布局资源 */

    public abstract int getLayoutRes();

    /* 子类 binding */
    public abstract void bindViews(View root);

    public int computeWidth() {
        // On a 1080 px wide display this gives 864 px.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.8); //屏幕80%宽
    }

    public float getDimAmount() {
        return  0.5f; //背景遮罩,默认透明度50%
    }

    public int getWindowAnimations() {
        return 0; //无动画
    }

    public int getGravity() {
        return  Gravity.CENTER; //居中显示
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = computeWidth();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = getGravity();
            lp.dimAmount = getDimAmount();
            // A value of 0 leaves the window's default animations in place.
            if (getWindowAnimations() != 0) {
                window.setWindowAnimations(getWindowAnimations());
            }
            window.setAttributes(lp);
        }
        // Cancelability is set to true on every start.
        setCancelable(true);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs before the inflated view is attached to the dialog's window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The view is kept in contentView and passed to bindViews before it is returned.
        contentView = inflater.inflate(getLayoutRes(), container, false);
        bindViews(contentView);
        return contentView;
    }

    // 状态已保存时不再显示
    @Override
    public final void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing after state is saved would throw IllegalStateException. Here the dialog is
        // simply not shown.
        if (manager.isStateSaved()) return;
        super.show(manager, tag);
    }
}
