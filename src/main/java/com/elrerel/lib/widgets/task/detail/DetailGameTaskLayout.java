/*
 * A row of tabs built from a list of DetailGameTab, with one fragment per tab shown in a container
 * below the row. Picking a tab stores selectedIndex, recolours the tabs and, in one transaction,
 * hides every fragment in the activity's fragment manager and then adds or shows the chosen tab's
 * fragment. Fragments are created lazily and cached by tab position in tempFragmentMap, so going
 * back to a tab shows the same instance. The host context must be a FragmentActivity, because
 * initData casts it.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.bean.detail.DetailGameTab;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.task.detail.fragment.DetailGameTaskFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailGameTaskLayout extends BaseFrameLayout<List<DetailGameTab>> {

    private LinearLayout dgt_tab_layout;
    /**
     * One shared params object with zero width and weight 1, so all tabs split the row evenly.
     */
    private ViewGroup.LayoutParams tabLayoutParams;
    private FragmentManager fragmentManager;
    /**
     * Kept across renderView calls, so a re-render keeps the earlier selection when that position
     * still exists.
     */
    private int selectedIndex = 0;

    /**
     * Keyed by tab position, not by tab type; entries are never removed in this class.
     */
    private Map<Integer, CommonBaseFragment> tempFragmentMap;

    public DetailGameTaskLayout(Context context) {
        super(context);
    }

    public DetailGameTaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailGameTaskLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides every fragment the activity's manager holds, not only those created here, before the
     * selected one is shown.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        for (Fragment fragment : fragmentManager.getFragments())
            fragmentTransaction.hide(fragment);
    }

    /**
     * Recolours the existing tab views in place instead of inflating them again; only the selected
     * position starts a fragment transaction.
     */
    private void refreshTabLayout() {
        int count = dgt_tab_layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View layout = dgt_tab_layout.getChildAt(i);
            TextView tv_title = layout.findViewById(R.id.dgt_tv_title);
            TextView tv_subtitle = layout.findViewById(R.id.dgt_tv_subtitle);
            View view_cursor = layout.findViewById(R.id.dgt_view_cursor);
            // The selected tab uses the theme colour string, all others the fixed dark grey.
            tv_title.setTextColor(Color.parseColor(selectedIndex == i ? CommonThemeUtils.getThemeColorStr() : "#333333"));
            tv_subtitle.setTextColor(Color.parseColor(selectedIndex == i ? CommonThemeUtils.getThemeColorStr() : "#333333"));
            view_cursor.setVisibility(selectedIndex == i ? VISIBLE : INVISIBLE);

            if (selectedIndex == i) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideFragment(fragmentTransaction);
                switchFragment(fragmentTransaction);
            }
        }
    }

    private void switchFragment(FragmentTransaction fragmentTransaction) {
        // On the first visit to a position the fragment is made from that tab's type in tempData,
        // the list last given to renderView, added to the container and cached; later visits only
        // show it.
        CommonBaseFragment fragment = tempFragmentMap.get(selectedIndex);

        if (fragment == null) {
            fragment = DetailGameTaskFragment.newInstance(tempData.get(selectedIndex).getType());
            fragmentTransaction.add(R.id.dgt_tab_container, fragment);
            tempFragmentMap.put(selectedIndex, fragment);
        } else {
            fragmentTransaction.show(fragment);
        }

        // Commits the transaction passed in, so every caller must begin a new transaction for each
        // switch.
        fragmentTransaction.commit();
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_game_task;
    }

    @Override
    public void initData(AttributeSet attributeSet) {
        tabLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Throws ClassCastException when the view's context is not a FragmentActivity.
        fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        tempFragmentMap = new HashMap<>();
    }

    @Override
    public void initView() {
        dgt_tab_layout = findViewById(R.id.dgt_tab_layout);
        LinearLayout dgt_tab_container = findViewById(R.id.dgt_tab_container);
        ImageView dgt_iv_tip = findViewById(R.id.dgt_iv_tip);
        dgt_iv_tip.setColorFilter(CommonThemeUtils.getThemeColor());

        // Starts hidden until a non-empty list is rendered.
        renderView(null);
    }

    @Override
    public void renderView(List<DetailGameTab> dataBean) {
        super.renderView(dataBean);

        if (dataBean == null || dataBean.isEmpty()) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);

        // Old tab views are removed first so repeated renders do not append duplicate tabs.
        dgt_tab_layout.removeAllViews();
        int size = dataBean.size();
        for (int i = 0; i < size; i++) {
            DetailGameTab detailGameTab = dataBean.get(i);

            View layout = View.inflate(getContext(), R.layout.rt_layout_detail_game_task_tabitem, null);
            TextView tv_title = layout.findViewById(R.id.dgt_tv_title);
            TextView tv_subtitle = layout.findViewById(R.id.dgt_tv_subtitle);
            View view_cursor = layout.findViewById(R.id.dgt_view_cursor);
            tv_title.setTextColor(Color.parseColor(selectedIndex == i ? CommonThemeUtils.getThemeColorStr() : "#333333"));
            tv_subtitle.setTextColor(Color.parseColor(selectedIndex == i ? CommonThemeUtils.getThemeColorStr() : "#333333"));
            view_cursor.setBackgroundColor(CommonThemeUtils.getThemeColor());
            view_cursor.setVisibility(selectedIndex == i ? VISIBLE : INVISIBLE);

            CommonTextUtils.loadHtml(detailGameTab.getTitle(), tv_title);
            CommonTextUtils.loadHtml(detailGameTab.getSubtitle(), tv_subtitle);
            final int index = i;
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the index captured for this tab, not the loop variable, which Java
                    // would not allow here.
                    selectedIndex = index;
                    refreshTabLayout();
                }
            });

            dgt_tab_layout.addView(layout, tabLayoutParams);

            // Shows the selected tab's fragment during rendering; if selectedIndex is not below
            // the new list's size, no tab is highlighted and no fragment is switched.
            if (selectedIndex == i) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                hideFragment(fragmentTransaction);
                switchFragment(fragmentTransaction);
            }
        }
    }
}
