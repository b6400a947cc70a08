/*
 * Lists the user's favourites of type "2" as crowdfunding rows built from IndexListBean.Bean, and
 * opens ZhongchouDetailsActivity with crowd_funding_id set to the item's id when a row is tapped.
 * Refresh resets mPage to 1 and sets mIsRefresh, so mHttpCallback replaces the data. Load-more
 * increments mPage and clears mIsRefresh, so the next page is appended. Each bound row shows an
 * image, a name, the share total, progress as both text and a bar, two coloured labels and a
 * flipping marquee.
 */
package com.branezo.ui.me.fav;

import android.content.Intent;
import android.graphics.Color;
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
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.ui.home.zhongchoumore.IndexListBean;
import com.branezo.ui.home.zhongchoumore.ZhongchouDetailsActivity;
import com.branezo.view.MyProgressView;
import com.branezo.view.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DingdanFavFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Built in initView; mHttpCallback writes replies into it.
     */
    private BaseQuickAdapter<IndexListBean.Bean, BaseViewHolder> mAdapter;

    private int mPage = 1;
    private boolean mIsRefresh = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dingdan_fav;
    }

    @Override
    protected void onViewInited(View rootView) {
        initView();
    }

    private void initView() {
        // Starts without data; the first reply fills it through setNewData.
        mAdapter = new BaseQuickAdapter<IndexListBean.Bean, BaseViewHolder>(R.layout.item_crowd_layout, null) {
            @Override
            protected void convert(BaseViewHolder helper, IndexListBean.Bean item) {
                x.image().bind((ImageView) helper.getView(R.id.iv_image), item.getPic(), MyApplication.getImageOptions(80, 80));
                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_num, "众筹:" + item.getAll_share() + "亩");
                // getJindu is scaled by 100 for display. Example: 0.4567 gives "45.67%" in the
                // text and 45.67 on the progress bar below.
                helper.setText(R.id.tv_level, "众筹进度:" + String.format("%.2f", item.getJindu() * 100) + "%");

                MyProgressView pv = (MyProgressView) helper.getView(R.id.mpv);
                pv.setProgress(((float) item.getJindu()) * 100);

                helper.setText(R.id.risk, item.getRisk().getName());
                helper.setText(R.id.is_really, item.getIs_really().getName());
                // Colours arrive as hex digits without '#'. Color.parseColor throws on a malformed
                // value, and the catch keeps the row binding. If the risk colour fails, the
                // is_really colour is skipped too.
                try {
                    helper.setBackgroundColor(R.id.risk, Color.parseColor("#" + item.getRisk().getColor()));
                    helper.setBackgroundColor(R.id.is_really, Color.parseColor("#" + item.getIs_really().getColor()));
                } catch (Exception e) {

                }

                // Each Rolling entry becomes one marquee line through its toString. A new factory
                // is built and flipping is started on every bind.
                List<String> strsList = new ArrayList<>();
                for (IndexListBean.Rolling rolling : item.getList2()) {
                    strsList.add(rolling.toString());
                }

                SimpleMarqueeView mv = (SimpleMarqueeView) helper.getView(R.id.tv_info);
                SimpleMF marqueeFactory = new SimpleMF<>(getActivity());
                marqueeFactory.setData(strsList);
                mv.setMarqueeFactory(marqueeFactory);
                mv.startFlipping();
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Adds a 12 dp white gap between rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, SizeUtils.dp2px(12), ContextCompat.getColor(getActivity(), android.R.color.white)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                IndexListBean.Bean data = (IndexListBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ZhongchouDetailsActivity.class);
                intent.putExtra("crowd_funding_id", data.getId());
                startActivity(intent);
            }
        });

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the refresh spinner after 2000 ms, whether or not the reply has arrived.
                refreshlayout.finishRefresh(2000);
                mIsRefresh = true;
                mPage = 1;

                // "2" selects this tab's favourites from the same FavouriteHttpDao.getList call
                // that BinghaiFavFragment uses with "4".
                FavouriteHttpDao.getInstance().getList("2", mPage + "", mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
                mIsRefresh = false;
                // Incremented before the call, so the first load-more requests page 2.
                mPage++;

                FavouriteHttpDao.getInstance().getList("2", mPage + "", mHttpCallback);
            }
        });
        // Fires onRefresh to load page 1 once the view is ready.
        mSmartRefreshLayout.autoRefresh();
    }

    private HttpCallback mHttpCallback = new HttpCallback<IndexListBean>() {
        @Override
        public void onSuccess(IndexListBean data) {
            // A null reply is ignored, and a non-200 code only shows the returned message.
            // Otherwise mIsRefresh decides between replacing and appending.
            if (data == null) {
                return;
            } else if (data.getCode() != 200) {
                ToastUtils.showShort(data.getMessage());
                return;
            }

            if (mIsRefresh) {
                mAdapter.setNewData(data.getData());
            } else {
                mAdapter.addData(data.getData());
            }
        }
    };
}
