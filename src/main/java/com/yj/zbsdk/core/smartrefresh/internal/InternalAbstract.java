/*
 * Wraps a plain View or another RefreshComponent in a RelativeLayout so it can act as a refresh
 * header or footer, forwarding each RefreshComponent callback to the wrapped component. A call is
 * skipped when there is no wrapped component or when the wrapper wraps itself. When a header is
 * wrapped as a footer, or a footer as a header, the constructor flips a MatchLayout view
 * vertically. In the same cases onStateChanged maps states to the wrapped component's own kind.
 * Without a wrapped component, the spinner style is derived from the inner view's layout params
 * and cached, and attachKernel requests a background draw from those params.
 */
package com.yj.zbsdk.core.smartrefresh.internal;

import com.yj.zbsdk.core.smartrefresh.api.RefreshFooter;
import com.yj.zbsdk.core.smartrefresh.api.RefreshHeader;
import com.yj.zbsdk.core.smartrefresh.api.RefreshComponent;
import com.yj.zbsdk.core.smartrefresh.api.RefreshKernel;
import com.yj.zbsdk.core.smartrefresh.api.RefreshLayout;
import com.yj.zbsdk.core.smartrefresh.constant.RefreshState;
import com.yj.zbsdk.core.smartrefresh.constant.SpinnerStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout;
import com.yj.zbsdk.core.smartrefresh.impl.RefreshFooterWrapper;
import com.yj.zbsdk.core.smartrefresh.impl.RefreshHeaderWrapper;

/**
 * 包裹一个 View 或刷新组件，把 RefreshComponent 的各个回调转发给被包裹的组件
 */
public abstract class InternalAbstract extends RelativeLayout implements RefreshComponent {

    /**
     * Returned by getView; when null the wrapper itself is the view.
     */
    public View innerView;
    /**
     * Target of every forwarded callback; null or this means nothing is forwarded.
     */
    public RefreshComponent wrappedComponent;
    /**
     * Cached style; once set, getSpinnerStyle returns it before consulting anything else.
     */
    public SpinnerStyle spinnerStyle;

    public InternalAbstract(View wrapped) {
        // A view that implements RefreshComponent is also used as the wrapped component; a plain
        // view gets a null component.
        this(wrapped, wrapped instanceof RefreshComponent ? (RefreshComponent) wrapped : null);
    }

    public InternalAbstract(View wrapped, RefreshComponent refreshComponent) {
        // The context comes from the wrapped view, so wrapped must be non-null.
        super(wrapped.getContext(), null, 0);
        innerView = wrapped;
        wrappedComponent = refreshComponent;
        // Only a header used as footer (inside RefreshFooterWrapper) or a footer used as header
        // (inside RefreshHeaderWrapper) gets flipped, and only when its style is MatchLayout. A
        // null component fails the instanceof checks, so no flip is attempted.
        if ((this instanceof RefreshFooterWrapper) && (refreshComponent instanceof RefreshHeader) && refreshComponent.getSpinnerStyle() == SpinnerStyle.MatchLayout) {
            refreshComponent.getView().setScaleY(-1f);//MatchLayout 样式时上下翻转被包裹的视图
        } else if ((this instanceof RefreshHeaderWrapper) && (wrappedComponent instanceof RefreshFooter) && refreshComponent.getSpinnerStyle() == SpinnerStyle.MatchLayout) {
            refreshComponent.getView().setScaleY(-1f);//MatchLayout 样式时上下翻转被包裹的视图
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Also equal to any other RefreshComponent exposing the same view, so a wrapper and the
        // component it wraps compare equal.
        return super.equals(obj) || obj instanceof RefreshComponent
                && getView() == ((RefreshComponent) obj).getView();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        RefreshComponent component = wrappedComponent;
        // The component != this guard keeps a wrapper that wraps itself from calling back into
        // itself without end.
        if (component != null && component != this) {
            if (this instanceof RefreshFooterWrapper && component instanceof RefreshHeader) {
                // A header used as footer gets the footer states as their header counterparts
                // (toHeader). All other states reach it unchanged. The branch below does the same
                // for a footer used as header with toFooter.
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof RefreshHeaderWrapper && component instanceof RefreshFooter) {
                if (oldState.isHeader) {
                    oldState = oldState.toFooter();
                }
                if (newState.isHeader) {
                    newState = newState.toFooter();
                }
            }
            // Forwards the possibly remapped states; states of the component's own kind pass
            // through unchanged.
            if (wrappedComponent != null) {
                wrappedComponent.onStateChanged(refreshLayout, oldState, newState);
            }
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return wrappedComponent != null
                && wrappedComponent != this
                && wrappedComponent.isSupportHorizontalDrag();
    }

    @Override
    public void onPullingProgress(float progress, int offset, int bottomHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onPullingProgress(progress, offset, bottomHeight);
        }
    }

    @Override
    public void onReleaseAction(boolean isDragging, float percent, int offset, int bottomHeight, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onReleaseAction(isDragging, percent, offset, bottomHeight, extendHeight);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onStartAnimator(refreshLayout, headerHeight, extendHeight);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int headerHeight, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onReleased(refreshLayout, headerHeight, extendHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.onFinish(refreshLayout, success);
        }
        // With nothing to delegate to, 0 is returned.
        return 0;
    }

    @Override
    public void attachKernel(RefreshKernel kernel, int height, int extendHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.attachKernel(kernel, height, extendHeight);
        } else if (innerView != null) {//不能强制一定要设置 LayoutParams 所以要检查是否存在
            ViewGroup.LayoutParams params = innerView.getLayoutParams();
            // Only SmartRefreshLayout.LayoutParams carry a backgroundColor; other params request
            // no background drawing.
            if (params instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundFor(this, ((SmartRefreshLayout.LayoutParams) params).backgroundColor);
            }
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.setPrimaryColors(colors);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Lookup order is the cached style, then the wrapped component's style (not cached), then
        // the inner view's layout params.
        if (spinnerStyle != null) {
            return spinnerStyle;
        } else if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.getSpinnerStyle();
        }
        if (innerView != null) {
            ViewGroup.LayoutParams params = innerView.getLayoutParams();
            if (params instanceof SmartRefreshLayout.LayoutParams) {
                // The params' style is cached even when null; a null style falls through to the
                // height checks below.
                SpinnerStyle style = spinnerStyle = ((SmartRefreshLayout.LayoutParams) params).spinnerStyle;
                if (style != null) {
                    return style;
                }
            }
            if (params != null) {
                // A height of 0 or MATCH_PARENT yields Scale, while a fixed height such as 200 px
                // falls through to Translate.
                if (params.height == 0 || params.height == LayoutParams.MATCH_PARENT) {
                    return spinnerStyle = SpinnerStyle.Scale;
                }
            }
        }
        // Translate is the default and is cached too, so later calls skip the layout-param checks.
        return spinnerStyle = SpinnerStyle.Translate;
    }

    @Override
    public View getView() {
        return innerView == null ? this : innerView;
    }




    /**
     * Inflation constructor; it leaves innerView and wrappedComponent null, so getView returns
     * this and no callback is forwarded.
     */
    public InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
