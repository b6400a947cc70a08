/*
 * Shows a paged list of crowdfunding entries with pull-to-refresh and load-more. Both gestures
 * send getZhongchouList with the current page and share one callback. The shared mIsRefresh flag,
 * set just before each request, tells the callback whether to replace the list or append to it. A
 * tap on a row opens RengouListActivity for that entry's id and start_plant value. autoRefresh at
 * the end of setup triggers the first load.
 */
package com.branezo.ui.me.dingdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.view.MyProgressView;
import com.branezo.view.RecycleViewDivider;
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

public class DingdanguanliActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Starts with no data; convert fills each row with the entry's image, name, share sum,
     * progress text, progress bar and status name.
     */
    private BaseQuickAdapter<DingdanguanliBean.Bean, BaseViewHolder> mAdapter = new BaseQuickAdapter<DingdanguanliBean.Bean, BaseViewHolder>(R.layout.activity_dingdanguanli_item, null) {
        @Override
        protected void convert(BaseViewHolder helper, DingdanguanliBean.Bean item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            x.image().bind(imageView, item.getPic(), MyApplication.getImageOptions(80, 80));
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_num, "众筹:" + item.getSum_share() + "亩");
            // Progress is treated as a fraction: 0.4567 becomes "众筹进度:45.67%" with two decimals.
            helper.setText(R.id.tv_level, "众筹进度:" + String.format("%.2f", item.getJindu() * 100) + "%");
            MyProgressView myProgressView = (MyProgressView) helper.getView(R.id.mpv);
            // The value is cast to float before scaling, so 0.4567 gives about 45.67 for the bar.
            myProgressView.setProgress((float) item.getJindu() * 100);
            helper.setText(R.id.tv_info, item.getCf_status_name());
        }
    };

    /**
     * Page of the last request: refresh resets it to 1, load-more raises it before asking, and
     * failures lower it again.
     */
    private int mPage = 1;
    /**
     * Tells the shared callback whether the response replaces the list (true) or extends it
     * (false).
     */
    private boolean mIsRefresh = true;

    @Event({R.id.back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdanguanli);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mTitle.setText("企业管理");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                SizeUtils.dp2px(12), ContextCompat.getColor(this, android.R.color.white)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                DingdanguanliBean.Bean item = (DingdanguanliBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(DingdanguanliActivity.this, RengouListActivity.class);
                // RengouListActivity reads show_rizhi as a String and treats only "1" as on, so
                // the value put here must be a String.
                intent.putExtra("crowd_funding_id", item.getCrowd_funding_id());
                intent.putExtra("show_rizhi", item.getStart_plant());
                startActivity(intent);
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The header closes after a fixed 2000 ms whether or not the response has arrived.
                refreshlayout.finishRefresh(2000);

                mIsRefresh = true;
                // Refresh always restarts at page 1, so later load-more calls continue from page
                // 2.
                mPage = 1;
                ZhongchouHttpDao.getInstance().getZhongchouList(mPage + "", mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);

                mIsRefresh = false;
                // The page is raised before the request, so the request asks for the next page; a
                // failure lowers it again in the callback.
                mPage++;
                ZhongchouHttpDao.getInstance().getZhongchouList(mPage + "", mHttpCallback);
            }
        });

        // Triggers onRefresh, which makes the first page 1 request.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Shared by both gestures and reads mIsRefresh when the response arrives, not when the request
     * was sent.
     */
    private HttpCallback mHttpCallback = new HttpCallback<DingdanguanliBean>() {
        @Override
        public void onSuccess(DingdanguanliBean result) {
            if (result == null) {
                return;
            }
            if (result.getCode() != 200) {
                ToastUtils.showShort(result.getMessage());
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (!mIsRefresh) mPage--;
                return;
            }

            if (mIsRefresh) {
                // A refresh replaces all rows, dropping pages that load-more added before.
                mAdapter.setNewData(result.getList());
            } else {
                mAdapter.addData(result.getList());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // For example, when a load-more for page 3 fails this way, mPage drops back to 2, so
            // the next load-more asks for page 3 again.
            if (!isOnCallback && !mIsRefresh) mPage--;
        }
    };
}
