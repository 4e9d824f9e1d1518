/*
 * Base fragment that inflates its layout once and keeps it in rootView. Each time a view is
 * created it runs initData, initView and afterViewInit in that order. Subclasses supply the layout
 * and the init steps; fragmentSelected and fragmentReselected are empty hooks they may override.
 */
package com.elrerel.lib.module.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonViewUtils;

public abstract class CommonBaseFragment extends Fragment {

    public FragmentActivity _mActivity;
    public View rootView;

    public abstract int getLayout();

    public abstract void initData();

    public abstract void initView();

    public void afterViewInit(@Nullable Bundle savedInstanceState) {
    }

    public void fragmentReselected() {
    }

    public void fragmentSelected() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity is captured at attach time so subclasses can reach it through
        // _mActivity.
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time. Later calls return the same instance after
        // detaching it from its old parent, because a View can have only one parent and adding it
        // to the new container would otherwise throw.
        if (null == rootView) {
            rootView = inflater.inflate(getLayout(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, also when rootView is reused, so these steps must tolerate
        // running again on a view that is already set up.
        initData();
        initView();
        afterViewInit(savedInstanceState);
    }

    public void refreshStateBar(View topView) {
        // Skipped when the fragment has no activity; unlike the activity version, the dark-font
        // flag is always false.
        if (getActivity() != null) {
            boolean immersive = CommonNotificationBarUtil.getInstance().isImmersive(getActivity().getWindow());
            CommonNotificationBarUtil.getInstance().StatusBarLightMode(getActivity().getWindow(), false);
            if (topView != null) {
                ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
                layoutParams.height = CommonViewUtils.getStatusBarHeight();
                topView.setVisibility(immersive ? View.VISIBLE : View.GONE);
            }
        }
    }
}
