/*
 * Shows the user's favourited goods in a three-column grid with pull-to-refresh and load-more
 * paging, and opens the goods detail screen when an item is tapped. Both gestures call
 * FavouriteHttpDao.getList with the same fixed first argument and the current page, and both feed
 * one shared callback. Each gesture sets mIsRefresh just before its request, and that flag tells
 * the callback whether to replace the adapter's rows or append to them. The autoRefresh call at
 * the end of setup fires the refresh listener, so the first load is page 1.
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
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.mall.MallListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NongziFavFragment extends BaseFragment {
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created with the fragment, before any view exists, and it starts empty; each row binds the
     * name, the market price and an 80x80 list image.
     */
    private BaseQuickAdapter<MallListBean.Bean, BaseViewHolder> mGridAdapter =
            new BaseQuickAdapter<MallListBean.Bean, BaseViewHolder>(R.layout.activity_mall_grid_item){

                @Override
                protected void convert(BaseViewHolder holder, MallListBean.Bean item) {
                    holder.setText(R.id.tv_goods_name, item.getGoods_name());
                    holder.setText(R.id.tv_goods_price, item.getMarket_price());
                    x.image().bind((ImageView) holder.getView(R.id.iv_goods_img),item.getList_img(), MyApplication.getImageOptions(80,80));
                }
            };
    /**
     * Page of the last request. A refresh resets it to 1 and each load-more raises it before
     * sending, so the first load-more after a refresh asks for page 2.
     */
    private int mPage = 1;
    private boolean mIsRefresh = true;
    /**
     * A null response or a code other than 200 leaves the list as it was, and only the non-200
     * case shows the server message. The flag is read when the response arrives, not when the
     * request was sent.
     */
    private HttpCallback<MallListBean> mHttpCallback = new HttpCallback<MallListBean>() {
        @Override
        public void onSuccess(MallListBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                return;
            }
            if (mIsRefresh) {
                mGridAdapter.setNewData(bean.getData());
            } else {
                mGridAdapter.addData(bean.getData());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nongzi_fav;
    }

    @Override
    protected void onViewInited(View rootView) {
        initView();
    }

    private void initView() {
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        mRecyclerView.setAdapter(mGridAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is taken from the adapter's data at the tapped position, and its goods
                // id is sent under the "good_id" key.
                MallListBean.Bean bean = (MallListBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(),GoodsDetailsActivity.class);
                intent.putExtra("good_id",bean.getGoods_id());
                startActivity(intent);
            }
        });
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header animation is closed after a fixed 2000 ms delay, whatever the state
                // of the request.
                refreshlayout.finishRefresh(2000);
                NongziFavFragment.this.mIsRefresh = true;
                // Reset before the request so that page 1 is what gets sent.
                NongziFavFragment.this.mPage = 1;
                FavouriteHttpDao.getInstance().getList("1", mPage+"", mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
                NongziFavFragment.this.mIsRefresh = false;
                // Incremented before building the request: if mPage is 3, then page 4 is
                // requested.
                NongziFavFragment.this.mPage++;
                FavouriteHttpDao.getInstance().getList("1", mPage+"", mHttpCallback);
            }
        });
        mSmartRefreshLayout.autoRefresh();
    }
}
