/*
 * Shows a four-tab screen of past tasks, each tab backed by its own fragment in one shared
 * container. createContentView inflates the layout and styles the tabs, then adds all four
 * fragments in one transaction with only the first visible. Switching tabs hides the current
 * fragment and shows the chosen one rather than replacing it, so each fragment keeps its state.
 * selectedTab, tabViews and fragments share one index order, 0 to 3, matching tabTitles and
 * tabIds. The indicator bar under the tabs is placed by translation computed from the first tab's
 * width.
 */
package com.dorridor.gysdk.ui.activity;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorridor.gysdk.R;

import java.util.ArrayList;

import app.base.TitleBarActivity;
import app.history.ApprovedFragment;
import app.history.AuditFragment;
import app.history.ListFragment;
import app.history.RejectedFragment;
import app.util.ThemeManager;

/**
 * 历史任务页面
 */
public class GYHistoryActivity extends TitleBarActivity {

    /**
     * Set to this in initPreContent and used as the Context for inflation, so initPreContent has
     * to run before createContentView.
     */
    public GYHistoryActivity activity;

    public LinearLayout historyLayout;
    public View tabIndicator;

    // 数据
    public final ArrayList<TextView> tabViews = new ArrayList<>(4);
    /**
     * Indexes line up with tabIds, tabViews and fragments; a new tab has to be added to all of
     * them in the same position.
     */
    public static final String[] tabTitles = {"全部", "待审核", "已通过", "未通过"};
    public static final int[] tabIds = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
    public final ArrayList<Fragment> fragments = new ArrayList<>(4);
    public ListFragment listFragment;
    public AuditFragment auditFragment;
    public ApprovedFragment approvedFragment;
    public RejectedFragment rejectedFragment;
    /**
     * Also the index into fragments of the one currently shown, which onTabSelected hides on the
     * next switch.
     */
    public int selectedTab = 0; // 当前选中的标签 (0, 1, 2, 3)

    @Override
    public final void initPreContent() {
        activity = this;
    }

    @Override
    public final View createContentView(RelativeLayout container) {
        titleBar.setTitle("参与过的");

        // initTabs reads historyLayout, so inflation has to come first.
        historyLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.gy_activity_history, container, false);

        initTabs();

        listFragment = new ListFragment();
        auditFragment = new AuditFragment();
        approvedFragment = new ApprovedFragment();
        rejectedFragment = new RejectedFragment();

        fragments.add(listFragment);
        fragments.add(auditFragment);
        fragments.add(approvedFragment);
        fragments.add(rejectedFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tags history_0 to history_3 let a restored copy be found and removed before the new
        // instance is added.
        for (int i = 0; i < fragments.size(); i++) {
            // After a recreation the fragment manager has restored the old set: it is replaced.
            Fragment restored = fragmentManager.findFragmentByTag("history_" + i);
            if (restored != null) {
                transaction.remove(restored);
            }
            transaction.add(R.id.fragment_container, fragments.get(i), "history_" + i);
            // Only index 0 stays visible, matching the initial selectedTab of 0.
            if (i != 0) {
                transaction.hide(fragments.get(i));
            }
        }
        // commitAllowingStateLoss lets the commit run even after state has been saved, at the cost
        // of the change possibly not being restored.
        transaction.commitAllowingStateLoss();

        return historyLayout;
    }

    // 初始化Tab
    public final void initTabs() {
        ThemeManager tm = ThemeManager.getInstance();
        tabIndicator = historyLayout.findViewById(R.id.tab_indicator);
        tabIndicator.setBackgroundColor(tm.background);
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            TextView tabView = historyLayout.findViewById(tabIds[i]);
            tabView.setText(tabTitles[i]);
            tabView.setOnClickListener(v -> onTabSelected(index, v));
            tabViews.add(tabView);
        }
        updateTabStyles(0);
        // Posted because widths are still zero before layout, and moveIndicator returns early
        // without positioning when the tab width is 0.
        tabIndicator.post(() -> {
            moveIndicator(0, false);
        });
    }

    public final void updateTabStyles(int selectedIndex) {
        ThemeManager tm = ThemeManager.getInstance();
        int textPrimaryColor = tm.textPrimary;
        int textSecondaryColor = tm.textSecondary;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setTextColor(i == selectedIndex ? textPrimaryColor : textSecondaryColor);
            tab.setTypeface(Typeface.DEFAULT, i == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public final void moveIndicator(int targetIndex, boolean animate) {
        if (tabIndicator == null || tabViews.isEmpty()) {
            return;
        }
        // All tabs are taken to be equally wide, so the first tab's width is the step between
        // positions.
        float tabWidth = tabViews.get(0).getWidth();
        if (tabWidth <= 0) {
            return;
        }
        float indicatorWidth = tabIndicator.getWidth();
        // Centers the indicator under the target tab. Example: tabWidth 270, indicatorWidth 60,
        // index 2 gives 270*2 + (270-60)/2 = 540 + 105 = 645.
        float targetX = tabWidth * targetIndex + (tabWidth - indicatorWidth) / 2f;
        if (animate) {
            // Starts from the bar's current translation, not from the old tab's computed position.
            ValueAnimator animator = ValueAnimator.ofFloat(tabIndicator.getTranslationX(), targetX);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> {
                tabIndicator.setTranslationX((float) animation.getAnimatedValue());
            });
            animator.start();
        } else {
            tabIndicator.setTranslationX(targetX);
        }
    }

    public final void onTabSelected(int index, View view) {
        // Tapping the already selected tab does nothing, so the same fragment is never hidden and
        // shown at once.
        if (index == selectedTab) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragments.get(selectedTab));
        transaction.show(fragments.get(index));
        transaction.commitAllowingStateLoss();
        // Updated only after the transaction has used the old value to hide the previous fragment.
        selectedTab = index;
        updateTabStyles(selectedTab);
        moveIndicator(selectedTab, true);
    }
}
