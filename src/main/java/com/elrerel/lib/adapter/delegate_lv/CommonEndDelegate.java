/*
 * Renders a CommonListEndBean as the end-of-list row. Any item of that type is claimed, and its
 * title is run through CommonTextUtils.convertString with the fixed text 已经到底啦 (already at the
 * bottom) and written into end_title.
 */
package com.elrerel.lib.adapter.delegate_lv;

import com.elrerel.lib.R;
import com.elrerel.lib.module.adapter.ViewHolder;
import com.elrerel.lib.module.adapter.base.ItemViewDelegate;
import com.elrerel.lib.module.bean.common.list.CommonListEndBean;
import com.elrerel.lib.module.utils.CommonTextUtils;

public class CommonEndDelegate implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.rt_common_layout_list_end;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof CommonListEndBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        CommonListEndBean bean = (CommonListEndBean) item;
        holder.setText(R.id.end_title, CommonTextUtils.convertString(bean.title, "已经到底啦"));
    }
}
