/*
 * Drives RefreshFooterWrapper and RefreshHeaderWrapper under Robolectric with recording components
 * and with plain views. Recorder logs every state change, pulling offset and finish call into a
 * list, so the expected strings show exactly which calls a wrapper forwarded and with which
 * states. The test covers three cases in turn: a component of the matching kind, a component of
 * the other kind (flipped, with its states mapped), and a plain view whose LayoutParams decide
 * background painting, the finish delay and the spinner style. The same RefreshLayout instance is
 * passed to every call.
 */
package com.yj.zbsdk.core.smartrefresh.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yj.zbsdk.core.smartrefresh.SmartRefreshLayout;
import com.yj.zbsdk.core.smartrefresh.api.RefreshComponent;
import com.yj.zbsdk.core.smartrefresh.api.RefreshFooter;
import com.yj.zbsdk.core.smartrefresh.api.RefreshHeader;
import com.yj.zbsdk.core.smartrefresh.api.RefreshKernel;
import com.yj.zbsdk.core.smartrefresh.api.RefreshLayout;
import com.yj.zbsdk.core.smartrefresh.constant.RefreshState;
import com.yj.zbsdk.core.smartrefresh.constant.SpinnerStyle;
import com.yj.zbsdk.core.smartrefresh.impl.RefreshFooterWrapper;
import com.yj.zbsdk.core.smartrefresh.impl.RefreshHeaderWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InternalAbstractTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An empty anonymous RefreshLayout is enough because the recorders never read the layout they
     * are passed.
     */
    private final RefreshLayout layout = new RefreshLayout() { };

    @Test
    public void wrapperForwardsToItsComponentElseFallsBackOnTheViewsParams() {
        Footer footer = new Footer(context);
        RefreshFooterWrapper wrapper = new RefreshFooterWrapper(footer);

        // A MatchLayout footer inside the footer wrapper is drawn as it is; calls reach it, states unchanged.
        assertEquals(1f, footer.getScaleY(), 0f);
        wrapper.onStateChanged(layout, RefreshState.PullUpToLoad, RefreshState.Loading);
        wrapper.onStateChanged(layout, RefreshState.None, RefreshState.ReleaseToRefresh);
        // Only the offset is logged, so the entry "pulling 10" shows the call got through with its
        // second argument in place.
        wrapper.onPullingProgress(0.5f, 10, 20);
        // 250 is the Recorder's own onFinish answer, so the wrapper returns what its component
        // returns rather than a value of its own.
        assertEquals(250, wrapper.onFinish(layout, true));
        assertEquals(SpinnerStyle.MatchLayout, wrapper.getSpinnerStyle());
        assertTrue(wrapper.isSupportHorizontalDrag());
        assertEquals(footer, wrapper.getView());
        // Log order matches call order; getSpinnerStyle, isSupportHorizontalDrag and getView leave
        // no entry because Recorder does not log them.
        assertEquals("[PullUpToLoad>Loading, None>ReleaseToRefresh, pulling 10, finish true]",
                footer.calls.toString());

        // A MatchLayout header used as footer is flipped and gets the footer states as header states;
        // a footer used as header likewise gets the header states as footer states.
        Header usedAsFooter = new Header(context);
        // A freshly built View has scaleY 1, and the check right after construction expects -1, so
        // wrapping alone does the flip, before any call.
        RefreshFooterWrapper footerWrapper = new RefreshFooterWrapper(usedAsFooter);
        assertEquals(-1f, usedAsFooter.getScaleY(), 0f);
        footerWrapper.onStateChanged(layout, RefreshState.PullUpToLoad, RefreshState.Loading);
        footerWrapper.onStateChanged(layout, RefreshState.None, RefreshState.ReleaseToRefresh);
        // PullUpToLoad>Loading arrives as PullDownToRefresh>Refreshing, while a state that is
        // already a header state, such as ReleaseToRefresh, passes through unchanged.
        assertEquals("[PullDownToRefresh>Refreshing, None>ReleaseToRefresh]", usedAsFooter.calls.toString());
        Footer usedAsHeader = new Footer(context);
        // Refreshing>RefreshFinish is expected to arrive as Loading>LoadFinish, the mirror of the
        // mapping above.
        new RefreshHeaderWrapper(usedAsHeader).onStateChanged(layout, RefreshState.Refreshing, RefreshState.RefreshFinish);
        assertEquals(-1f, usedAsHeader.getScaleY(), 0f);
        assertEquals("[Loading>LoadFinish]", usedAsHeader.calls.toString());

        // A plain view: nothing to forward to, the kernel paints the background its params ask for.
        View plain = new View(context);
        // SmartRefreshLayout.LayoutParams carries backgroundColor and spinnerStyle; the wrapper
        // reads them from the view's params, and the same params object is changed again further
        // down.
        SmartRefreshLayout.LayoutParams params = new SmartRefreshLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.backgroundColor = 0xFF336699;
        plain.setLayoutParams(params);
        RefreshHeaderWrapper header = new RefreshHeaderWrapper(plain);
        List<Object> painted = new ArrayList<>();
        // A lambda implements RefreshKernel here, so that interface has a single abstract method
        // with two parameters. The lambda records both arguments and returns null; 100 and 50 are
        // the height and extendHeight, which this check ignores.
        header.attachKernel((component, color) -> {
            painted.add(component);
            painted.add(color);
            return null;
        }, 100, 50);
        // The kernel is expected to receive the wrapper itself, not the plain view, together with
        // the exact ARGB value set in params.
        assertEquals(List.of(header, 0xFF336699), painted);
        // With no component to forward to, onFinish returns 0 rather than a recorder's 250, and
        // horizontal drag is refused.
        assertEquals(0, header.onFinish(layout, false));
        assertFalse(header.isSupportHorizontalDrag());

        // Spinner style: the params' style, else Scale for a 0 or MATCH_PARENT height, else Translate;
        // the first answer is kept.
        params.spinnerStyle = SpinnerStyle.MatchLayout;
        // params is still the instance attached to plain, so setting spinnerStyle after the
        // wrapper was built counts, because this is the wrapper's first style query.
        assertEquals(SpinnerStyle.MatchLayout, header.getSpinnerStyle());
        // Width does not decide the style in these cases: a height of 0 gives Scale with a
        // MATCH_PARENT width, and a MATCH_PARENT height gives Scale with a width of 0.
        assertEquals(SpinnerStyle.Scale, styleOf(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)));
        assertEquals(SpinnerStyle.Scale, styleOf(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)));
        // WRAP_CONTENT is neither 0 nor MATCH_PARENT, so it falls through to Translate.
        assertEquals(SpinnerStyle.Translate, styleOf(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)));
        View changed = new View(context);
        changed.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // cached first sees height 0 and answers Scale. Its params are then replaced with height
        // 40, which on its own would give Translate, yet it still answers Scale.
        RefreshHeaderWrapper cached = new RefreshHeaderWrapper(changed);
        assertEquals(SpinnerStyle.Scale, cached.getSpinnerStyle());
        changed.setLayoutParams(new ViewGroup.LayoutParams(0, 40));
        assertEquals(SpinnerStyle.Scale, cached.getSpinnerStyle());
    }

    /**
     * Wraps a throwaway view carrying params and asks for its style once, so each result is a
     * wrapper's first answer with nothing stored from an earlier call.
     */
    private SpinnerStyle styleOf(ViewGroup.LayoutParams params) {
        View view = new View(context);
        view.setLayoutParams(params);
        return new RefreshHeaderWrapper(view).getSpinnerStyle();
    }

    /** A footer that records what reaches it. */
    static class Footer extends Recorder implements RefreshFooter {
        Footer(Context context) {
            super(context);
        }
    }

    /** A header that records what reaches it. */
    static class Header extends Recorder implements RefreshHeader {
        Header(Context context) {
            super(context);
        }
    }

    /** A MatchLayout component that records what reaches it. */
    abstract static class Recorder extends View implements RefreshComponent {
        /**
         * Each logged call appends one entry: oldState>newState, "pulling" plus the offset, or
         * "finish" plus success. The test compares the list's toString, so entry order and wording
         * must stay exactly as built here.
         */
        final List<String> calls = new ArrayList<>();

        Recorder(Context context) {
            super(context);
        }

        @Override public View getView() { return this; }
        /**
         * Fixed to MatchLayout; the flip and pass-through checks above rely on every recorder
         * reporting this style.
         */
        @Override public SpinnerStyle getSpinnerStyle() { return SpinnerStyle.MatchLayout; }
        @Override public void setPrimaryColors(int... colors) { }
        @Override public void attachKernel(RefreshKernel kernel, int height, int extendHeight) { }
        @Override public void onReleaseAction(boolean dragging, float percent, int offset, int height, int extendHeight) { }
        @Override public void onPullingProgress(float progress, int offset, int height) { calls.add("pulling " + offset); }
        @Override public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) { }
        @Override public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) { }
        /**
         * Returns 250 so a wrapper that forwards onFinish can be told apart from the plain-view
         * case, which gives 0.
         */
        @Override public int onFinish(RefreshLayout refreshLayout, boolean success) { calls.add("finish " + success); return 250; }
        @Override public boolean isSupportHorizontalDrag() { return true; }
        @Override public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            calls.add(oldState + ">" + newState);
        }
    }
}
