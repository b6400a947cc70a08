/*
 * Shows a paged, filterable list with four spinner filters and a single-image banner. onCreate
 * injects views, wires every listener in initView, then asks for the filter types; when they
 * arrive each list gets a leading entry with id "-1", backs one spinner, and a refresh starts.
 * Refresh and load-more both read the four selected ids and request a page, and the shared
 * mHttpCallback replaces or appends the adapter's rows according to mIsRefresh. Any spinner
 * selection triggers a new refresh from page 1, and tapping a row or the banner opens another
 * screen.
 */
package com.branezo.ui.home.zhongchoumore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.MainActivity;
import com.branezo.ui.home.HomeBean;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiDetailsActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.view.MyProgressView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements OnItemSelectedListener so one object serves all four spinners registered in initView.
 */
public class ZhongchouMoreActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * These view fields stay null until x.view().inject(this) runs in onCreate, which is why
     * initView is called only after it.
     */
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.spinner1)
    Spinner mSpinner1;
    @ViewInject(R.id.spinner2)
    Spinner mSpinner2;
    @ViewInject(R.id.spinner3)
    Spinner mSpinner3;
    @ViewInject(R.id.spinner4)
    Spinner mSpinner4;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.banner)
    Banner mBanner;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Starts with no data; rows arrive through setNewData or addData in mHttpCallback, and convert
     * fills one row each time a view is bound.
     */
    private BaseQuickAdapter<IndexListBean.Bean, BaseViewHolder> mAdapter = new BaseQuickAdapter<IndexListBean.Bean, BaseViewHolder>(R.layout.item_crowd_layout, null) {
        @Override
        protected void convert(BaseViewHolder helper, IndexListBean.Bean item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            x.image().bind(imageView, item.getPic(), MyApplication.getImageOptions(80, 80));
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_num, "众筹:" + item.getAll_share() + "亩");

            // jindu is read as a fraction and shown as a percent with two decimals: 0.4567 becomes
            // 45.67.
            helper.setText(R.id.tv_level, "众筹进度:" + String.format("%.2f", item.getJindu() * 100) + "%");
            MyProgressView mpv = helper.getView(R.id.mpv);
            // The cast applies to getJindu's result before the multiply, so the progress is a
            // float: 0.5 gives 50.0.
            mpv.setProgress((float) item.getJindu() * 100);
            helper.setText(R.id.risk, item.getRisk().getName());
            helper.setText(R.id.is_really, item.getIs_really().getName());
            // Color.parseColor throws for text it cannot read and the empty catch keeps the
            // default background; since both calls share one try, a bad risk color also skips the
            // is_really color. A value like FF8800 becomes #FF8800 and parses.
            try {
                helper.setBackgroundColor(R.id.risk, Color.parseColor("#" + item.getRisk().getColor()));
                helper.setBackgroundColor(R.id.is_really, Color.parseColor("#" + item.getIs_really().getColor()));
            } catch (Exception e) {
            }
            // Each Rolling's toString becomes one marquee line; a fresh factory per bind means a
            // recycled row shows only this item's lines, and flipping restarts every time.
            List<String> messages = new ArrayList<>();
            for (IndexListBean.Rolling bean : item.getList2()) {
                messages.add(bean.toString());
            }
            SimpleMarqueeView tv_info = helper.getView(R.id.tv_info);
            SimpleMF marqueeFactory = new SimpleMF(getApplicationContext());
            marqueeFactory.setData(messages);
            tv_info.setMarqueeFactory(marqueeFactory);
            tv_info.startFlipping();
        }
    };
    /**
     * Page last requested; refresh resets it to 1 and load-more raises it before asking.
     */
    private int mPage = 1;
    /**
     * Set by the refresh or load-more listener just before each request and read by mHttpCallback
     * when the reply arrives, so a reply is handled by whichever flag was set last.
     */
    private boolean mIsRefresh = true;
    private HttpCallback<IndexListBean> mHttpCallback=new HttpCallback<IndexListBean>() {
        @Override
        public void onSuccess(IndexListBean result) {
            // A null or non-200 reply leaves the rows unchanged, and a non-200 one shows the
            // server message. mPage is not rolled back, so after a failed load-more the next one
            // asks for the page after it.
            if (result == null) {
                return;
            }
            if (result.getCode() != 200) {
                ToastUtils.showShort(result.getMessage());
                return;
            }
            // A refresh replaces all rows with page 1; a load-more appends the new page below the
            // existing rows.
            if (mIsRefresh) {
                mAdapter.setNewData(result.getList());
            } else {
                mAdapter.addData(result.getList());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongchou_more);
        // Injection must follow setContentView because it looks up views in the inflated layout.
        x.view().inject(this);
        mTitle.setText("农业订单众筹");
        initView();
        // This overload takes only a callback and fetches the filter types; the list itself comes
        // from the six-argument overload in the refresh listeners.
        ZhongchouHttpDao.getInstance().getIndexTypeList(new HttpCallback<IndexTypeBean>() {
            @Override
            public void onSuccess(final IndexTypeBean result) {
                if (result == null) {
                    return;
                }
                if (result.getCode() != 200) {
                    ToastUtils.showShort(result.getMessage());
                    return;
                }
                // Each list from the parser is changed in place: an entry with id "-1" goes first
                // and setSelection(0) makes it the starting choice, so the first list request
                // sends "-1" for every filter.
                result.getList().getUser_type_list().add(0, new IndexTypeBean.Type("用途"));
                MySpinnerAdapter adapter1 = new MySpinnerAdapter(result.getList().getUser_type_list());
                mSpinner1.setAdapter(adapter1);
                mSpinner1.setSelection(0);
                result.getList().getAddress_type_list().add(0, new IndexTypeBean.Type("区域"));
                MySpinnerAdapter adapter2 = new MySpinnerAdapter(result.getList().getAddress_type_list());
                mSpinner2.setAdapter(adapter2);
                mSpinner2.setSelection(0);
                result.getList().getSeason_type_list().add(0, new IndexTypeBean.Type("季节"));
                MySpinnerAdapter adapter3 = new MySpinnerAdapter(result.getList().getSeason_type_list());
                mSpinner3.setAdapter(adapter3);
                mSpinner3.setSelection(0);
                result.getList().getClass_type_list().add(0, new IndexTypeBean.Type("类别"));
                MySpinnerAdapter adapter4 = new MySpinnerAdapter(result.getList().getClass_type_list());
                mSpinner4.setAdapter(adapter4);
                mSpinner4.setSelection(0);
                // This must run only after all four adapters are set. onRefresh casts every
                // spinner's selected item, which would be null before then, so until then it
                // sends nothing.
                mSmartRefreshLayout.autoRefresh();

                // The banner gets a one-element list, so the click handler reads the ad straight
                // from result instead of using position.
                List<HomeBean.Slide> bottomAds = new ArrayList<>();
                bottomAds.add(result.getList().getBottom_ad());
                mBanner.setImages(bottomAds);
                mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The ad's type picks the target: "1" opens goods details with good_id,
                        // "2" this package's details screen with crowd_funding_id, "3" and "4"
                        // pass the id under "id", and "5" switches the main screen's tab through
                        // its static field and finishes this one; any other type does nothing.
                        HomeBean.Slide bean=result.getList().getBottom_ad();
                        if (bean.getType().equals("1")) {
                            Intent intent = new Intent(ZhongchouMoreActivity.this, GoodsDetailsActivity.class);
                            intent.putExtra("good_id", bean.getInfo_id());
                            startActivity(intent);
                        } else if(bean.getType().equals("2")){
                            Intent intent = new Intent(ZhongchouMoreActivity.this, ZhongchouDetailsActivity.class);
                            intent.putExtra("crowd_funding_id", bean.getInfo_id());
                            startActivity(intent);
                        }else if(bean.getType().equals("3")){
                            Intent intent = new Intent(ZhongchouMoreActivity.this, LcxinxiDetailsActivity.class);
                            intent.putExtra("id", bean.getInfo_id());
                            startActivity(intent);
                        }else if(bean.getType().equals("4")){
                            Intent intent = new Intent(ZhongchouMoreActivity.this, BingchonghaikuDetailsActivity.class);
                            intent.putExtra("id", bean.getInfo_id());
                            startActivity(intent);
                        }else if(bean.getType().equals("5")){
                            MainActivity.sMainActivity.showZhongzhiTab();
                            finish();
                        }
                    }
                });
                mBanner.start();
            }
        });
    }

    /**
     * Runs before the filter types arrive; it only configures views and listeners and sends no
     * request of its own.
     */
    private void initView() {
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The cast holds because the banner is given HomeBean.Slide items, which it hands
                // back here as path.
                HomeBean.Slide slide = (HomeBean.Slide) path;
                x.image().bind(imageView, slide.getImages(), MyApplication.sImageOptions);
            }
        });
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        mSpinner1.setOnItemSelectedListener(this);
        mSpinner2.setOnItemSelectedListener(this);
        mSpinner3.setOnItemSelectedListener(this);
        mSpinner4.setOnItemSelectedListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // A tap opens the details screen for that row, passing its id as crowd_funding_id.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                IndexListBean.Bean item = (IndexListBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(ZhongchouMoreActivity.this, ZhongchouDetailsActivity.class);
                intent.putExtra("crowd_funding_id", item.getId());
                startActivity(intent);
            }
        });
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh is called before the guard below, so the header animation ends
                // after 2000 ms even when no request is sent.
                refreshlayout.finishRefresh(2000);
                // Until the filter types have arrived the spinners have no items to read; the
                // types' callback refreshes once they are set.
                if (mSpinner4.getAdapter() == null) {
                    return;
                }
                mIsRefresh = true;
                mPage = 1;
                // Each cast succeeds because every spinner's adapter is a MySpinnerAdapter of
                // Type; an untouched spinner yields the leading "-1" id.
                String userType = ((IndexTypeBean.Type) mSpinner1.getSelectedItem()).getId();
                String addressType = ((IndexTypeBean.Type) mSpinner2.getSelectedItem()).getId();
                String seasonType = ((IndexTypeBean.Type) mSpinner3.getSelectedItem()).getId();
                String classType = ((IndexTypeBean.Type) mSpinner4.getSelectedItem()).getId();
                // The page number goes out as text: with mPage at 1 this sends "1".
                ZhongchouHttpDao.getInstance().getIndexTypeList(userType, addressType, seasonType, classType, mPage + "",  mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ended before the guard for the same reason as finishRefresh above.
                refreshlayout.finishLoadMore(2000);
                if (mSpinner4.getAdapter() == null) {
                    return;
                }
                mIsRefresh = false;
                // Raised before the request, so the first load-more after a refresh asks for page
                // 2.
                mPage++;
                String userType = ((IndexTypeBean.Type) mSpinner1.getSelectedItem()).getId();
                String addressType = ((IndexTypeBean.Type) mSpinner2.getSelectedItem()).getId();
                String seasonType = ((IndexTypeBean.Type) mSpinner3.getSelectedItem()).getId();
                String classType = ((IndexTypeBean.Type) mSpinner4.getSelectedItem()).getId();
                ZhongchouHttpDao.getInstance().getIndexTypeList(userType, addressType, seasonType, classType, mPage + "", mHttpCallback);
            }
        });
    }

    /**
     * A new selection on any spinner starts a refresh, which resets to page 1 and requests with
     * all four current ids.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Losing the selection also triggers a refresh.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Inner class so it can use the activity as its context; it shows each Type through toString
     * in the platform's simple spinner layouts.
     */
    private class MySpinnerAdapter extends ArrayAdapter<IndexTypeBean.Type> {

        public MySpinnerAdapter(List<IndexTypeBean.Type> objects) {
            super(ZhongchouMoreActivity.this, android.R.layout.simple_spinner_item, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because simple_spinner_item's root is a TextView; only the closed
            // spinner text shrinks to 10sp, since getDropDownView is not overridden and drop-down
            // rows keep their default size.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextSize(10.0f);
            return view;
        }
    }

    /**
     * xUtils binds this handler during inject in onCreate; the back button just closes the screen.
     */
    @Event({R.id.btnback})
    private void onClick(View view) {
        finish();
    }
}
