// Stand-in for hongyang's baseAdapter (com.zhy.adapter.abslistview.base.ItemViewDelegate): one row
// type of a ListView adapter.
package com.elrerel.lib.module.adapter.base;

import com.elrerel.lib.module.adapter.ViewHolder;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
