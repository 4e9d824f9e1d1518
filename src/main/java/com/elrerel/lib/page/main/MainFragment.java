/*
 * Builds the home screen: a menu grid, a tab strip over a pager of TaskListFragment pages (one per
 * configured game tab, keyed by its channel), floating buttons, a bottom try-play card and a
 * bottom-sheet game filter. initData must run before initView, because it creates the adapters and
 * the fragment list that initView attaches to the views. afterViewInit fetches the menu and the
 * floating/card data. The floating/card data is fetched again on every onResume, and on
 * FinishTaskEvent or ApplyTaskEvent from the bus while the user-visible hint is set. Committing
 * the filter refreshes the task-list pages, and getFilterData exposes the filter's current
 * key-value parameters.
 */
package com.elrerel.lib.page.main;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.elrerel.lib.R;
import com.elrerel.lib.adapter.home.HomeMenuAdapter;
import com.elrerel.lib.module.base.CommonBaseFragment;
import com.elrerel.lib.module.base.CommonFragmentPagerAdapter;
import com.elrerel.lib.module.bean.config.GameTabInfo;
import com.elrerel.lib.module.bean.home.FloatingData;
import com.elrerel.lib.module.bean.home.FloatingInfo;
import com.elrerel.lib.module.bean.home.HomeData;
import com.elrerel.lib.module.bus.Bus;
import com.elrerel.lib.module.bus.annotation.BusReceiver;
import com.elrerel.lib.module.bus.event.EventClazz;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.constans.ElreRelPageConfig;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.page.detail.DownloadTaskManager;
import com.elrerel.lib.page.task.TaskListFragment;
import com.elrerel.lib.widgets.dialog.BottomLayoutDialog;
import com.elrerel.lib.widgets.menu.FloatingMenuLayout;
import com.elrerel.lib.widgets.menu.GameFilterLayout;
import com.elrerel.lib.widgets.scrollview.UnScrollableGridView;
import com.elrerel.lib.widgets.tablayout.TabSlidingLayout;
import com.elrerel.lib.widgets.tablayout.listener.TabOnSelectListener;
import com.elrerel.lib.widgets.task.TryPlayLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainFragment extends CommonBaseFragment {
    /**
     * Pager pages in the same order as tabTitleList, so a list index equals a tab position;
     * selectedFragment and reselectedFragment rely on this.
     */
    private List<CommonBaseFragment> mFragments;
    private CommonFragmentPagerAdapter fragmentPagerAdapter;
    private List<String> tabTitleList;

    private FloatingMenuLayout floatingMenuLayout;
    private TryPlayLayout tryPlayLayout;

    private HomeMenuAdapter homeMenuAdapter;
    /**
     * The adapter is built over this exact instance, so requestHome clears and refills it in place
     * rather than assigning a new list.
     */
    private List<Object> homeMenuList;

    /**
     * Bottom sheet whose content is gameFilterLayout; it is created in initView and opened from
     * the filter_layout view.
     */
    private BottomLayoutDialog actionSheetDialog;
    private GameFilterLayout gameFilterLayout;

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Drops overlapping requestHomeSundry calls, for example onResume firing while the
     * afterViewInit request is still pending. It is cleared in the success, error and finish
     * callbacks.
     */
    private boolean homeSundryRequesting;

    /**
     * Applies a filter commit to every task-list page. A visible page reloads at once with
     * requestData(true, true). Hidden pages are only flagged with setVisibleRefresh(true) instead
     * of issuing a request now.
     */
    private void refreshSubPages() {
        if (mFragments != null) {
            for (CommonBaseFragment fragment : mFragments) {
                if (fragment instanceof TaskListFragment) {
                    if (fragment.isVisible()) {
                        ((TaskListFragment) fragment).requestData(true, true);
                    } else {
                        ((TaskListFragment) fragment).setVisibleRefresh(true);
                    }
                }
            }
        }
    }

    /**
     * Replaces the config-seeded menu with the server's menus. If data or menus is null, the
     * seeded entries stay. Only onSuccess is overridden here.
     */
    private void requestHome() {
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_HOME_MENU())
                .execute(new CommonCallBack<HomeData>() {
                    @Override
                    public void onSuccess(HomeData homeData) {
                        super.onSuccess(homeData);
                        if (homeData.data != null && homeData.data.menus != null) {
                            homeMenuList.clear();
                            homeMenuList.addAll(homeData.data.menus);
                            homeMenuAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Fetches floating buttons and the bottom card with source homepage_recommend. The in-flight
     * flag makes repeated triggers collapse into one request.
     */
    private void requestHomeSundry() {
        if (homeSundryRequesting) return;
        homeSundryRequesting = true;
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_HOME_SUNDRY())
                .addBodyParameter("source", "homepage_recommend")
                .execute(new CommonCallBack<FloatingData>() {
                    @Override
                    public void onSuccess(FloatingData floatingData) {
                        super.onSuccess(floatingData);
                        homeSundryRequesting = false;
                        if (floatingData.data != null) {
                            FloatingInfo floatingInfo = floatingData.data;
                            // Both layouts are null-checked because onDestroy nulls them, and a
                            // response can arrive after that.
                            if (floatingMenuLayout != null) {
                                floatingMenuLayout.renderView(floatingInfo.floatingButtons);
                            }
                            if (tryPlayLayout != null) {
                                tryPlayLayout.renderView(floatingData.data.bottomCardInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        super.onError(throwable, isOnCallback);
                        homeSundryRequesting = false;
                    }

                    // Resetting here as well covers any completion path that reaches neither
                    // onSuccess nor onError.
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        homeSundryRequesting = false;
                    }
                });
    }

    /**
     * The index must lie in 0..size-1; with 3 tabs, positions -1 and 3 are ignored.
     * selectedFragment uses the same check.
     */
    private void reselectedFragment(int position) {
        if (this.mFragments != null && position >= 0 && position <= this.mFragments.size() - 1) {
            this.mFragments.get(position).fragmentReselected();
        }
    }

    private void selectedFragment(int position) {
        if (this.mFragments != null && position >= 0 && position <= this.mFragments.size() - 1) {
            this.mFragments.get(position).fragmentSelected();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.rt_fragment_main;
    }

    @Override
    public void initData() {
        // Needed for the FinishTaskEvent and ApplyTaskEvent receivers. onDestroy unregisters.
        Bus.getDefault().register(this);
        // Seeding from local config lets the grid show entries before requestHome returns.
        homeMenuList = new ArrayList<>();
        homeMenuList.addAll(ElreRelPageConfig.getAppMenuList());
        homeMenuAdapter = new HomeMenuAdapter(_mActivity, homeMenuList);
        tabTitleList = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Adds one title and one TaskListFragment per configured tab, in config order. A null or
        // empty config leaves the pager and the tab strip empty.
        List<GameTabInfo> gameTabInfoList = ElreRelPageConfig.getHomeGameTabList();
        if (gameTabInfoList != null && !gameTabInfoList.isEmpty()) {
            for (GameTabInfo gameTabInfo : gameTabInfoList) {
                tabTitleList.add(gameTabInfo.getTitle());
                CommonBaseFragment fragment = TaskListFragment.newInstance(gameTabInfo.getChannel());
                mFragments.add(fragment);
            }
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        fragmentPagerAdapter = new CommonFragmentPagerAdapter(this.getChildFragmentManager(),
                this.mFragments, tabTitleList);
    }

    @Override
    public void initView() {
        UnScrollableGridView gv_menu = this.rootView.findViewById(R.id.gv_menu);
        gv_menu.setAdapter(homeMenuAdapter);

        // 切换tab栏
        TabSlidingLayout tabLayout = this.rootView.findViewById(R.id.app_tsl_layout);
        tabLayout.setTextSelectColor(CommonThemeUtils.getThemeColor());
        tabLayout.setIndicatorColor(CommonThemeUtils.getThemeColor());
        ViewPager viewPager = this.rootView.findViewById(R.id.app_vp_container);
        viewPager.setAdapter(this.fragmentPagerAdapter);
        viewPager.setOffscreenPageLimit(0);

        floatingMenuLayout = this.rootView.findViewById(R.id.floatingMenuLayout);
        tryPlayLayout = this.rootView.findViewById(R.id.tryPlayLayout);

        // Forwards tab taps to the page at the same index, so that page gets fragmentSelected or
        // fragmentReselected.
        tabLayout.setOnTabSelectListener(new TabOnSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectedFragment(position);
            }

            @Override
            public void onTabReselect(int position) {
                reselectedFragment(position);
            }
        });
        // The titles array keeps the order of mFragments, so tab index and page index stay
        // aligned.
        tabLayout.setViewPager(viewPager, tabTitleList.toArray(new String[tabTitleList.size()]));

        // Close and commit both dismiss the sheet; only commit refreshes the pages.
        gameFilterLayout = new GameFilterLayout(getContext());
        gameFilterLayout.setCloseClickListener(v -> {
            if (actionSheetDialog != null) {
                actionSheetDialog.dismiss();
            }
        });
        gameFilterLayout.setCommitClickListener(v -> {
            if (actionSheetDialog != null) {
                actionSheetDialog.dismiss();
            }
            refreshSubPages();
        });
        // requireNonNull throws if the fragment has no context at this point.
        actionSheetDialog = new BottomLayoutDialog(Objects.requireNonNull(getContext()));
        actionSheetDialog.setIsShowSoftInput(true);
        actionSheetDialog.builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setContentView(gameFilterLayout);

        // Calls resetParams on every opening, before the sheet is shown.
        this.rootView.findViewById(R.id.filter_layout).setOnClickListener(v -> {
            gameFilterLayout.resetParams();
            if (actionSheetDialog != null) {
                actionSheetDialog.show();
            }
        });

    }

    @Override
    public void afterViewInit(Bundle savedInstanceState) {
        super.afterViewInit(savedInstanceState);
        requestHome();
        requestHomeSundry();
    }

    /**
     * Returns null before initView has created the filter layout.
     */
    public Map getFilterData() {
        if (gameFilterLayout != null) {
            return gameFilterLayout.getParamsKeyValue();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadTaskManager.checkAndFinishDownloadTask(getContext());
        // The in-flight guard drops this call if an earlier request is still pending.
        requestHomeSundry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData.
        Bus.getDefault().unregister(this);
        // Destroying and nulling both layouts makes a late requestHomeSundry response skip
        // rendering.
        if (this.floatingMenuLayout != null) {
            this.floatingMenuLayout.destroy();
            this.floatingMenuLayout = null;
        }
        if (tryPlayLayout != null) {
            tryPlayLayout.destroy();
            tryPlayLayout = null;
        }
    }

    /**
     * Events that arrive while the user-visible hint is unset are ignored; the next onResume
     * fetches again.
     */
    @BusReceiver
    public void onEvent(EventClazz.FinishTaskEvent event) {
        if (getUserVisibleHint()) {
            requestHomeSundry();
        }
    }

    @BusReceiver
    public void onEvent(EventClazz.ApplyTaskEvent event) {
        if (getUserVisibleHint()) {
            requestHomeSundry();
        }
    }
}
