/*
 * Shows the user's favourites of type "4" as a three-column grid of Bingchonghaiku2Bean items and
 * opens BingchonghaikuDetailsActivity with the item's id when one is tapped. Pages come from
 * FavouriteHttpDao. Pull-to-refresh loads page 1 and replaces the grid, while load-more asks for
 * the next page and appends it. Both listeners set mIsRefresh and mPage before sending the
 * request, and mHttpCallback reads mIsRefresh when the reply arrives to choose between replacing
 * and appending.
 */
package com.branezo.ui.me.fav;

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
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.ui.home.bingchonghaiku.Bingchonghaiku2Bean;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BinghaiFavFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;


    /**
     * Each cell gets the item's name, and its image is bound through xUtils with the options from
     * MyApplication.getImageOptions(80, 80).
     */
    private BaseQuickSelectListAdapter mGridAdapter = new BaseQuickSelectListAdapter<Bingchonghaiku2Bean.Bean>(R.layout.item_zzm_grid_item) {
        @Override
        protected void convert(BaseViewHolder helper, Bingchonghaiku2Bean.Bean item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            x.image().bind((ImageView) helper.getView(R.id.iv_menu_img), item.getImg(), MyApplication.getImageOptions(80, 80));
        }
    };

    /**
     * True when the next reply should replace the grid, false when it should be appended.
     */
    private boolean mIsRefresh = true;
    /**
     * Page number sent with the next request, starting at 1.
     */
    private int mPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binghai_fav;
    }

    @Override
    protected void onViewInited(View rootView) {
        initView();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(mGridAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bingchonghaiku2Bean.Bean data = (Bingchonghaiku2Bean.Bean) adapter.getItem(position);

                Intent intent = new Intent(getActivity(), BingchonghaikuDetailsActivity.class);
                intent.putExtra("id", data.getId());
                startActivity(intent);
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the refresh spinner after 2000 ms, whether or not the reply has arrived.
                refreshlayout.finishRefresh(2000);
                mIsRefresh = true;
                mPage = 1;

                FavouriteHttpDao.getInstance().getList("4", mPage + "", mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
                mIsRefresh = false;
                // Incremented before the request, so the first load-more asks for page 2.
                mPage++;

                FavouriteHttpDao.getInstance().getList("4", mPage + "", mHttpCallback);
            }
        });
        // Fires onRefresh once at start, which fetches page 1.
        mSmartRefreshLayout.autoRefresh();
    }

    private HttpCallback mHttpCallback = new HttpCallback<Bingchonghaiku2Bean>() {
        @Override
        public void onSuccess(Bingchonghaiku2Bean data) {
            // A null reply leaves the grid as it is. A reply with a code other than 200 shows its
            // message and also leaves the grid unchanged.
            if (data == null) {
                return;
            } else if (data.getCode() != 200) {
                ToastUtils.showShort(data.getMessage());
                return;
            }

            if (mIsRefresh) {
                mGridAdapter.setNewData(data.getData());
            } else {
                mGridAdapter.addData(data.getData());
            }
        }
    };
}
