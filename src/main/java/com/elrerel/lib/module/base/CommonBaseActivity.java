/*
 * Base activity that fixes the lifecycle order for its subclasses. In onCreate it reads an entry
 * animation type, locks the screen to portrait and sets the layout from getLayout(), then calls
 * beforeViewInit, initView and afterViewInit in that order. The animation type read at creation is
 * kept in show_type, and finish() reuses it so the exit animation matches the entry. Activity
 * results go to every fragment in the fragment tree. A denied phone-state permission sends the
 * user to a settings page, and the keyboard is closed whenever the activity pauses.
 */
package com.elrerel.lib.module.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrerel.lib.module.utils.CommonAnimUtil;
import com.elrerel.lib.module.utils.CommonInputUtils;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonViewUtils;
import com.elrerel.lib.module.utils.PermissionHelper;
import com.elrerel.lib.module.utils.PermissionPageManagement;

import java.util.List;

public abstract class CommonBaseActivity extends FragmentActivity {

    // 记录进入动画类型
    private String show_type;

    // activity进入动画
    private void beginAnimation() {
        // The show_type extra is used first; the query parameter of the data Uri is read only when
        // the extra is missing or empty, so a deep link can choose the animation too.
        Intent intent = getIntent();
        if (intent != null) {
            show_type = intent.getStringExtra("show_type");
            if (TextUtils.isEmpty(show_type)) {
                Uri data = intent.getData();
                if (data != null) {
                    show_type = data.getQueryParameter("show_type");
                }
            }
        }

        // show_type can still be null here, when the Intent is null or neither source has a value.
        CommonAnimUtil.getInstance().beginAnimation(this, show_type);
    }

    // activity结束动画
    private void endAnimation() {
        CommonAnimUtil.getInstance().endAnimation(this, show_type);
    }

    @Override
    public void finish() {
        // super.finish() runs first, and the exit animation is applied afterwards using the
        // show_type captured in onCreate.
        super.finish();
        endAnimation();
    }

    // 具体Activity加载布局文件逻辑，必须实现
    public abstract int getLayout();

    // 布局初始化之前执行
    public void beforeViewInit(@Nullable Bundle savedInstanceState) {
    }

    // 具体Activity实例化View，必须实现
    public abstract void initView();

    // 布局初始化之后执行逻辑
    public void afterViewInit(@Nullable Bundle savedInstanceState) {
    }

    // 兼容Fragment回调问题
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // 主 Fragment 的 onActivityResult
        fragment.onActivityResult(requestCode, resultCode, data);

        // 遍历子 Fragment
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        // A fragment gets the result before its children, depth first, with the same requestCode,
        // so every fragment in the tree sees every result and must filter on requestCode itself.
        for (Fragment childFragment : childFragments) {
            if (childFragment != null) {
                // 递归调用处理子 Fragment 的 onActivityResult
                handleResult(childFragment, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The top-level fragments of the support manager are the roots of the walk; null entries
        // are skipped here and in handleResult.
        FragmentManager fragmentManager = getSupportFragmentManager();

        // 遍历 Activity 中的所有 Fragment
        for (int index = 0; index < fragmentManager.getFragments().size(); index++) {
            Fragment mainFragment = fragmentManager.getFragments().get(index);
            if (mainFragment != null) {
                handleResult(mainFragment, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // beginAnimation and the orientation request both run before super.onCreate, and this
        // override always forces portrait for every subclass.
        beginAnimation();
        //设置屏幕不随着横竖屏幕的变化而改变
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The layout is set before beforeViewInit, so that hook can already find views; initView
        // and then afterViewInit follow.
        setContentView(getLayout());
        beforeViewInit(savedInstanceState);
        initView();
        afterViewInit(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard each time the activity leaves the foreground.
        CommonInputUtils.closeKeyboard(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The parent hands the results of its fragments' requests on to them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked: for RC_READ_PHONE_STATE with grantResults
        // {PERMISSION_DENIED} the user is sent to the settings page, while a null or empty array
        // does nothing.
        if (requestCode == PermissionHelper.RC_READ_PHONE_STATE) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionPageManagement.goToSetting(this);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshStateBar(View topView) {
        // Uses the default of darkFont false.
        refreshStateBar(topView, false);
    }

    public void refreshStateBar(View topView, boolean darkFont) {
        // topView works as a spacer: its height is set to the status bar height, and it is shown
        // only when the window is immersive, otherwise hidden with GONE.
        boolean immersive = CommonNotificationBarUtil.getInstance().isImmersive(getWindow());
        CommonNotificationBarUtil.getInstance().StatusBarLightMode(getWindow(), darkFont);
        if (topView != null) {
            ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
            layoutParams.height = CommonViewUtils.getStatusBarHeight();
            topView.setVisibility(immersive ? View.VISIBLE : View.GONE);
        }
    }
}
