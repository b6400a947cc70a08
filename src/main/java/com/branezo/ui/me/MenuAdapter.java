/*
 * Binds each MenuBean to one item view of the given layout, setting tv_menu_name from name and
 * iv_menu_img from drawableId; router is not read here.
 */
package com.branezo.ui.me;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.R;

import java.util.List;

public class MenuAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {
    public MenuAdapter(@LayoutRes int layoutResId, @Nullable List<MenuBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.tv_menu_name, item.name)
                .setImageResource(R.id.iv_menu_img, item.drawableId);
    }
}
