/*
 * Shows a filter panel that loads filter groups from the server, lists each group with a grid of
 * toggle buttons, and records the picks in a working map. On commit, the picks are rebuilt into
 * paramsMap as group type → list of sub-types, and then the commit listener is called. resetParams
 * goes the other way: it rebuilds the working picks from paramsMap, which drops any toggles that
 * were not committed. initView uses the adapter and map that initData creates, so initData must
 * run first.
 */
package com.elrerel.lib.widgets.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.adapter.MultiItemTypeAdapter;
import com.elrerel.lib.module.adapter.ViewHolder;
import com.elrerel.lib.module.adapter.base.ItemViewDelegate;
import com.elrerel.lib.module.bean.common.CommonButtonBean;
import com.elrerel.lib.module.bean.filter.FilterData;
import com.elrerel.lib.module.bean.filter.FilterItem;
import com.elrerel.lib.module.constans.CommonApiConstant;
import com.elrerel.lib.module.request.CommonHttpUtils;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.xutils.common.CommonCallBack;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.scrollview.UnScrollableGridView;
import com.elrerel.lib.widgets.scrollview.UnScrollableListView;
import com.elrerel.lib.widgets.text.CommonRadioTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameFilterLayout extends BaseFrameLayout {

    /**
     * Backing list of the outer adapter. It is changed in place, because the adapter holds this
     * same list instance.
     */
    private List<Object> menuList;
    private MultiItemTypeAdapter multiItemTypeAdapter;
    /**
     * Uncommitted picks. Each key is the group type joined directly to the sub-type, and the value
     * is the sub-type alone. Whether a key is present decides whether a button is drawn as
     * selected.
     */
    private Map<String, String> tempCheckedMap;//临时数据
    private OnClickListener commitClickListener;
    private ImageView img_close;

    public GameFilterLayout(Context context) {
        super(context);
    }

    public GameFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void requestData() {
        CommonHttpUtils.post().setUrl(CommonApiConstant.API_HOME_FILTER())
                .execute(new CommonCallBack<FilterData>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);

                    }

                    @Override
                    public void onSuccess(FilterData result) {
                        super.onSuccess(result);
                        // Replaces the whole list only when menus arrived. A response without data
                        // leaves the current groups on screen.
                        if (result.data != null && result.data.menus != null) {
                            menuList.clear();
                            menuList.addAll(result.data.menus);
                            multiItemTypeAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_game_filter;
    }

    @Override
    public void initData(AttributeSet attrs) {
        menuList = new ArrayList<>();
        tempCheckedMap = new HashMap<>();
        multiItemTypeAdapter = new MultiItemTypeAdapter<>(getContext(), menuList);
        // The single delegate accepts every item, so each entry in menuList is handled as a
        // FilterItem.
        multiItemTypeAdapter.addItemViewDelegate(new ItemViewDelegate<FilterItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.rt_game_filter_item;
            }

            @Override
            public boolean isForViewType(FilterItem item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final FilterItem filterItem, int position) {

                TextView title_tv = holder.getView(R.id.title_tv);
                UnScrollableGridView gv_menu = holder.getView(R.id.gv_menu);

                //set title
                CommonTextUtils.loadHtml(filterItem.title, title_tv);

                // A group with no buttons gets an empty list stored back on the item, so the inner
                // adapter always has a list to hold.
                if (filterItem.filterButton == null) {
                    filterItem.filterButton = new ArrayList<>();
                }

                //设置adapter
                final MultiItemTypeAdapter menuAdapter = new MultiItemTypeAdapter<>(getContext(), filterItem.filterButton);
                // A new inner adapter is built on every bind of a group row. It re-renders only
                // that group's grid.
                menuAdapter.addItemViewDelegate(new ItemViewDelegate<CommonButtonBean>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.rt_game_filter_item_sub;
                    }

                    @Override
                    public boolean isForViewType(CommonButtonBean item, int position) {
                        return true;
                    }

                    @Override
                    public void convert(final ViewHolder holder, final CommonButtonBean commonButtonBean, int position) {
                        CommonRadioTextView btnView = holder.getView(R.id.filter_btn);
                        btnView.setText(commonButtonBean.title);
                        // The selected look uses the theme color for both background arguments
                        // with white text. Otherwise the button uses the space color with the main
                        // text color.
                        if (tempCheckedMap.containsKey(filterItem.type + commonButtonBean.subType)) {
                            btnView.refreshBackground(CommonThemeUtils.getThemeColor(), CommonThemeUtils.getThemeColor());
                            btnView.setTextColor(ContextCompat.getColor(getContext(), R.color.c_write));
                        } else {
                            btnView.refreshBackground(ContextCompat.getColor(getContext(), R.color.c_space), ContextCompat.getColor(getContext(), R.color.c_space));
                            btnView.setTextColor(ContextCompat.getColor(getContext(), R.color.c_text_main));
                        }
                        // Toggles the pick in the working map only. paramsMap is untouched until
                        // commit, and then just this group's grid is redrawn.
                        btnView.setOnClickListener(view -> {
                            if (tempCheckedMap.containsKey(filterItem.type + commonButtonBean.subType)) {
                                tempCheckedMap.remove(filterItem.type + commonButtonBean.subType);
                            } else {
                                tempCheckedMap.put(filterItem.type + commonButtonBean.subType, commonButtonBean.subType);
                            }
                            menuAdapter.notifyDataSetChanged();
                        });
                    }
                });
                gv_menu.setAdapter(menuAdapter);
            }
        });
    }

    @Override
    public void initView() {
        img_close = findViewById(R.id.img_close);

        UnScrollableListView list_view = findViewById(R.id.list_view);
        list_view.setAdapter(multiItemTypeAdapter);

        TextView resetButton = findViewById(R.id.resetButton);
        CommonRadioTextView commitButton = findViewById(R.id.commitButton);
        commitButton.renderBackgroundColor(CommonThemeUtils.getThemeColor());

        //重置按钮点击监听
        resetButton.setOnClickListener(view -> {
            // Reset clears only the working picks and redraws. paramsMap keeps its last committed
            // values until the next commit.
            if (tempCheckedMap != null) {
                tempCheckedMap.clear();
            }
            if (multiItemTypeAdapter != null) {
                multiItemTypeAdapter.notifyDataSetChanged();
            }
        });

        //提交按钮点击监听
        commitButton.setOnClickListener(view -> {
            // Cleared first so that sub-types deselected since the last commit do not linger.
            paramsMap.clear();
            for (Map.Entry<String, String> entry : tempCheckedMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Cutting the value text off the end of the key recovers the group type, so "sort1"
                // with value "1" becomes "sort", and the result is paramsMap "sort" → ["1"].
                key = key.substring(0, key.length() - value.length());
                // Collects several picks of one group into one list. For example, keys "sort1" and
                // "sort2" both reduce to "sort" and give "sort" → ["1","2"].
                Object values = paramsMap.get(key);
                List<String> tempList;
                if (values != null) {
                    tempList = (List<String>) values;
                    tempList.add(value);
                } else {
                    tempList = new ArrayList<>();
                    tempList.add(value);
                    paramsMap.put(key, tempList);
                }
            }
            // Called only after paramsMap is fully rebuilt, so the listener can read the new
            // selections.
            if (commitClickListener != null) {
                commitClickListener.onClick(view);
            }
        });

        // The request starts after the list has its adapter. When the reply arrives,
        // notifyDataSetChanged redraws the attached list.
        requestData();
    }

    /**
     * Reverses the commit step. For example, paramsMap "sort" → ["1"] puts "sort1" → "1" into the
     * working map, so the panel again shows the committed state. Entries whose value is not a List
     * are skipped.
     */
    public void resetParams() {
        tempCheckedMap.clear();
        Set<?> set = paramsMap.keySet();
        for (Object type : set) {
            Object values = paramsMap.get(type);

            if (values != null && values instanceof List) {
                for (String subType : ((List<String>) values)) {
                    tempCheckedMap.put(type + subType, subType);
                }
            }
        }

        if (multiItemTypeAdapter != null) {
            multiItemTypeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Has effect only after initView has found img_close. Earlier calls are silently ignored.
     */
    public void setCloseClickListener(OnClickListener listener) {
        if (img_close != null) {
            img_close.setOnClickListener(listener);
        }
    }

    /**
     * Stored rather than attached, because the commit button's own listener must first build
     * paramsMap and then pass the click on.
     */
    public void setCommitClickListener(OnClickListener l) {
        commitClickListener = l;
    }

}
