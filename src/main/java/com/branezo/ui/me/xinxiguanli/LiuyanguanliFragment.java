/*
 * Shows a paged, pull-to-refresh list of messages, each row with title, user name, time and
 * content, loaded through XinxiguanliHttpDao.getLiuyan. onViewInited sets up the adapter, the
 * RecyclerView and the SmartRefreshLayout, then calls autoRefresh so the first page arrives
 * through the refresh path. The refresh and load-more listeners write mPage and mIsRefresh just
 * before each request. When the response comes back, mHttpCallback reads mIsRefresh to decide
 * between replacing and appending rows. Rows carry no tap action.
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

public class LiuyanguanliFragment extends BaseFragment {

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Rows are TongzhiBean.Data, the same item type the notice list uses, and the adapter starts
     * empty.
     */
    private BaseQuickAdapter<TongzhiBean.Data, BaseViewHolder> mAdapter;

    /**
     * Current page, sent as text. It is 1 after a refresh, then 2, 3 and so on as load-more is
     * triggered.
     */
    private int mPage = 1;

    /**
     * Mode of the latest request: true replaces the list on success, and false appends to it.
     */
    private boolean mIsRefresh = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_liuyanguanli;
    }

    @Override
    protected void onViewInited(View view) {

        mAdapter = new BaseQuickAdapter<TongzhiBean.Data, BaseViewHolder>(
                R.layout.fragment_liuyanguanli_item, null) {

            @Override
            protected void convert(BaseViewHolder helper, TongzhiBean.Data item) {

                helper.setText(R.id.title,item.getTitle());
                helper.setText(R.id.name,item.getUser_name());
                helper.setText(R.id.time,item.getCreate_time());
                helper.setText(R.id.content,item.getContent());
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Each row is separated by an 8 dp divider in the line_bg colour.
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

                // The header closes after 2000 ms whether or not the response has come back.
                refreshLayout.finishRefresh(2000);
                mIsRefresh = true;
                mPage = 1;
                XinxiguanliHttpDao.getInstance().
                        getLiuyan(mPage + "", mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                mIsRefresh = false;
                // Incremented before the request, so the first load-more after a refresh asks for
                // page 2.
                mPage += 1;
                XinxiguanliHttpDao.getInstance().
                        getLiuyan(mPage + "", mHttpCallback);
            }
        });

        mSmartRefreshLayout.autoRefresh();

    }

    private HttpCallback<TongzhiBean> mHttpCallback = new HttpCallback<TongzhiBean>() {

        @Override
        public void onSuccess(TongzhiBean response) {

            // A null response is dropped without any feedback.
            if (response == null) return;

            // Any code other than 200 shows the server message and leaves the rows and mPage as
            // they were.
            if (response.getCode() != 200) {
                ToastUtils.showShort(response.getMessage());
                return;
            }

            if (mIsRefresh) {
                mAdapter.setNewData(response.getData());
            }else {
                mAdapter.addData(response.getData());
            }
        }
    };
}
