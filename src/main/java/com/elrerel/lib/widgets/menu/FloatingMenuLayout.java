/*
 * Shows a list of floating buttons, each row drawn by a FloatingMenuView, and opens a button's
 * scheme URL when its row is tapped. initData creates listData and an adapter over it, initView
 * attaches that adapter, and renderView replaces the rows. The owner calls destroy to stop the
 * rows' countdown timers.
 */
package com.elrerel.lib.widgets.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elrerel.lib.R;
import com.elrerel.lib.module.adapter.MultiItemTypeAdapter;
import com.elrerel.lib.module.adapter.ViewHolder;
import com.elrerel.lib.module.adapter.base.ItemViewDelegate;
import com.elrerel.lib.module.bean.home.FloatingButton;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;
import com.elrerel.lib.widgets.scrollview.UnScrollableListView;

import java.util.ArrayList;
import java.util.List;

public class FloatingMenuLayout  extends BaseFrameLayout<List<FloatingButton>> {

    private UnScrollableListView menuListView;
    private MultiItemTypeAdapter multiItemTypeAdapter;
    private List<FloatingButton> listData;

    public FloatingMenuLayout(Context context) {
        super(context);
    }

    public FloatingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_floating_menu;
    }

    @Override
    public void initData(AttributeSet attrs) {
        listData=new ArrayList<>();

        // One row layout for every entry, since isForViewType always returns true.
        ItemViewDelegate itemViewDelegate = new ItemViewDelegate<FloatingButton>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.rt_layout_floating_menu_item;
            }

            @Override
            public boolean isForViewType(FloatingButton item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, final FloatingButton floatingButton, int position) {
                FloatingMenuView floatingMenuView = holder.getView(R.id.floatingMenuView);
                // renderView cancels any timer this view already runs before starting a new one,
                // so binding the same view again leaves only one timer.
                floatingMenuView.renderView(floatingButton);
                floatingMenuView.setOnClickListener(v -> {
                    // The URL comes from the button captured for this row at bind time.
                    CommonSchemeUtil.getInstance().initData(getContext(),floatingButton.schemeUrl).schemeProcessing();
                });
            }
        };

        multiItemTypeAdapter = new MultiItemTypeAdapter<>(getContext(), listData);
        multiItemTypeAdapter.addItemViewDelegate(itemViewDelegate);
    }

    @Override
    public void initView() {
        menuListView = findViewById(R.id.menuListView);
        menuListView.setAdapter(multiItemTypeAdapter);
    }

    @Override
    public void renderView(List<FloatingButton> floatingButtons) {
        super.renderView(floatingButtons);
        // A null list keeps the current rows; an empty list clears them.
        if(floatingButtons!=null){
            listData.clear();
            listData.addAll(floatingButtons);
            multiItemTypeAdapter.notifyDataSetChanged();
        }
    }

    public void destroy() {
        // Stops the timer of each FloatingMenuView row on screen.
        for (int i = 0; i < menuListView.getChildCount(); i++) {
             View view = menuListView.getChildAt(i);
             if(view instanceof FloatingMenuView){
                 ((FloatingMenuView) view).destroy();
             }
        }
    }
}
