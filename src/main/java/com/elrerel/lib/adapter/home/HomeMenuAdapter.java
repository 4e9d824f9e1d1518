/*
 * Builds a single-delegate list adapter for home menu entries. Every item is bound to
 * rt_app_clazz_menu_item, showing its image through CommonImageHelper and its title through
 * CommonTextUtils.loadHtml. A tap hands the item's scheme URL to CommonSchemeUtil for processing.
 * The data list is raw, so items are cast to MenuItem only at bind time.
 */
package com.elrerel.lib.adapter.home;

import android.content.Context;
import android.widget.TextView;

import com.elrerel.lib.R;
import com.elrerel.lib.module.adapter.MultiItemTypeAdapter;
import com.elrerel.lib.module.adapter.ViewHolder;
import com.elrerel.lib.module.adapter.base.ItemViewDelegate;
import com.elrerel.lib.module.bean.home.MenuItem;
import com.elrerel.lib.module.helper.CommonImageHelper;
import com.elrerel.lib.module.utils.CommonTextUtils;
import com.elrerel.lib.module.utils.scheme.CommonSchemeUtil;
import com.elrerel.lib.widgets.roundlayout.RoundImageView;

import java.util.List;

public class HomeMenuAdapter extends MultiItemTypeAdapter {
    /**
     * @param context  上下文
     * @param datas    list集合
     */
    public HomeMenuAdapter(Context context, List datas) {
        super(context, datas);

        addItemViewDelegate(
                // 绑定的Item（具体元素）
                new ItemViewDelegate<Object>() {
                    @Override
                    public int getItemViewLayoutId() {
                        return R.layout.rt_app_clazz_menu_item;
                    }

                    @Override
                    public boolean isForViewType(Object item, int position) {
                        // Returns true unconditionally because this is the only registered
                        // delegate, so every item is bound here. Any item that is not a MenuItem
                        // makes the cast in convert throw ClassCastException.
                        return true;
                    }

                    @Override
                    public void convert(ViewHolder holder, Object item, int position) {
                        MenuItem menuItem = (MenuItem) item;
                        RoundImageView ivIcon = holder.getView(R.id.iv_icon);
                        TextView tvTitle = holder.getView(R.id.tv_title);

                        CommonImageHelper.loadImage(menuItem.getImageUrl(), ivIcon);
                        CommonTextUtils.loadHtml(menuItem.getTitle(), tvTitle);

                        // The listener is replaced on each bind, so a recycled row always opens
                        // the scheme URL of the item it currently shows. The captured context is
                        // the one given to the constructor.
                        holder.getConvertView()
                                .setOnClickListener(
                                        v -> {
                                            CommonSchemeUtil.getInstance().initData(context, menuItem.getSchemeUrl()).schemeProcessing();
                                        });
                    }
                });
    }
}
