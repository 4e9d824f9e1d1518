// Stand-in for hongyang's baseAdapter (com.zhy.adapter.recyclerview.base.ItemViewDelegate): one row
// type of a RecyclerView adapter.
package com.elrerel.lib.module.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
