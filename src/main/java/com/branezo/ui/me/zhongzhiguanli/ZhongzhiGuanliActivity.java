/*
 * Shows a paged, pull-to-refresh list of planting records and opens a record's detail screen when
 * a row is tapped. onCreate injects the views through xUtils, builds the adapter, then wires
 * SmartRefreshLayout so that a pull requests page 1 and a load-more requests the next page through
 * ZhongzhiHttpDao. Both listeners set the shared fields mPage and mIsRefresh before each request.
 * The single callback reads mIsRefresh to decide whether the response replaces or extends the
 * list. autoRefresh in onCreate and onResume triggers the loads without any user gesture.
 */
package com.branezo.ui.me.zhongzhiguanli;

import android.content.Intent;
import android.os.Bundle;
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
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.ui.zhongzhi.ZhongzhiDetailsActivity;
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

public class ZhongzhiGuanliActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Built in onCreate before any refresh listener is registered, so every request, and therefore
     * every callback, finds it set.
     */
    private BaseQuickAdapter<ZhongzhiGuanliListBean.Bean, BaseViewHolder> mAdapter;

    /**
     * One-based page number, sent to the server as a string; a refresh resets it to 1 and each
     * load-more increments it first, so two load-mores after a refresh request pages 2 and then 3.
     */
    private int mPage = 1;

    /**
     * True while the latest request is a refresh; the callback reads it when the response arrives,
     * so it reflects whichever listener fired last.
     */
    private boolean mIsRefresh = true;

    /**
     * Shared by both listeners; it drops a null body and shows the server message as a toast for
     * any code other than 200.
     */
    private HttpCallback mHttpCallback = new HttpCallback<ZhongzhiGuanliListBean>() {
        @Override
        public void onSuccess(ZhongzhiGuanliListBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                return;
            }
            // A refresh replaces the adapter contents with page 1, and a load-more appends its
            // page to the rows already shown.
            if (mIsRefresh) {
                mAdapter.setNewData(bean.getList());
            } else {
                mAdapter.addData(bean.getList());
            }
        }
    };

    @Event({R.id.back})
    private void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzhiguanli);
        // Injection must follow setContentView so that the annotated fields and the back-button
        // @Event handler are bound before the code below uses them.
        x.view().inject(this);
        mTitle.setText("种植管理");
        mAdapter = new BaseQuickAdapter<ZhongzhiGuanliListBean.Bean, BaseViewHolder>(R.layout.activity_zhongzhiguanli_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, ZhongzhiGuanliListBean.Bean item) {
                // Loads the row thumbnail into the ImageView using image options built for 80 by
                // 80.
                x.image().bind((ImageView) helper.getView(R.id.image), item.getImage(), MyApplication.getImageOptions(80, 80));
                helper.setText(R.id.title, item.getName());
                helper.setText(R.id.laiyuan, item.getType_from_name());
                helper.setText(R.id.mu_num, "种植亩数：" + item.getShare());
                helper.setText(R.id.zhuangtai, item.getAatpb_name());
                helper.setText(R.id.days, item.getDays());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Adds a vertical divider 6 dp thick, converted to pixels, in the line_bg colour.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, SizeUtils.dp2px(6),
                ContextCompat.getColor(ZhongzhiGuanliActivity.this, R.color.line_bg)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the tapped row's record and passes its aplant_gr_id to the details screen
                // under the extra key "id".
                ZhongzhiGuanliListBean.Bean bean = (ZhongzhiGuanliListBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(ZhongzhiGuanliActivity.this, ZhongzhiDetailsActivity.class);
                intent.putExtra("id", bean.getAplant_gr_id());
                startActivity(intent);
            }
        });
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the header animation after 2000 ms, whenever the response actually arrives.
                refreshLayout.finishRefresh(2000);
                mIsRefresh = true;
                mPage = 1;
                ZhongzhiHttpDao.getInstance().getZhongzhiList("" + mPage, mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                mIsRefresh = false;
                // The page advances before the request, so the number sent is one past the last
                // page requested.
                mPage++;
                ZhongzhiHttpDao.getInstance().getZhongzhiList("" + mPage, mHttpCallback);
            }
        });
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen returns to the foreground, for example after coming
        // back from the details screen.
        mSmartRefreshLayout.autoRefresh();
    }
}
