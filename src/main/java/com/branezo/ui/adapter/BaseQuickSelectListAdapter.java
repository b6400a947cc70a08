/*
 * Base list adapter that keeps one selected row index, with -1 meaning none, and redraws all rows
 * whenever that index changes.
 */
package com.branezo.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseQuickSelectListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public BaseQuickSelectListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int mSelected = -1;

    public void setSelection(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(@Nullable List<T> data) {
        super.setNewData(data);
        // Reset after the data is replaced so an old index never points into the new list.
        mSelected = -1;
    }
}
