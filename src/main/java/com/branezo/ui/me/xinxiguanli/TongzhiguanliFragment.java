/*
 * Shows a paged, pull-to-refresh list of notices with title, time and content, loaded through
 * XinxiguanliHttpDao.getTongzhi. onViewInited builds the adapter and RecyclerView, links the
 * SmartRefreshLayout listeners to the request and ends with autoRefresh to load page 1. The
 * listeners set mPage and mIsRefresh before each request. mHttpCallback uses mIsRefresh to replace
 * or append rows. When a load-more fails, it takes back the page it had claimed so the same page
 * is requested again.
 */
package com.branezo.ui.me.xinxiguanli;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.XinxiguanliHttpDao;
import com.branezo.view.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ViewInject;

public class TongzhiguanliFragment extends BaseFragment {

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private BaseQuickAdapter<TongzhiBean.Data, BaseViewHolder> mAdapter;

    /**
     * Page last requested. Load-more raises it before its request, and a failed load-more lowers
     * it again.
     */
    private int mPage = 1;

    /**
     * Chooses replace (true) or append (false) for the next successful response, and decides
     * whether a failure rolls back mPage.
     */
    private boolean mIsRefresh = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tongzhigunali;
    }

    @Override
    protected void onViewInited(View view) {
        mAdapter = new BaseQuickAdapter<TongzhiBean.Data, BaseViewHolder>(
                R.layout.fragment_tongzhigunali_item, null) {

            @Override
            protected void convert(BaseViewHolder helper, TongzhiBean.Data item) {

                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.time,item.getCreate_time());
                helper.setText(R.id.content,item.getContent());
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), LinearLayoutManager.VERTICAL, SizeUtils.dp2px(8),
                ContextCompat.getColor(getContext(), R.color.line_bg)));

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext())
                .setSpinnerStyle(SpinnerStyle.Scale));

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The animation ends after a fixed 2000 ms, whenever the request finishes.
                refreshLayout.finishRefresh(2000);
                mIsRefresh = true;
                // A refresh always restarts at page 1, so a failed refresh needs no rollback.
                mPage = 1;
                XinxiguanliHttpDao.getInstance().
                        getTongzhi(mPage + "", mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                mIsRefresh = false;
                // Example: after page 2 has loaded, this asks for page 3, and if that fails mPage
                // returns to 2.
                mPage += 1;
                XinxiguanliHttpDao.getInstance().
                        getTongzhi(mPage + "", mHttpCallback);
            }
        });

        mSmartRefreshLayout.autoRefresh();
    }

    private HttpCallback<TongzhiBean> mHttpCallback = new HttpCallback<TongzhiBean>() {

        @Override
        public void onSuccess(TongzhiBean response) {

            // A null response changes nothing, not even mPage.
            if (response == null) return;

            if (response.getCode() != 200) {
                ToastUtils.showShort(response.getMessage());
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (!mIsRefresh) mPage--;
                return;
            }

            if (mIsRefresh) {
                // setNewData swaps in page 1's rows, and addData appends a later page after the
                // rows already shown.
                mAdapter.setNewData(response.getData());
            }else {
                mAdapter.addData(response.getData());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // Rolls back only for a load-more and only when isOnCallback is false, after passing
            // the error on to HttpCallback.
            if (!isOnCallback && !mIsRefresh) mPage--;
        }
    };
}
