/*
 * Shows a sectioned list of log entries grouped by day, loaded over HTTP for one of two ids passed
 * in the intent. Pull-to-refresh and load-more both send the same ZhongzhiHttpDao request, and the
 * choice of request depends on whether aplant_gr_id is null. The shared mHttpCallback flattens
 * each day into one header row followed by its operation rows. It then replaces or appends adapter
 * data depending on mIsRefresh. SectionAdapter splits each header string back into its three parts
 * for display.
 */
package com.branezo.ui.zhongzhi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhongzhiRizhiActivity extends BaseActivity {
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Holds flattened Caozuo rows, where header rows and operation rows share one type and are
     * told apart by isHeader.
     */
    private BaseSectionQuickAdapter mAdapter;
    private String aplant_gr_id;//二选一
    /**
     * Read only when the aplant_gr_id extra is absent; the null test on aplant_gr_id picks the
     * request in both listeners.
     */
    private String rgdd_id;
    private int mPage;
    /**
     * True makes the callback replace the list instead of appending; starting true means the first
     * response fills the empty adapter.
     */
    private boolean mIsRefresh = true;

    @Event(R.id.back)
    private void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzhi_rizhi);
        // Injection must follow setContentView so the @ViewInject fields find their views and the
        // @Event back handler is bound; before this, both view fields are null.
        x.view().inject(this);

        mAdapter=new SectionAdapter();

        // If this extra is present, rgdd_id stays null and getRizhi is used.
        aplant_gr_id = getIntent().getStringExtra("aplant_gr_id");
        if (aplant_gr_id==null){
            rgdd_id = getIntent().getStringExtra("rgdd_id");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        //刷新
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the header animation 2000 ms later, independent of when the response
                // arrives.
                refreshlayout.finishRefresh(2000);
                // Marks this load as a refresh so the callback swaps in the new rows instead of
                // adding to them.
                mIsRefresh=true;
                mPage=1;
                if (aplant_gr_id==null)
                    ZhongzhiHttpDao.getInstance().getRizhiFromRengou(rgdd_id,mHttpCallback);
                else
                    ZhongzhiHttpDao.getInstance().getRizhi(aplant_gr_id,mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Closes the footer after 2000 ms and sends the same request for the chosen id,
                // leaving mIsRefresh as it is.
                refreshlayout.finishLoadMore(2000);
                if (aplant_gr_id==null)
                    ZhongzhiHttpDao.getInstance().getRizhiFromRengou(rgdd_id,mHttpCallback);
                else
                    ZhongzhiHttpDao.getInstance().getRizhi(aplant_gr_id,mHttpCallback);
            }
        });

        // Fires onRefresh programmatically, so the first load goes through the listener above; it
        // has to come after the listeners are set.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * A null bean is ignored, and a code other than 200 only shows the server message as a toast.
     * Otherwise it builds one header row per day followed by that day's operations: two days with
     * 3 and 0 operations give 5 rows (header, 3 operations, header).
     */
    private HttpCallback<ZhongzhiRizhiBean> mHttpCallback=new HttpCallback<ZhongzhiRizhiBean>(){
        @Override
        public void onSuccess(ZhongzhiRizhiBean bean) {
            if (bean==null)
                return;
            if(bean.getCode()!=200){
                ToastUtils.showShort(bean.getMessage());
                return;
            }

            List<ZhongzhiRizhiBean.Caozuo> data=new ArrayList<>();
            for (int i=0;i<bean.getData().getData().size();i++){
                ZhongzhiRizhiBean.Day day=bean.getData().getData().get(i);

                ZhongzhiRizhiBean.Caozuo headRow = new ZhongzhiRizhiBean.Caozuo();
                headRow.isHeader=true;
                // Joins add_time, weather and days with commas; convertHead splits on "," and
                // reads indexes 0 to 2, so "T,Sunny,5" shows as T, Sunny and 5.
                headRow.header = day.getAdd_time()+","+day.getWeather()+","+day.getDays();
                data.add(headRow);

                for (int j=0;j<day.getCaozuo().size();j++){
                    ZhongzhiRizhiBean.Caozuo opRow = day.getCaozuo().get(j);
                    // Reuses the parsed object as an item row and gives it the same day string as
                    // its header row.
                    opRow.isHeader=false;
                    opRow.header = day.getAdd_time()+","+day.getWeather()+","+day.getDays();
                    data.add(opRow);
                }
            }
            if (mIsRefresh)
                mAdapter.setNewData(data);
            else
                mAdapter.addData(data);
        }
    };

    private class SectionAdapter extends BaseSectionQuickAdapter<ZhongzhiRizhiBean.Caozuo,BaseViewHolder>{

        public SectionAdapter() {
            // The first layout is for operation rows and the second for header rows; the list
            // starts empty and is filled by the callback.
            super(R.layout.activity_zhongzhi_rizhi_item,R.layout.activity_zhongzhi_rizhi_itemhead,new ArrayList<ZhongzhiRizhiBean.Caozuo>());
        }

        @Override
        protected void convertHead(BaseViewHolder helper, ZhongzhiRizhiBean.Caozuo item) {
            String[] arr=item.header.split(",");
            helper.setText(R.id.time,"日期:"+arr[0]);
            helper.setText(R.id.weather,"天气:"+arr[1]);
            helper.setText(R.id.days,"天数:"+arr[2]);
        }

        @Override
        protected void convert(BaseViewHolder helper, ZhongzhiRizhiBean.Caozuo item) {
            // When content is non-null it is shown after the name and log; otherwise the four
            // level names are joined with spaces, and string concatenation prints any null one as
            // "null".
            if(item.getContent()!=null)
                helper.setText(R.id.info,item.getAatpbe_name()+":"+item.getCaozuo_log()+" "+item.getContent());
            else
                helper.setText(R.id.info,item.getAatpbe_name()+":"+item.getCaozuo_log()+" "+item.getLevel_1_name()
                        +" "+item.getLevel_2_name()+" "+item.getLevel_3_name()+" "+item.getLevel_4_name());
            // Loads the pic value into the row image through xUtils with the 80 by 80 options from
            // MyApplication.
            x.image().bind((ImageView) helper.getView(R.id.image),item.getPic(), MyApplication.getImageOptions(80,80));
        }
    }
}
