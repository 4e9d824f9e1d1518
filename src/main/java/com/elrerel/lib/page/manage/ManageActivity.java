/*
 * Builds a titled page with a tab strip over a pager of task-management lists, one tab per entry
 * in the configured manage tab list. beforeViewInit builds the titles and fragments and wraps them
 * in the pager adapter. initView then styles the title bar and header with the theme colour and
 * binds the tab strip to the pager, so the adapter must exist before initView runs. The tab whose
 * channel is mine_wait_submit gets a ManageSubmitFragment, and every other tab gets a
 * ManageOtherFragment for its own channel.
 */
package com.elrerel.lib.page.manage;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elrerel.lib.R;
import com.elrerel.lib.module.base.CommonBaseActivity;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.base.CommonFragmentPagerAdapter;
import com.elrerel.lib.module.bean.config.ManageTabInfo;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.utils.CommonNotificationBarUtil;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.widgets.RTPageHeaderBgView;
import com.elrerel.lib.widgets.tablayout.TabSlidingLayout;
import com.elrerel.lib.widgets.tablayout.bean.TabEntity;
import com.elrerel.lib.widgets.tablayout.listener.TabOnSelectListener;
import com.elrerel.lib.widgets.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class ManageActivity extends CommonBaseActivity {
    private CommonFragmentPagerAdapter commonFragmentPagerAdapter;
    private List<String> tabTitleList;

    @Override
    public int getLayout() {
        return R.layout.rt_activity_manage;
    }

    @Override
    public void beforeViewInit(Bundle savedInstanceState) {
        super.beforeViewInit(savedInstanceState);
        tabTitleList = new ArrayList<>();
        List<CommonBaseFragment> fragments = new ArrayList<>();
        ArrayList<TabEntity> tabEntityList = new ArrayList<>();
        List<ManageTabInfo> manageTabInfoList = ElreRelPageConfig.getManageTabList();
        if (manageTabInfoList != null && !manageTabInfoList.isEmpty()) {
            for (ManageTabInfo manageTabInfo : manageTabInfoList) {
                tabTitleList.add(manageTabInfo.getTitle());
                tabEntityList.add(new TabEntity(manageTabInfo.getTitle(), 0, 0));
                CommonBaseFragment fragment;
                // With the literal on the left, a null channel falls through to the else branch
                // instead of throwing.
                if ("mine_wait_submit".equals(manageTabInfo.getChannel())) {
                    fragment = ManageSubmitFragment.newInstance();
                } else {
                    fragment = ManageOtherFragment.newInstance(manageTabInfo.getChannel());
                }
                fragments.add(fragment);
            }
        }
        // Pages belong to this activity, so they go to its support fragment manager.
        FragmentManager fragmentManager = getSupportFragmentManager();
        commonFragmentPagerAdapter = new CommonFragmentPagerAdapter(fragmentManager,
                fragments, tabTitleList);
    }

    @Override
    public void initView() {
        CommonTitleBar titleBar = this.findViewById(R.id.rt_title_bar);
        // Immersive mode follows the current window state from CommonNotificationBarUtil.
        titleBar.setImmersive(this.getWindow(), CommonNotificationBarUtil.getInstance().isImmersive(this.getWindow()), false);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.c_transparent));// 状态栏背景颜色设置
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitle(this.getTitle());
        titleBar.setLeftImageResource(R.mipmap.rt_img_back_arrow_write);
        // The back arrow simply finishes the activity.
        titleBar.setLeftClickListener(v -> this.finish());

        RTPageHeaderBgView headView = this.findViewById(R.id.page_header_view);
        headView.setBackGroundColor(CommonThemeUtils.getThemeColorStr());

        TabSlidingLayout tabLayout = this.findViewById(R.id.manage_ts_layout);
        tabLayout.setTextSelectColor(CommonThemeUtils.getThemeColor());
        tabLayout.setIndicatorColor(CommonThemeUtils.getThemeColor());
        ViewPager viewPager = this.findViewById(R.id.view_pager);
        viewPager.setAdapter(commonFragmentPagerAdapter);
        // Keeps one page on each side of the current one alive, so switching to a neighbouring tab
        // does not rebuild its list.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setOnTabSelectListener(new TabOnSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The titles are passed in the same order as the fragments, so each tab matches its page.
        tabLayout.setViewPager(viewPager, tabTitleList.toArray(new String[tabTitleList.size()]));
    }


}
