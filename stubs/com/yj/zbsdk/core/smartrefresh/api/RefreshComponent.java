/* Stand-in for the renamed SmartRefreshLayout copy (com.yj.zbsdk.core.smartrefresh) that InternalAbstract implements; no registry serves it. */
package com.yj.zbsdk.core.smartrefresh.api;

import android.view.View;

import com.yj.zbsdk.core.smartrefresh.constant.RefreshState;
import com.yj.zbsdk.core.smartrefresh.constant.SpinnerStyle;

/** A header or footer that a refresh layout drives through these callbacks. */
public interface RefreshComponent {

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void attachKernel(RefreshKernel kernel, int height, int extendHeight);

    void onReleaseAction(boolean isDragging, float percent, int offset, int height, int extendHeight);

    void onPullingProgress(float progress, int offset, int height);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
