/*
 * Shows a list of TaskInfoDesc entries as tiles, each with content, unit and description text, and
 * opens the entry's scheme URL when a tile is tapped. renderView rebuilds all tiles from the list;
 * a null list or a missing container leaves the current tiles untouched.
 */
package com.elrerel.lib.widgets.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.bean.detail.TaskInfoDesc;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.CommonThemeUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.BaseFrameLayout;

import java.util.List;

public class DetailTaskDescLayout extends BaseFrameLayout<List<TaskInfoDesc>> {

    private LinearLayout containerLayout;

    public DetailTaskDescLayout(Context context) {
        super(context);
    }

    public DetailTaskDescLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTaskDescLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.rt_layout_detail_desc;
    }

    @Override
    public void initData(AttributeSet attrs) {
        // The container is looked up here rather than in initView, and renderView checks it for
        // null before use.
        containerLayout=findViewById(R.id.containerLayout);
    }

    @Override
    public void initView() {

    }

    @Override
    public void renderView(List<TaskInfoDesc> value) {
        super.renderView(value);
        if(null!=containerLayout&&null!=value){
            // An empty list clears every tile and adds none.
            containerLayout.removeAllViews();
            // One params object is shared by all tiles: full width, wrapped height and weight 1,
            // so in a weighted container each tile gets an equal share of the spare space.
            LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
            for (TaskInfoDesc info:value) {
                // Inflating with no parent drops the item root's layout params, and tileParams
                // replaces them.
                View child = View.inflate(getContext(), R.layout.rt_layout_detail_desc_item, null);
                TextView contentTv=child.findViewById(R.id.contentTv);
                TextView unitTv=child.findViewById(R.id.unitTv);
                TextView descTv=child.findViewById(R.id.descTv);
                // Content and description are drawn in the theme color string; the unit keeps its
                // default styling.
                CommonTextUtils.loadHtml(info.getContent(),contentTv, CommonThemeUtils.getThemeColorStr());
                CommonTextUtils.loadHtml(info.getUnit(),unitTv);
                CommonTextUtils.loadHtml(info.getDesc(),descTv, CommonThemeUtils.getThemeColorStr());
                // The lambda captures this loop's info, so each tile opens its own scheme URL.
                child.setOnClickListener(v -> CommonSchemeUtil.getInstance().initData(getContext(),info.getSchemeUrl()).schemeProcessing());
                containerLayout.addView(child,tileParams);
            }
        }
    }

}
