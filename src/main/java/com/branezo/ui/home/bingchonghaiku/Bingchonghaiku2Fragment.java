/*
 * Shows one tab's grid of entries. onViewInited first sets up a three-column RecyclerView, then
 * requests the list for the id and type_id arguments supplied by Bingchonghaiku2Activity and hands
 * the result to the grid adapter. Tapping a cell opens BingchonghaikuDetailsActivity with that
 * entry's id.
 */
package com.branezo.ui.home.bingchonghaiku;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BingChongHaiHttpDao;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Bingchonghaiku2Fragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created with the fragment, so it exists before initView attaches it and before the request
     * callback fills it; each cell shows the entry name and an 80 by 80 image.
     */
    private BaseQuickSelectListAdapter mGridAdapter = new BaseQuickSelectListAdapter<Bingchonghaiku2Bean.Bean>(R.layout.item_zzm_grid_item) {
        @Override
        protected void convert(BaseViewHolder helper, Bingchonghaiku2Bean.Bean item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            x.image().bind((ImageView) helper.getView(R.id.iv_menu_img), item.getImg(), MyApplication.getImageOptions(80, 80));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bingchonghaiku2;
    }

    @Override
    protected void onViewInited(View view) {
        // Runs before the request so the adapter is already attached when onSuccess hands it data.
        initView();

        String id = getArguments().getString("id");
        String typeId = getArguments().getString("type_id");
        BingChongHaiHttpDao.getInstance().getIndex(id, typeId, new HttpCallback<Bingchonghaiku2Bean>() {
            @Override
            public void onSuccess(Bingchonghaiku2Bean bean) {
                // A null reply is dropped silently, and a non-200 code only shows the server
                // message, leaving the grid's data as it was.
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }
                // setNewData replaces the whole list rather than appending to it.
                mGridAdapter.setNewData(bean.getData());
            }
        });
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mGridAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is cast to the bean type the adapter was declared with; the id extra is
                // what BingchonghaikuDetailsActivity reads into mId.
                Bingchonghaiku2Bean.Bean bean = (Bingchonghaiku2Bean.Bean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), BingchonghaikuDetailsActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
    }
}
