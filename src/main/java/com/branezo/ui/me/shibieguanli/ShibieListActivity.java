/*
 * Shows a paged list of records fetched through ShibieHttpDao. Pull-to-refresh reloads page 1, and
 * load-more asks for the next page. Both listeners set mIsRefresh and mPage before sending the
 * request. The shared mHttpCallback reads them on reply to choose between replacing and appending
 * the adapter data, and to step mPage back when a load-more fails. Tapping a row opens
 * ShibieDetailsActivity with the row's fields as string extras. The first load starts from
 * autoRefresh at the end of initView.
 */
package com.branezo.ui.me.shibieguanli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ShibieHttpDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShibieListActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Holds the last page number requested. Refresh sets it to 1, load-more raises it, and a
     * failed load-more lowers it again.
     */
    private int mPage;
    /**
     * Tells the callback whether to replace (true) or append (false). It stays true until the
     * first load-more.
     */
    private boolean mIsRefresh = true;

    private BaseQuickAdapter<ShibieguanliBean.Bean, BaseViewHolder> mAdapter;
    private HttpCallback mHttpCallback = new HttpCallback<ShibieguanliBean>() {
        @Override
        public void onSuccess(ShibieguanliBean shibieguanliBean) {
            // A null reply is ignored, and mPage is left unchanged.
            if (shibieguanliBean == null) return;
            if (shibieguanliBean.getCode() != 200) {
                ToastUtils.showShort(shibieguanliBean.getMessage());
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (!mIsRefresh) mPage--;
                return;
            }

            if (mIsRefresh) {
                // Refresh replaces the list with page 1's data, while load-more appends. For
                // example, after pages 1 and 2 the adapter holds both, in that order.
                mAdapter.setNewData(shibieguanliBean.getData());
            } else {
                mAdapter.addData(shibieguanliBean.getData());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // The page is given back only when isOnCallback is false and the request was a
            // load-more. For example, a failing page 3 leaves mPage at 2.
            if (!isOnCallback && !mIsRefresh) mPage--;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shibie_list);
        x.view().inject(this);

        initView();
    }

    private void initView() {
        mTitle.setText("识别管理");

        // Passing null data makes BaseQuickAdapter start from an empty list, which stays empty
        // until the first successful reply fills it.
        mAdapter = new BaseQuickAdapter<ShibieguanliBean.Bean, BaseViewHolder>(R.layout.activity_shibie_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, ShibieguanliBean.Bean item) {
                helper.setText(R.id.id, item.getId());
                helper.setText(R.id.time, item.getAdd_time());

                x.image().bind((ImageView) helper.getView(R.id.image), item.getImage(), MyApplication.sW60_H60_Circle_ImageOptions);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShibieguanliBean.Bean bean = (ShibieguanliBean.Bean) adapter.getItem(position);

                Intent intent = new Intent(ShibieListActivity.this, ShibieDetailsActivity.class);

                // Each field is sent as a separate string extra, under the same key
                // ShibieDetailsActivity reads it from.
                intent.putExtra("id", bean.getId());
                intent.putExtra("time", bean.getAdd_time());
                intent.putExtra("image", bean.getImage());
                intent.putExtra("bname", bean.getBname());
                intent.putExtra("address", bean.getAddress());

                startActivity(intent);
            }
        });

        //设置 Header 为 经典 样式
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置 Footer 为 球脉冲 样式
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header animation stops after 2000 ms no matter when the request returns.
                // finishLoadMore below does the same for the footer.
                refreshlayout.finishRefresh(2000);

                mIsRefresh = true;

                // A refresh always restarts from page 1, whatever page load-more had reached.
                mPage = 1;
                ShibieHttpDao.getInstance().getShibieList(mPage + "", mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);

                mIsRefresh = false;

                // mPage is raised before the request so the callback can step it back if that page
                // fails.
                mPage++;
                ShibieHttpDao.getInstance().getShibieList(mPage + "", mHttpCallback);
            }
        });

        // autoRefresh fires the onRefresh listener above, which requests page 1 for the first
        // load.
        mSmartRefreshLayout.autoRefresh();
    }

    @Event(R.id.back)
    private void onBack(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
