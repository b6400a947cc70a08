/*
 * Lists favourited information items in a vertical list separated by 12dp white gaps, with
 * pull-to-refresh and load-more paging, and opens the detail screen with the item's fields when a
 * row is tapped. Both gestures call FavouriteHttpDao.getList with a fixed first argument and the
 * current page, and both feed one shared callback. mIsRefresh, set just before each request,
 * decides whether the results replace the adapter data or extend it. The adapter is built in
 * initView after the views are injected, and autoRefresh then starts the first load.
 */
package com.branezo.ui.me.fav;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.ui.home.lcxinxi.LcxinxiDetailsActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiListBean;
import com.branezo.utils.TimeStampUtils;
import com.branezo.view.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XinxiFavFragment extends BaseFragment {
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Set by each gesture just before its request, and read by the callback to choose between
     * replacing and appending.
     */
    private boolean mIsRefresh = true;
    /**
     * Stays 0 until the first refresh sets it to 1. Each load-more then increments it before
     * sending, so refresh then load-more requests pages 1 and 2.
     */
    private int mPage;
    /**
     * Uses mAdapter, which is assigned only in initView. This works because the requests that
     * trigger the callback start from listeners registered after that assignment.
     */
    private HttpCallback<LcxinxiListBean> mHttpCallback = new HttpCallback<LcxinxiListBean>() {
        @Override
        public void onSuccess(LcxinxiListBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                return;
            }
            if (mIsRefresh) {
                mAdapter.setNewData(bean.getData());
            } else {
                mAdapter.addData(bean.getData());
            }
        }
    };
    /**
     * Stays null until initView runs.
     */
    private BaseQuickAdapter<LcxinxiListBean.Item, BaseViewHolder> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_xinxi_fav;
    }

    @Override
    protected void onViewInited(View rootView) {
        initView();
    }
    private void initView(){
        // Passing null data starts the adapter with no rows.
        mAdapter = new BaseQuickAdapter<LcxinxiListBean.Item, BaseViewHolder>(R.layout.fragment_lcxinxi_item,null) {
            @Override
            protected void convert(BaseViewHolder helper, LcxinxiListBean.Item item) {
                helper.setText(R.id.tv_name,item.getTitle());
                x.image().bind((ImageView) helper.getView(R.id.iv_image),item.getPhoto(), MyApplication.getImageOptions(80,80));
                // The update time goes through TimeStampUtils.time before display, and the view
                // count is shown in tv_level.
                helper.setText(R.id.tv_date,TimeStampUtils.time(item.getUpdate_time()));
                helper.setText(R.id.tv_level,item.getViews());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // The 12dp gap is converted to pixels for the divider, which is drawn in the platform
        // white colour.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(),LinearLayoutManager.VERTICAL, SizeUtils.dp2px(12),
                ContextCompat.getColor(getContext(),android.R.color.white)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Id, title, content, photo and type are all copied from the tapped item into
                // extras, so the detail screen gets them without another lookup here.
                LcxinxiListBean.Item item = (LcxinxiListBean.Item) adapter.getItem(position);
                Intent intent = new Intent(getActivity(),LcxinxiDetailsActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("title",item.getTitle());
                intent.putExtra("content",item.getContent());
                intent.putExtra("photo",item.getPhoto());
                intent.putExtra("type",item.getType());
                startActivity(intent);
            }
        });
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the header animation after 2000 ms, independent of when the response
                // arrives.
                refreshlayout.finishRefresh(2000);
                XinxiFavFragment.this.mIsRefresh = true;
                XinxiFavFragment.this.mPage = 1;
                // Page 1 is sent because mPage was reset on the line above.
                FavouriteHttpDao.getInstance().getList("3", mPage+"", mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
                XinxiFavFragment.this.mIsRefresh = false;
                // The increment happens before the request, so the page sent is one past the last
                // page loaded.
                XinxiFavFragment.this.mPage++;
                FavouriteHttpDao.getInstance().getList("3", mPage+"", mHttpCallback);
            }
        });
        mSmartRefreshLayout.autoRefresh();
    }

}
