/*
 * Renders a CommonListEmptyBean as the empty-state row of a multi-type list adapter. isForViewType
 * claims the row by item type alone. convert fills the tip text, paints the row background and
 * hosts the bean's optional bottom view. The context kept from construction is used only to
 * resolve the transparent color.
 */
package com.elrerel.lib.adapter.delegate_lv;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrerel.lib.R;
import com.elrerel.lib.module.adapter.ViewHolder;
import com.elrerel.lib.module.adapter.base.ItemViewDelegate;
import com.elrerel.lib.module.bean.common.list.CommonListEmptyBean;
import com.elrerel.lib.module.utils.CommonTextUtils;

/**
 * 页面为空
 */
public class CommonEmptyDelegate implements ItemViewDelegate<Object> {

    private Context mContext;

    public CommonEmptyDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.rt_common_layout_list_empty;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof CommonListEmptyBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        CommonListEmptyBean bean = (CommonListEmptyBean) item;
        TextView tvEmptyTip = holder.getView(R.id.empty_tip_tv);
        tvEmptyTip.setText(CommonTextUtils.convertString(bean.title, "暂无数据"));

        // A non-empty backgroundColor goes to Color.parseColor, so it must be in a form that
        // method reads, such as #RRGGBB; otherwise it throws IllegalArgumentException. A null or
        // empty value resets the row to transparent, so a reused row does not keep the color of
        // its previous bean.
        if (!TextUtils.isEmpty(bean.backgroundColor)) {
            holder.getConvertView().setBackgroundColor(Color.parseColor(bean.backgroundColor));
        } else {
            holder.getConvertView()
                    .setBackgroundColor(
                            ContextCompat.getColor(mContext, android.R.color.transparent));
        }

        LinearLayout llBottomLayout = holder.getView(R.id.bottom_layout);
        // Clearing first keeps a reused row from stacking the previous bean's bottom view beside
        // the new one.
        llBottomLayout.removeAllViews();
        View bottomView = bean.bottomView;
        if (bottomView != null) {
            llBottomLayout.addView(bottomView);
        }
    }
}
