/*
 * Shows a paged, pull-to-refresh list of interaction messages and opens the chat screen for a
 * tapped row. onViewInited builds a BaseQuickAdapter that binds each HudongBean.Data to a row,
 * attaches it to the RecyclerView and connects the SmartRefreshLayout's refresh and load-more
 * listeners to XinxiguanliHttpDao.getHudong. Both listeners share mPage and mIsRefresh with
 * mHttpCallback. They set the page and mode before each request, and the callback reads the mode
 * when the response arrives to replace or extend the list. The closing autoRefresh call starts the
 * first load.
 */
package com.branezo.ui.me.xinxiguanli;

import android.content.Intent;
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

public class HudongguanliFragment extends BaseFragment {

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in onViewInited with no initial list. mHttpCallback pushes every successful response
     * into it.
     */
    private BaseQuickAdapter<HudongBean.Data, BaseViewHolder> mAdapter;

    /**
     * Page number sent to the server as text. Refresh resets it to 1 and each load-more adds 1
     * before its request, so a refresh followed by two load-mores asks for pages 1, 2 and 3.
     */
    private int mPage = 1;

    /**
     * True makes the next successful response replace the list, and false makes it append.
     */
    private boolean mIsRefresh = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hudongguanli;
    }

    @Override
    protected void onViewInited(View view) {

        mAdapter = new BaseQuickAdapter<HudongBean.Data, BaseViewHolder>(
                R.layout.fragment_hudongguanli_item, null) {

            @Override
            protected void convert(BaseViewHolder helper, HudongBean.Data item) {

                helper.setText(R.id.name,item.getName());
                // String concatenation turns each value into text before setText, so a null value
                // shows as the word null after the label.
                helper.setText(R.id.share,"种植亩数："+item.getShare()+"");
                helper.setText(R.id.rgdd_name,"认购人："+item.getRgdd_name()+"");
                helper.setText(R.id.member_dl_name,"操作员："+item.getMember_dl_name()+"");

                // Image-only messages show a placeholder label instead of empty text
                if ("".equals(item.getMsg_content()) && !"".equals(item.getImage())){
                    helper.setText(R.id.content,"图片");
                }else {
                    helper.setText(R.id.content,item.getMsg_content());
                }

                helper.setText(R.id.time,item.getMsg_create_time());
                // The row header joins the sender's role label and name with a colon.
                helper.setText(R.id.number_name,item.getShenfen()+":"+item.getMsg_form_member_name());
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

                // The cast holds because this adapter only ever receives HudongBean.Data items.
                HudongBean.Data item = (HudongBean.Data) adapter.getItem(position);
                Intent intent = new Intent(getActivity(),ChartListActivity.class);
                intent.putExtra("aplant_gr_id",item.getAplant_gr_id());
                startActivity(intent);
            }
        });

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

                // The header animation is closed after a fixed 2000 ms, whenever the request
                // finishes.
                refreshLayout.finishRefresh(2000);
                mIsRefresh = true;
                mPage = 1;
                XinxiguanliHttpDao.getInstance().
                        getHudong(mPage + "", mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                mIsRefresh = false;
                mPage += 1;
                XinxiguanliHttpDao.getInstance().
                        getHudong(mPage + "", mHttpCallback);
            }
        });

        // Fires onRefresh, so the first page loads in refresh mode with mPage at 1.
        mSmartRefreshLayout.autoRefresh();
    }

    private HttpCallback<HudongBean> mHttpCallback = new HttpCallback<HudongBean>() {

        @Override
        public void onSuccess(HudongBean response) {

            if (response == null) return;

            // A non-200 code only shows the server message. The list and mPage keep their values.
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
