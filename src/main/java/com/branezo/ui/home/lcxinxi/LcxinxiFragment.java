/*
 * Lists the items of one category, supporting pull-to-refresh and load-more. The category id comes
 * from the fragment arguments set by LcxinxiActivity. A refresh requests page 1, and load-more
 * requests the next page. Both requests share one callback, which reads mIsRefresh to decide
 * whether to replace the list or append to it. Tapping an item opens LcxinxiDetailsActivity with
 * the item's fields as extras.
 */
package com.branezo.ui.home.lcxinxi;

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
import com.branezo.net.dao.NewsHttpDao;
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

public class LcxinxiFragment extends BaseFragment {


    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Set just before each request and read when the shared callback runs. Replace versus append
     * therefore follows the most recently started request, not the one whose reply arrived.
     */
    private boolean mIsRefresh = true;

    private BaseQuickAdapter<LcxinxiListBean.Item, BaseViewHolder> mAdapter;

    /**
     * 1-based page number. It starts at 0, but onRefresh sets it to 1 before the first request.
     */
    private int mPage;

    private String mCateId;

    /**
     * A null reply or a non-200 code leaves the list unchanged and does not roll back mPage.
     */
    private HttpCallback mHttpCallback = new HttpCallback<LcxinxiListBean>() {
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

    @Override
    protected void onViewInited(View rootView) {
        // Throws if the fragment was created without arguments, because getArguments would return
        // null.
        mCateId = getArguments().getString("cate_id");

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
            // The null check keeps this from running before the layout is injected. Each return to
            // the fragment reloads page 1, replacing any appended pages.
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.autoRefresh();
            }
    }

    private void initView() {
        // Starts with no data. convert binds one row per item, and the image is requested at 80 by
        // 80.
        mAdapter = new BaseQuickAdapter<LcxinxiListBean.Item, BaseViewHolder>(R.layout.fragment_lcxinxi_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, LcxinxiListBean.Item item) {
                helper.setText(R.id.tv_name, item.getTitle());

                x.image().bind((ImageView) helper.getView(R.id.iv_image), item.getPhoto(),
                        MyApplication.getImageOptions(80, 80));

                helper.setText(R.id.tv_date, TimeStampUtils.time(item.getUpdate_time()));
                helper.setText(R.id.tv_level, item.getViews());
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                SizeUtils.dp2px(12),
                ContextCompat.getColor(getContext(), android.R.color.white)));

        // The detail screen reads the id, title, content and type extras, so the item shows before
        // its own request returns.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                LcxinxiListBean.Item item = (LcxinxiListBean.Item) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), LcxinxiDetailsActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("title",item.getTitle());
                intent.putExtra("content",item.getContent());
                intent.putExtra("photo",item.getPhoto());
                intent.putExtra("type",item.getType());

                startActivity(intent);
            }
        });

        //刷新监听
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner closes after 2000 ms whatever the reply time; the list updates
                // whenever the callback runs.
                refreshLayout.finishRefresh(2000);

                mIsRefresh = true;
                mPage = 1;
                NewsHttpDao.getInstance().getNewsList(mCateId, mPage + "", mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                mIsRefresh = false;
                // After a refresh sets page 1, successive load-mores request pages 2, 3 and so on.
                mPage++;
                NewsHttpDao.getInstance().getNewsList(mCateId, mPage + "", mHttpCallback);
            }
        });
        // autoRefresh fires the onRefresh listener above, which loads the first page, so the
        // listeners must be set before this call.
        mSmartRefreshLayout.autoRefresh();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lcxinxi;
    }
}
