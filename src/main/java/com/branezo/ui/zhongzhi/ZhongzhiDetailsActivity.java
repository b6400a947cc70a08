/*
 * Shows one planting record, whose id comes from the "id" intent extra, and lets the user act on
 * it. Each pull-to-refresh or calendar tap calls getZhongDetails with mId and mSelectedTime, and
 * mHttpCallback rebuilds the page from the response: the stage labels and calendar marks, tip
 * rows, the operations block, the probe panel, the log rows and the goods grid. Log switches,
 * photo uploads and the device dialog send their changes to the server and, on success, call
 * getZhongDetails again, so the page is redrawn from a fresh response. mPhotoLog and mImgUri carry
 * state from the photo picker through onActivityResult to the upload, and mSpecial must be set
 * before any log row is built.
 */
package com.branezo.ui.zhongzhi;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.camera.FenleiActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.mall.MallListBean;
import com.branezo.ui.me.shiming.ShimingHttpDao;
import com.branezo.ui.me.xinxiguanli.ChartListActivity;
import com.branezo.ui.nearby.NearbyFragment;
import com.branezo.utils.TakePhotoUtils;
import com.branezo.view.SelectPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.leefeng.promptlibrary.PromptButton;
import me.leefeng.promptlibrary.PromptButtonListener;
import me.leefeng.promptlibrary.PromptDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 种植详情
 */
public class ZhongzhiDetailsActivity extends BaseActivity {

    /**
     * Record id read from the intent in onCreate. It is sent with every details, log, probe and
     * operator request and passed to the activities opened from here as "aplant_gr_id".
     */
    private String mId;
    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.currentDay)
    TextView mCurDay;
    @ViewInject(R.id.period1)
    TextView mPeriod1;
    @ViewInject(R.id.period2)
    TextView mPeriod2;
    @ViewInject(R.id.period3)
    TextView mPeriod3;
    @ViewInject(R.id.period4)
    TextView mPeriod4;
    @ViewInject(R.id.period5)
    TextView mPeriod5;
    @ViewInject(R.id.period6)
    TextView mPeriod6;
    @ViewInject(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;
    @ViewInject(R.id.calendarView)
    CalendarView mCalendarView;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.rizhi_layout)
    LinearLayout mRizhiLayout;
    @ViewInject(R.id.item_more)
    LinearLayout item_more;
    @ViewInject(R.id.item_moreup)
    LinearLayout item_moreup;
    @ViewInject(R.id.Linearitem_more)
    LinearLayout Linearitem_more;
    @ViewInject(R.id.tixing_layout)
    LinearLayout mTiXingLayout;

    @ViewInject(R.id.caozuo_layout)
    LinearLayout caozuo_layout;

     @ViewInject(R.id.geodeticprobe_layout)
    LinearLayout geodeticprobe_layout;

    @ViewInject(R.id.geodeticprobe_itenallliner)
    LinearLayout geodeticprobe_itenallliner;

    @ViewInject(R.id.geodeticprobe_caozuo)
    TextView geodeticprobe_caozuo;

    @ViewInject(R.id.geodeticprobe_linercao)
    RelativeLayout geodeticprobe_linercao;

    /**
     * Distance in years and months between the month on screen and today's month. onMonthChange
     * writes both offsets, and the pre_end and next_end buttons read them. For example, if today
     * is in month 6 and the view shows month 3 of last year, the offsets are -1 and -3.
     */
    private int mCalendarYearOffset = 0;
    private int mCalendarMonthOffset = 0;
    /**
     * Unix time in seconds, kept as a string. onCreate sets it to now, and a calendar click
     * replaces it. Each details request and each new log insert uses it, so logs are dated to the
     * day the user picked.
     */
    private String mSelectedTime;
    /**
     * Three-column goods grid. Each cell binds the name, market price and list image of one bean,
     * and onSuccess replaces its data with the goods list from every response.
     */
    private BaseQuickAdapter mGridAdapter = new BaseQuickAdapter<MallListBean.Bean, BaseViewHolder>(R.layout.activity_mall_grid_item) {
        @Override
        protected void convert(BaseViewHolder helper, MallListBean.Bean item) {
            helper.setText(R.id.tv_goods_name, item.getGoods_name());
            helper.setText(R.id.tv_goods_price, item.getMarket_price());
            x.image().bind((ImageView) helper.getView(R.id.iv_goods_img), item.getList_img(), MyApplication.sImageOptions);
        }
    };
    /**
     * Category popup for the most recent switch-on. A new instance is made on each use, so this
     * only holds the one shown last.
     */
    private Cate4SelectorPopupWindow mCatePop;
    /**
     * Text of the operator search box and of the device-number box. Each dialog's TextWatcher
     * keeps its field up to date, and its confirm button reads it. Both fields outlive their
     * dialogs, so they still hold the last text typed.
     */
    private String searchMobile, dev_id;


    /**
     * 生成假期数据
     */
    private Map<String, Calendar> getPeriodCalendars(int year, int month, int day, int days, int color) {
        // Builds one marked entry for each of `days` days in a row, starting at year/month/day,
        // where month is 1-based. Keys come from Calendar.toString(), so marks for the same day
        // overwrite each other. A start of day 30 in a 31-day month with days = 3 gives days 30
        // and 31 and then day 1 of the next month, because getNextCalendar rolls the month over.
        // With days of zero or less the map is empty.
        final Map<String, Calendar> map = new HashMap<>();
        Calendar calendar = getSchemeCalendar(year, month, day, color, "假");
        for (int i = 0; i < days; i++) {
            map.put(calendar.toString(), calendar);
            calendar = getNextCalendar(calendar);
        }
        return map;
    }

    /**
     * Makes one calendar-view entry for a single day, carrying the mark colour and the text shown
     * on that day.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Length of one day in milliseconds, used by getNextCalendar to step forward.
     */
    private final static long ONE_DAY = 24L * 3600L * 1000L;

    /**
     * Steps a calendar-view entry forward one day. It moves the 1-based month into
     * java.util.Calendar's 0-based month field, adds ONE_DAY to the millisecond time, reads the
     * fields back and adds 1 to the month again. java.util.Calendar rolls month and year over, so
     * the last day of the year leads to the first day of the next. The colour and mark text are
     * copied to the new entry.
     */
    private static Calendar getNextCalendar(Calendar calendar) {
        java.util.Calendar nextDay = java.util.Calendar.getInstance();
        nextDay.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        nextDay.setTimeInMillis(nextDay.getTimeInMillis() + ONE_DAY);

        Calendar next = new com.haibin.calendarview.Calendar();
        next.setYear(nextDay.get(java.util.Calendar.YEAR));
        next.setMonth(nextDay.get(java.util.Calendar.MONTH) + 1);
        next.setDay(nextDay.get(java.util.Calendar.DAY_OF_MONTH));
        next.setSchemeColor(calendar.getSchemeColor());//如果单独标记颜色、则会使用这个颜色
        next.setScheme(calendar.getScheme());
        return next;
    }

    /**
     * Reads one java.util.Calendar field from a seconds timestamp in the device's default time
     * zone. For example, with field MONTH it returns 0 for a January time, which is why callers
     * add 1.
     */
    private static int getTimeField(long time, int field) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        return calendar.get(field);
    }

    /**
     * The six stage labels, in order. Entry i of plant_calendar in a response is written to label
     * i.
     */
    TextView[] mPeriod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzhi_details);
        // xUtils fills every @ViewInject field and wires the @Event onClick here. It must run
        // after setContentView and before any of those fields is used below.
        x.view().inject(this);

        mTitle.setText("种植详情");
        mId = getIntent().getStringExtra("id");
        // Every label starts hidden. Only the stages in a response are shown again.
        mPeriod = new TextView[]{mPeriod1, mPeriod2, mPeriod3, mPeriod4, mPeriod5, mPeriod6};
        for (TextView p : mPeriod) {
            p.setVisibility(View.GONE);
        }
        mCurDay.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        // Limits how far the calendar can be scrolled.
        mCalendarView.setRange(1970, 1, 1, 2222, 9, 28);
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                mCurDay.setText(year + "年" + month + "月");
                mCalendarYearOffset = year - mCalendarView.getCurYear();
                mCalendarMonthOffset = month - mCalendarView.getCurMonth();
            }
        });
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                if (isClick) {
                    mSelectedTime = (calendar.getTimeInMillis() / 1000) + "";
                    ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
                }
            }
        });
        // Three items per row. The layout manager is built with the map SDK's global context
        // rather than this activity.
        mRecyclerView.setLayoutManager(new GridLayoutManager(BMapManager.getContext(), 3));
        mRecyclerView.setAdapter(mGridAdapter);

        // Nested scrolling is turned off, so the grid does not run its own nested scroll inside
        // the page layout.
        mRecyclerView.setNestedScrollingEnabled(false);

        // A tapped goods item opens its detail page, passing the goods id as "good_id".
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MallListBean.Bean bean = (MallListBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(ZhongzhiDetailsActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("good_id", bean.getGoods_id());
                startActivity(intent);
            }
        });
        // Default query time is the current moment in whole seconds, so the first load shows
        // today's data.
        mSelectedTime = (new Date().getTime() / 1000) + "";
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes after 2000 ms whatever the request does. Loading is not tied
                // to it.
                refreshlayout.finishRefresh(2000);
                ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
            }
        });
        // Starts the first load by firing the refresh listener above.
        mSmartRefreshLayout.autoRefresh();
    }

    private HttpCallback<ZhongzhiDetailsBean> mHttpCallback = new HttpCallback<ZhongzhiDetailsBean>() {
        // Shared by every details request. It redraws each section from scratch, so any change
        // sent elsewhere only shows once this runs again. A null response leaves the page as it
        // is.
        @Override
        public void onSuccess(ZhongzhiDetailsBean bean) {
            if (bean == null) return;

            // Stored before the log rows are built, because addRizhi compares each log name with
            // these values.
            mSpecial = bean.getData().getAatpbes_spci();
            Map<String, Calendar> map = new HashMap<>();
            // Hides the labels left from the previous response, so only as many labels show as
            // there are stages now.
            for (TextView p : mPeriod) {
                p.setVisibility(View.GONE);
            }
            for (int i = 0; i < bean.getData().getPlant_calendar().size(); i++) {
                ZhongzhiDetailsBean.PlantCalendar stage = bean.getData().getPlant_calendar().get(i);
                mPeriod[i].setText(stage.getName());
                // The stage colour string goes through Color.parseColor, both for the label text
                // and for the calendar marks. A string it cannot parse throws.
                mPeriod[i].setTextColor(Color.parseColor(stage.getColour()));
                mPeriod[i].setVisibility(View.VISIBLE);
                // on_time is in seconds and getTimeField scales it to milliseconds. MONTH is
                // zero-based, hence the month + 1 below.
                int year = getTimeField(stage.getOn_time(), java.util.Calendar.YEAR);
                int month = getTimeField(stage.getOn_time(), java.util.Calendar.MONTH);
                int day = getTimeField(stage.getOn_time(), java.util.Calendar.DAY_OF_MONTH);
                // Adds a mark for each day of the stage, running for getPeriod() days from its
                // start date. When stages overlap, the stage later in the list wins on the shared
                // days.
                map.putAll(getPeriodCalendars(year, month + 1, day, stage.getPeriod(), Color.parseColor(stage.getColour())));
                // Tapping a stage label scrolls the calendar to that stage's first day. year,
                // month and day are captured separately in each pass of the loop.
                mPeriod[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCalendarView.scrollToCalendar(year, month + 1, day);
                    }
                });
            }
            // Replaces all calendar marks with this response's marks.
            mCalendarView.setSchemeDate(map);

            // Tip rows are cleared and rebuilt. If any tips getter throws, the rest of onSuccess
            // still runs, and the rows added before the failure stay on screen.
            try {
                mTiXingLayout.removeAllViews();
                addTixing(bean.getData().getTips().getWeather_name(), bean.getData().getTips().getWeather());
                addTixing(bean.getData().getTips().getDays_name(), bean.getData().getTips().getDays());
                addTixing(bean.getData().getTips().getPic_name(), bean.getData().getTips().getPic());
                addTixing(bean.getData().getTips().getPlant_name(), bean.getData().getTips().getPlant());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The operations block is one inflated view. It is cleared first so refreshes do not
            // stack copies.
            caozuo_layout.removeAllViews();
            addcaozuo(bean.getData().getNewadd());

            // The probe panel reuses views in the activity layout and resets their visibility
            // itself, so it needs no clearing.
            addtanzen(bean.getData());


            // One row per plant log, rebuilt in response order.
            mRizhiLayout.removeAllViews();
            for (ZhongzhiDetailsBean.PlantLog plantLog : bean.getData().getPlant_log()) {
                addRizhi(plantLog);
            }

            mGridAdapter.setNewData(bean.getData().getGoods());
        }
    };

    /**
     * xUtils binds this method to each listed id. Ids with no case below, geodeticprobe_caozuo
     * among them, pass through the switch with no action, and that button gets its own listener in
     * addtanzen.
     */
    @Event(value = {R.id.back, 2131296396, R.id.pre_end, R.id.next_end, R.id.pre, R.id.next, R.id.currentDay, R.id.dingwei, R.id.geodeticprobe_caozuo})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Moves one month back or forward, with animation.
            case R.id.pre:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.next:
                mCalendarView.scrollToNext(true);
                break;
            // Jumps one year back and keeps the month on screen, using the offsets and today's day
            // number. For example, with offsets -1 and -3 and today in month 6, the year offset
            // becomes -2 and the target is month 3 two years ago.
            case R.id.pre_end:
                mCalendarYearOffset -= 1;
                mCalendarView.scrollToCalendar(mCalendarView.getCurYear() + mCalendarYearOffset, mCalendarView.getCurMonth() + mCalendarMonthOffset, mCalendarView.getCurDay());
                break;
            // Jumps one year forward in the same way. Starting from offsets -1 and -3, the year
            // offset becomes 0 and the target is month 3 of this year.
            case R.id.next_end:
                mCalendarYearOffset += 1;
                mCalendarView.scrollToCalendar(mCalendarView.getCurYear() + mCalendarYearOffset, mCalendarView.getCurMonth() + mCalendarMonthOffset, mCalendarView.getCurDay());
                break;
            // Tapping the year-month header goes back to today. onMonthChange then brings both
            // offsets back to zero.
            case R.id.currentDay:
                mCalendarView.scrollToCurrent(true);
                break;
            case R.id.dingwei:
                showLocDialog();
                break;
        }
    }

    /**
     * Adds one tip row to mTiXingLayout. Only a row whose name contains the disease-tip text shows
     * the camera shortcut. A logged-in user goes to FenleiActivity, and anyone else goes to
     * LoginActivity first.
     */
    private void addTixing(String name, String info) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_zhongzhi_details_tixing_item, null);
        TextView tixing_name = view.findViewById(R.id.tixing_name);
        TextView tixing_info = view.findViewById(R.id.tixing_info);
        TextView tixing_cam = view.findViewById(R.id.tixing_cam);
        tixing_name.setText(name);
        tixing_info.setText(info);

        if (name.contains("病害提醒")) {
            tixing_cam.setVisibility(View.VISIBLE);
            tixing_cam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountUtils.getAccount() != null) {
                        startActivity(new Intent(ZhongzhiDetailsActivity.this, FenleiActivity.class));
                    } else {
                        startActivity(new Intent(ZhongzhiDetailsActivity.this, LoginActivity.class));
                    }
                }
            });
        }
        // Rows are added to the end, so they appear in the order the caller adds them.
        mTiXingLayout.addView(view);
    }


    /**
     * 地磁探针
     */
    private void addtanzen(final ZhongzhiDetailsBean.Data data) {
        // Drives the probe panel with three flags. geodetic_data_status "1" shows the readings,
        // geodetic_oneself "1" shows the action row, and geodetic_status picks the button and
        // dialog wording. Everything is hidden first, so a flag that is no longer "1" hides its
        // part on the next refresh.
        final String geodetic_status = data.getGeodetic_status();
        String geodetic_data_status = data.getGeodetic_data_status();
        ZhongzhiDetailsBean.Geodeticprobe geodeticprobe =  data.getGeodeticprobe();

        geodeticprobe_layout.setVisibility(View.GONE);
        geodeticprobe_itenallliner.setVisibility(View.GONE);
        geodeticprobe_linercao.setVisibility(View.GONE);

        // Each reading is a pair of a label view and a value view. Both are found in the activity
        // layout and overwritten in place on every refresh.
        if (geodetic_data_status.equals("1")){
            geodeticprobe_layout.setVisibility(View.VISIBLE);
            geodeticprobe_itenallliner.setVisibility(View.VISIBLE);

            TextView geodeticprobe_kqsf_name = findViewById(R.id.geodeticprobe_kqsf_name);
            geodeticprobe_kqsf_name.setText(geodeticprobe.getKqsf_name());
            TextView geodeticprobe_kqsf = findViewById(R.id.geodeticprobe_kqsf);
            geodeticprobe_kqsf.setText(geodeticprobe.getKqsf());

            TextView geodeticprobe_kqwd_name = findViewById(R.id.geodeticprobe_kqwd_name);
            geodeticprobe_kqwd_name.setText(geodeticprobe.getKqwd_name());
            TextView geodeticprobe_kqwd = findViewById(R.id.geodeticprobe_kqwd);
            geodeticprobe_kqwd.setText(geodeticprobe.getKqwd());

            TextView geodeticprobe_trsf_name = findViewById(R.id.geodeticprobe_trsf_name);
            geodeticprobe_trsf_name.setText(geodeticprobe.getTrsf_name());
            TextView geodeticprobe_trsf = findViewById(R.id.geodeticprobe_trsf);
            geodeticprobe_trsf.setText(geodeticprobe.getTrsf());

            TextView geodeticprobe_trwd_name = findViewById(R.id.geodeticprobe_trwd_name);
            geodeticprobe_trwd_name.setText(geodeticprobe.getTrwd_name());
            TextView geodeticprobe_trwd = findViewById(R.id.geodeticprobe_trwd);
            geodeticprobe_trwd.setText(geodeticprobe.getTrwd());


            TextView geodeticprobe_zg_name = findViewById(R.id.geodeticprobe_zg_name);
            geodeticprobe_zg_name.setText(geodeticprobe.getZg_name());
            TextView geodeticprobe_zg = findViewById(R.id.geodeticprobe_zg);
            geodeticprobe_zg.setText(geodeticprobe.getZg());

            TextView geodeticprobe_fs_name = findViewById(R.id.geodeticprobe_fs_name);
            geodeticprobe_fs_name.setText(geodeticprobe.getFs_name());
            TextView geodeticprobe_fs = findViewById(R.id.geodeticprobe_fs);
            geodeticprobe_fs.setText(geodeticprobe.getFs());

            TextView geodeticprobe_kqgz_name = findViewById(R.id.geodeticprobe_kqgz_name);
            geodeticprobe_kqgz_name.setText(geodeticprobe.getKqgz_name());
            TextView geodeticprobe_kqgz = findViewById(R.id.geodeticprobe_kqgz);
            geodeticprobe_kqgz.setText(geodeticprobe.getKqgz());

            TextView geodeticprobe_yl_name = findViewById(R.id.geodeticprobe_yl_name);
            geodeticprobe_yl_name.setText(geodeticprobe.getYl_name());
            TextView geodeticprobe_yl = findViewById(R.id.geodeticprobe_yl);
            geodeticprobe_yl.setText(geodeticprobe.getYl());

            TextView geodeticprobe_trddl_name = findViewById(R.id.geodeticprobe_trddl_name);
            geodeticprobe_trddl_name.setText(geodeticprobe.getTrddl_name());
            TextView geodeticprobe_trddl = findViewById(R.id.geodeticprobe_trddl);
            geodeticprobe_trddl.setText(geodeticprobe.getTrddl());

            TextView geodeticprobe_trdhl_name = findViewById(R.id.geodeticprobe_trdhl_name);
            geodeticprobe_trdhl_name.setText(geodeticprobe.getTrdhl_name());
            TextView geodeticprobe_trdhl = findViewById(R.id.geodeticprobe_trdhl);
            geodeticprobe_trdhl.setText(geodeticprobe.getTrdhl());

            TextView geodeticprobe_trlhl_name = findViewById(R.id.geodeticprobe_trlhl_name);
            geodeticprobe_trlhl_name.setText(geodeticprobe.getTrlhl_name());
            TextView geodeticprobe_trlhl = findViewById(R.id.geodeticprobe_trlhl);
            geodeticprobe_trlhl.setText(geodeticprobe.getTrlhl());

            TextView geodeticprobe_trjhl_name = findViewById(R.id.geodeticprobe_trjhl_name);
            geodeticprobe_trjhl_name.setText(geodeticprobe.getTrjhl_name());
            TextView geodeticprobe_trjhl = findViewById(R.id.geodeticprobe_trjhl);
            geodeticprobe_trjhl.setText(geodeticprobe.getTrjhl());

            TextView geodeticprobe_fx_name = findViewById(R.id.geodeticprobe_fx_name);
            geodeticprobe_fx_name.setText(geodeticprobe.getFx_name());
            TextView geodeticprobe_fx = findViewById(R.id.geodeticprobe_fx);
            geodeticprobe_fx.setText(geodeticprobe.getFx());

            TextView geodeticprobe_trph_name = findViewById(R.id.geodeticprobe_trph_name);
            geodeticprobe_trph_name.setText(geodeticprobe.getTrph_name());
            TextView geodeticprobe_trph = findViewById(R.id.geodeticprobe_trph);
            geodeticprobe_trph.setText(geodeticprobe.getTrph());



            TextView geodeticprobe_create_time_name = findViewById(R.id.geodeticprobe_create_time_name);
            geodeticprobe_create_time_name.setText(geodeticprobe.getCreate_time_name());
            TextView geodeticprobe_create_time = findViewById(R.id.geodeticprobe_create_time);
            geodeticprobe_create_time.setText(geodeticprobe.getCreate_time());



            // The expand and collapse toggles swap visibility between the extra readings block and
            // the "more" row. Setting them again on each refresh replaces the earlier listeners.
            item_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Linearitem_more.setVisibility(View.VISIBLE);
                    item_more.setVisibility(View.GONE);

                }
            });
            item_moreup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Linearitem_more.setVisibility(View.GONE);
                    item_more.setVisibility(View.VISIBLE);

                }
            });
        }
        // The action row is shown only when the flag is "1". The button label changes to the
        // modify text only when the probe status is "1". Otherwise it keeps the text already on
        // it.
        if (data.getGeodetic_oneself().equals("1")){
            geodeticprobe_layout.setVisibility(View.VISIBLE);
            geodeticprobe_linercao.setVisibility(View.VISIBLE);

            if (geodetic_status.equals("1")){
                geodeticprobe_caozuo.setText("修改数据");
            }
            // The status is captured here, and showDeviceDialog uses it to choose between the bind
            // and modify titles.
            geodeticprobe_caozuo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeviceDialog(geodetic_status);
                }
            });

        }


    }

    /**
     * 操作
     */
    private void addcaozuo(final ZhongzhiDetailsBean.Newadd newadd) {

        // Builds the operations block for one record. The log and statistics links are always
        // there, and both pass mId as "aplant_gr_id". The statistics page also gets the URL from
        // the response.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_zhongzhi_details_caozuo_item, null);
        TextView caozuo_rizhi = view.findViewById(R.id.caozuo_rizhi);
        caozuo_rizhi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhongzhiDetailsActivity.this, ZhongzhiRizhiActivity.class);
                intent.putExtra("aplant_gr_id", mId);
                startActivity(intent);
            }
        });

        TextView caozuo_tongji = view.findViewById(R.id.caozuo_tongji);
        caozuo_tongji.setVisibility(View.VISIBLE);
        caozuo_tongji.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhongzhiDetailsActivity.this, ZhongzhiTongjiActivity.class);
                intent.putExtra("aplant_gr_id", mId);
                intent.putExtra("url", newadd.getAplant_keytongji_url());
                startActivity(intent);
            }
        });


        // Only records with type_from "1" show the operator, technician and interaction rows and
        // the operator button. For any other value the block holds just the two links.
        if (newadd.getType_from().equals("1")) {
            final TextView caozuo_tianjiacaozuo = view.findViewById(R.id.caozuo_tianjiacaozuo);
            caozuo_tianjiacaozuo.setVisibility(View.VISIBLE);
            // An empty operator name keeps the add label, and any other name switches it to the
            // modify label.
            if (!newadd.getMember_dl_name().equals("")) {
                caozuo_tianjiacaozuo.setText("修改操作员");
            }


            caozuo_tianjiacaozuo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current operator name is passed on so the dialog can choose its title.
                    showOperatorDialog(newadd.getMember_dl_name());
                }
            });
            LinearLayout caozuo_cauzuo = view.findViewById(R.id.caozuo_cauzuo);
            caozuo_cauzuo.setVisibility(View.VISIBLE);
            LinearLayout caozuo_jishuyuan = view.findViewById(R.id.caozuo_jishuyuan);
            caozuo_jishuyuan.setVisibility(View.VISIBLE);
            LinearLayout caozuo_hudong = view.findViewById(R.id.caozuo_hudong);
            caozuo_hudong.setVisibility(View.VISIBLE);

            TextView caozuo_zhongzhivalue = view.findViewById(R.id.caozuo_zhongzhivalue);
            caozuo_zhongzhivalue.setText(newadd.getMember_name());


            TextView caozuo_caozuovalue = view.findViewById(R.id.caozuo_caozuovalue);
            caozuo_caozuovalue.setText(newadd.getMember_dl_name());
            TextView caozuo_jisuyuanvalue = view.findViewById(R.id.caozuo_jisuyuanvalue);
            caozuo_jisuyuanvalue.setText(newadd.getMember_qy_name());
            TextView caozuo_hudongvalue = view.findViewById(R.id.caozuo_hudongvalue);
            // If a picture list is present, the row shows the role with a picture marker.
            // Otherwise it shows the role and the message text.
            if (!newadd.getPictures().equals("")) {
                caozuo_hudongvalue.setText(newadd.getJiaose() + ":图片");
            } else {
                caozuo_hudongvalue.setText(newadd.getJiaose() + ":" + newadd.getContent());
            }

            TextView caozuo_huifu = view.findViewById(R.id.caozuo_huifu);
            // Reply opens the chat list for this record.
            caozuo_huifu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhongzhiDetailsActivity.this, ChartListActivity.class);
                    intent.putExtra("aplant_gr_id", mId);
                    startActivity(intent);
                }
            });
        }
        caozuo_layout.addView(view);
    }


    /**
     * Holds the four special log names from the last response. Logs with these names get a
     * log-page link instead of the photo button.
     */
    private ZhongzhiDetailsBean.Special mSpecial;

    /**
     * Adds one row per plant log. A special-name log links to the log page. Any other log gets a
     * photo button, enabled only when turn is "1", and an optional round 60dp thumbnail. Both the
     * button and the thumbnail open the same photo chooser. The switch below starts or stops the
     * log on the server.
     */
    private void addRizhi(final ZhongzhiDetailsBean.PlantLog log) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_zhongzhi_details_rizhi_item, null);
        TextView rizhi_name = view.findViewById(R.id.rizhi_name);
        final TextView rizhi_info = view.findViewById(R.id.rizhi_info);
        ImageView rizhi_image = view.findViewById(R.id.rizhi_image);
        final SwitchCompat rizhi_switch = view.findViewById(R.id.rizhi_switch);
        rizhi_name.setText(log.getName());
        if (log.getName().equals(mSpecial.getDisaster())
                || log.getName().equals(mSpecial.getEnd())
                || log.getName().equals(mSpecial.getFinish())
                || log.getName().equals(mSpecial.getNext())) {
            rizhi_info.setText("日志");
            rizhi_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhongzhiDetailsActivity.this, ZhongzhiRizhiActivity.class);
                    intent.putExtra("aplant_gr_id", mId);
                    startActivity(intent);
                }
            });
        } else {
            rizhi_info.setText("拍照");
            rizhi_info.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which log the next upload belongs to. onActivityResult reads it
                    // after the camera or gallery returns.
                    mPhotoLog = log;
                    mSelectPopupWindow = new SelectPopupWindow(ZhongzhiDetailsActivity.this, takePhotoClick, pickPhotoClick);
                    mSelectPopupWindow.show();
                }
            });
            // The photo button can only be used while the log's switch is on.
            rizhi_info.setEnabled(log.getTurn().equals("1"));
            // A pic that is empty or "0" counts as no picture, and the thumbnail is hidden.
            if (TextUtils.isEmpty(log.getPic()) || log.getPic().equals("0")) {
                rizhi_image.setVisibility(View.GONE);
            } else {
                rizhi_image.setVisibility(View.VISIBLE);
                x.image().bind(rizhi_image, log.getPic(),
                        new ImageOptions.Builder().setCircular(true)
                                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build());
                rizhi_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPhotoLog = log;
                        mSelectPopupWindow = new SelectPopupWindow(ZhongzhiDetailsActivity.this, takePhotoClick, pickPhotoClick);
                        mSelectPopupWindow.show();
                    }
                });
            }
        }

        // The starting state is set before the listener is attached, so building the row sends no
        // request.
        rizhi_switch.setChecked(log.getTurn().equals("1"));
        rizhi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes made by the user's touch go on. The setChecked calls that undo a
                // failed step below change the switch in code, and this guard keeps them from
                // sending another request.
                if (!buttonView.isPressed()) return;

                if (isChecked) {
                    // A log that already has a server id is not inserted again. The switch stays
                    // on and nothing is sent.
                    if (!TextUtils.isEmpty(log.getAplant_gr_log_id()) && !log.getAplant_gr_log_id().equals("0")) {
                        return;
                    }
                    // save_type "1" shows the popup without categories (null bean). Confirming
                    // inserts the log only and ignores the selection. Cancelling turns the switch
                    // back off.
                    if (log.getSave_type().equals("1")) {
                        mCatePop = new Cate4SelectorPopupWindow(ZhongzhiDetailsActivity.this, null, new Cate4SelectorPopupWindow.OnCateSelected() {
                            @Override
                            public void onCancel() {
                                rizhi_switch.setChecked(false);
                            }

                            @Override
                            public void onSelected(ZhongzhiCateBean.Cate[] selectCates) {
                                // Inserts the log with turn "1" at the selected day's time.
                                ZhongzhiHttpDao.getInstance().insertPlantLog(mId, log.getAtp_id(), log.getAatpb_id(),
                                        log.getAatpbe_id(), "1", mSelectedTime,
                                        new HttpCallback<ZhongzhiRizhiInsertBean>() {
                                            @Override
                                            public void onSuccess(ZhongzhiRizhiInsertBean insertResult) {
                                                if (insertResult == null) return;

                                                // On any code other than 200 the server message is
                                                // shown and the switch goes back off.
                                                if (insertResult.getCode() != 200) {
                                                    ToastUtils.showShort(insertResult.getMessage());
                                                    rizhi_switch.setChecked(false);
                                                    return;
                                                }

                                                // Keeps the new id on the log object so a later
                                                // switch-off or photo upload refers to it, then
                                                // reloads the page.
                                                log.setAplant_gr_log_id(insertResult.getAplant_gr_log_id());
                                                ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
                                            }
                                        });
                            }
                        });
                        mCatePop.setContent(TextUtils.isEmpty(log.getContent()) ? "暂无说明" : log.getContent());
                        mCatePop.show();
                    } else {
                        // Any other save_type fetches the categories for this log first, then
                        // shows them in the popup.
                        ZhongzhiHttpDao.getInstance().getCate(log.getAatpbe_id(), new HttpCallback<ZhongzhiCateBean>() {
                            @Override
                            public void onSuccess(ZhongzhiCateBean bean) {
                                if (bean == null) return;

                                mCatePop = new Cate4SelectorPopupWindow(ZhongzhiDetailsActivity.this, bean, new Cate4SelectorPopupWindow.OnCateSelected() {
                                    @Override
                                    public void onCancel() {
                                        rizhi_switch.setChecked(false);
                                    }

                                    @Override
                                    public void onSelected(ZhongzhiCateBean.Cate[] selectCates) {
                                        // Builds the selection as a JSON-style string with a pair
                                        // of keys for each non-null level. For example, levels 1
                                        // and 2 picked with ids 5 and 8 and names A and B give
                                        // [{"level_1" : "5","level_1_name" : "A","level_2" :
                                        // "8","level_2_name" : "B"}].
                                        String aatpbes = "[{";
                                        for (int i = 0; i < selectCates.length; i++) {
                                            if (selectCates[i] != null) {
                                                aatpbes += "\"level_" + (i + 1) + "\" : \"" + selectCates[i].getId() + "\",";
                                                aatpbes += "\"level_" + (i + 1) + "_name\" : \"" + selectCates[i].getName() + "\",";
                                            }
                                        }
                                        // Removes the comma left after the last pair before the
                                        // closing brackets are added.
                                        aatpbes = aatpbes.substring(0, aatpbes.length() - 1);
                                        aatpbes += "}]";
                                        // A final copy so the nested callbacks can capture the
                                        // finished string.
                                        String finalAatpbes = aatpbes;
                                        // Two steps in order. First the log is inserted to get its
                                        // id, then it is updated with that id and the category
                                        // string. A failure at either step shows the message and
                                        // turns the switch back off.
                                        ZhongzhiHttpDao.getInstance().insertPlantLog(mId, log.getAtp_id(), log.getAatpb_id(),
                                                log.getAatpbe_id(), "1", mSelectedTime,
                                                new HttpCallback<ZhongzhiRizhiInsertBean>() {
                                                    @Override
                                                    public void onSuccess(ZhongzhiRizhiInsertBean insertResult) {
                                                        if (insertResult == null) return;

                                                        if (insertResult.getCode() != 200) {
                                                            ToastUtils.showShort(insertResult.getMessage());
                                                            rizhi_switch.setChecked(false);
                                                            return;
                                                        }
                                                        log.setAplant_gr_log_id(insertResult.getAplant_gr_log_id());
                                                        ZhongzhiHttpDao.getInstance().updatePlantLog(insertResult.getAplant_gr_log_id(),
                                                                log.getAtp_id(), log.getAatpb_id(), log.getAatpbe_id(),
                                                                mId, "1", "", finalAatpbes,
                                                                new HttpCallback<CommonBean>() {
                                                                    @Override
                                                                    public void onSuccess(CommonBean updateResult) {
                                                                        if (updateResult == null) return;

                                                                        if (updateResult.getCode() != 200) {
                                                                            ToastUtils.showShort(updateResult.getMessage());
                                                                            rizhi_switch.setChecked(false);
                                                                            return;
                                                                        }

                                                                        // The page is reloaded only after both steps
                                                                        // succeed.
                                                                        ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
                                                                    }
                                                                });
                                                    }
                                                });
                                    }
                                });
                                mCatePop.setContent(TextUtils.isEmpty(log.getContent()) ? "暂无说明" : log.getContent());
                                mCatePop.show();
                            }
                        });
                    }
                } else {
                    // Switching off is refused for save_type "1" logs that have a picture and for
                    // every save_type "2" log. The switch goes back on and a toast explains why.
                    if (log.getSave_type().equals("1") && !TextUtils.isEmpty(log.getPic())) {
                        rizhi_switch.setChecked(true);
                        ToastUtils.showShort("日志已生成，无法关闭");
                        return;
                    }
                    if (log.getSave_type().equals("2")) {
                        rizhi_switch.setChecked(true);
                        ToastUtils.showShort("日志已生成，无法关闭");
                        return;
                    }
                    // Otherwise the log is updated with turn "0" and empty picture and category
                    // values. On failure the switch goes back on, and on success the page reloads.
                    ZhongzhiHttpDao.getInstance().updatePlantLog(log.getAplant_gr_log_id(),
                            log.getAtp_id(), log.getAatpb_id(), log.getAatpbe_id(),
                            mId, "0", "", "", new HttpCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean bean) {
                                    if (bean == null) return;

                                    if (bean.getCode() != 200) {
                                        ToastUtils.showShort(bean.getMessage());
                                        rizhi_switch.setChecked(true);
                                        return;
                                    }

                                    ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
                                }
                            });
                }
            }
        });
        mRizhiLayout.addView(view);
    }

    /**
     * The log chosen in the photo chooser. It is set when a log row's photo button or thumbnail is
     * tapped, and read when the upload finishes.
     */
    private ZhongzhiDetailsBean.PlantLog mPhotoLog;

    /**
     * Makes an output file and asks the camera app to write its photo there, using request code 7,
     * which onActivityResult checks for. Any exception is printed, and the camera is not opened.
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                {
                    File file = TakePhotoUtils.getOutputImage();
                    mImgUri = Uri.fromFile(file);
                    if (mImgUri != null) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                        startActivityForResult(intent, 7);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the gallery with request code 9. mImgUri is set to a new file here too, and the
     * gallery result replaces it when data comes back.
     */
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                {
                    File file = TakePhotoUtils.getOutputImage();
                    mImgUri = Uri.fromFile(file);
                    if (mImgUri != null) {
                        TakePhotoUtils.pickFromGallary(ZhongzhiDetailsActivity.this, 9);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private SelectPopupWindow mSelectPopupWindow;
    private Uri mImgUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            if (mSelectPopupWindow != null) {
                mSelectPopupWindow.dismiss();
            }
            return;
        }
        switch (requestCode) {
            // Camera result: the output file's real path is passed to scaleBitmap with 800, and
            // the path of the file it returns becomes the Uri to upload.
            case 7:
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath());
                break;
            // Gallery result: the picked Uri is resolved and scaled the same way. When data is
            // null this case breaks out early, and the upload below still runs with the Uri set in
            // pickPhotoClick.
            case 9:
                if (data == null) break;
                mImgUri = data.getData();
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath());
                break;
        }

        // Uploads the image, then writes the returned "data" value as the picture of mPhotoLog
        // with turn "1", and reloads the page. A code other than 200 shows the server message and
        // stops the chain at that step.
        ShimingHttpDao.getInstance().uploadPlantPic(mImgUri, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject bean) {
                if (bean == null) return;

                try {
                    if (bean.getInt("code") != 200) {
                        ToastUtils.showShort(bean.getString("message"));
                        return;
                    }
                    if (bean.getInt("code") == 200) {
                        ToastUtils.showShort("上传成功");
                        ZhongzhiHttpDao.getInstance().updatePlantLog(mPhotoLog.getAplant_gr_log_id(), mPhotoLog.getAtp_id(), mPhotoLog.getAatpb_id(), mPhotoLog.getAatpbe_id(), mId, "1", bean.getString("data"), "", new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean updateResult) {
                                if (updateResult == null) return;

                                if (updateResult.getCode() != 200) {
                                    ToastUtils.showShort(updateResult.getMessage());
                                    return;
                                }
                                ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows a bottom sheet with a cancel button and three map-app buttons. The first two pass
     * NearbyFragment's current latitude and longitude in their own URI schemes, and the third only
     * opens the app. If no app handles the intent, startActivity throws, and the toast for that
     * app is shown.
     */
    public void showLocDialog() {
        new PromptDialog(this).showAlertSheet("", true,
                new PromptButton("取消", null),
                new PromptButton("百度地图", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("baidumap://map/show?center=" + NearbyFragment.sCurrentLat + "," + NearbyFragment.sCurrentLon + "&zoom=11&src=com.branezo"));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort("调用百度地图失败");
                        }
                    }
                }),
                new PromptButton("高德地图", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse("androidamap://viewMap?sourceApplication=branezo" + "&lat=" + NearbyFragment.sCurrentLat + "&lon=" + NearbyFragment.sCurrentLon + "&dev=0"));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort("调用高德地图失败");
                        }
                    }
                }),
                new PromptButton("腾讯地图", new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.DEFAULT");
                            intent.setData(Uri.parse("qqmap://map/"));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showShort("调用腾讯地图失败");
                        }
                    }
                })
        );
    }


    /**
     * 设备号探针弹框
     */
    private void showDeviceDialog(final String geodetic_status) {
        // Device-number dialog. Status "0" gets the bind title, and any other value gets the
        // modify title.
        View popupView = LayoutInflater.from(this).inflate(R.layout.avtivity_zhongzhi_detail_dagle, null, false);
        TextView dag_title = popupView.findViewById(R.id.dag_title);
        if (!geodetic_status.equals("0")){
            dag_title.setText("修改编号");

        }else{

           dag_title.setText("绑定编号");

        }

        final Button button_dialog_define = popupView.findViewById(R.id.btn_define);
        Button button_dialog_cancel = popupView.findViewById(R.id.btn_cancel);
        final EditText yqremart = popupView.findViewById(R.id.yqremart);
        yqremart.setHint("请输入设备编号");
        final AlertDialog dialog = new AlertDialog.Builder(ZhongzhiDetailsActivity.this)
                .setView(popupView)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        button_dialog_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends mId and the typed device number. On code 200 the page reloads and the
                // dialog closes. Otherwise the message is shown and the dialog stays open to try
                // again.
                ZhongzhiHttpDao.getInstance().edit_geodeticprobe(mId, dev_id, new HttpCallback<ZhongzhiDetailSearchDlBean>() {
                    @Override
                    public void onSuccess(ZhongzhiDetailSearchDlBean bean) {
                        super.onSuccess(bean);
                        if (bean == null) return;

                        if (bean.getCode() == 200) {
                            ToastUtils.showShort(bean.getMessage());
                            ZhongzhiHttpDao.getInstance().getZhongDetails(mId, mSelectedTime, mHttpCallback);
                            dialog.dismiss();
                        } else {
                            ToastUtils.showShort(bean.getMessage());
                        }
                    }
                });
            }
        });
        button_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        yqremart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the text into dev_id on every change and moves the cursor to the end.
                dev_id = s.toString();
                // 设置新的光标所在位置
                yqremart.setSelection(yqremart.length());
            }

            private int index = 1;

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
        // Width is four fifths of the screen width, dividing by 5 first in integers, so 1080 px
        // gives 216 * 4 = 864 px. It is set after show() on the shown dialog's window.
        dialog.getWindow().setLayout(DensityUtil.getScreenWidth() / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);//设置宽高
    }

    /**
     * 操作员弹框
     */
    private void showOperatorDialog(String member_dl_name) {
        // Confirm searches with the typed text held in searchMobile. A 200 result opens
        // showOperatorResultDialog and passes this dialog along, so both close once the operator
        // is saved.
        View popupView = LayoutInflater.from(this).inflate(R.layout.avtivity_zhongzhi_detail_dagle, null, false);
        TextView dag_title = popupView.findViewById(R.id.dag_title);
        // Without a current operator the layout's own title stays.
        if (!member_dl_name.equals("")) {
            dag_title.setText("修改操作员");

        }

        final Button button_dialog_define = popupView.findViewById(R.id.btn_define);
        Button button_dialog_cancel = popupView.findViewById(R.id.btn_cancel);
        final EditText yqremart = popupView.findViewById(R.id.yqremart);
        final AlertDialog dialog = new AlertDialog.Builder(ZhongzhiDetailsActivity.this)
                .setView(popupView)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        button_dialog_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches with whatever searchMobile holds when confirm is pressed.
                ZhongzhiHttpDao.getInstance().search_aplant_dl(searchMobile, new HttpCallback<ZhongzhiDetailSearchDlBean>() {
                    @Override
                    public void onSuccess(ZhongzhiDetailSearchDlBean bean) {
                        super.onSuccess(bean);
                        if (bean == null) return;

                        if (bean.getCode() == 200) {
                            showOperatorResultDialog(bean.getData().getMember_dl_id(),
                                    bean.getData().getName(),
                                    bean.getData().getMobile(), dialog);
                        } else {
                            ToastUtils.showShort(bean.getMessage());
                        }
                    }
                });
            }
        });
        button_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        //搜索
        yqremart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps searchMobile equal to the box's text, with the cursor kept at the end.
                searchMobile = s.toString();
                // 设置新的光标所在位置
                yqremart.setSelection(yqremart.length());
            }

            private int index = 1;

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
        // Same four-fifths width as the device dialog, set after show().
        dialog.getWindow().setLayout(DensityUtil.getScreenWidth() / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);//设置宽高
    }

    /**
     * 搜索结果
     */
    private void showOperatorResultDialog(final String member_dl_id, String name, String mobile, final AlertDialog searchDialog) {
        // Reuses the input dialog layout as a result card. The name and phone rows are shown and
        // the input box is hidden.
        View popupView = LayoutInflater.from(this).inflate(R.layout.avtivity_zhongzhi_detail_dagle, null, false);

        LinearLayout jieguoxingming = popupView.findViewById(R.id.jieguoxingming);
        jieguoxingming.setVisibility(View.VISIBLE);
        // The same local variable is reused to reveal the phone row.
        jieguoxingming = popupView.findViewById(R.id.jieguodianhua);
        jieguoxingming.setVisibility(View.VISIBLE);

        TextView jieguoxingming_name = popupView.findViewById(R.id.jieguoxingming_name);
        jieguoxingming_name.setText(name);

        TextView jieguoxingming_mobile = popupView.findViewById(R.id.jieguoxingming_mobile);

        jieguoxingming_mobile.setText(mobile);

        final Button button_dialog_define = popupView.findViewById(R.id.btn_define);
        Button button_dialog_cancel = popupView.findViewById(R.id.btn_cancel);
        final EditText yqremart = popupView.findViewById(R.id.yqremart);
        yqremart.setVisibility(View.GONE);
        TextView dag_title = popupView.findViewById(R.id.dag_title);

        dag_title.setText("搜索结果");


        final AlertDialog dialog = new AlertDialog.Builder(ZhongzhiDetailsActivity.this)
                .setView(popupView)
                .create();
        dialog.setCanceledOnTouchOutside(false);

        button_dialog_define.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the found operator for this record. On code 200 it closes this card and
                // the search dialog given by the caller. The details are not requested again here,
                // so the operations block keeps its old values until the next refresh.
                ZhongzhiHttpDao.getInstance().edit_aplant_dl(mId, member_dl_id, new HttpCallback<ZhongzhiDetailSearchDlBean>() {
                    @Override
                    public void onSuccess(ZhongzhiDetailSearchDlBean bean) {
                        super.onSuccess(bean);
                        if (bean == null) return;

                        if (bean.getCode() == 200) {
                            ToastUtils.showShort(bean.getMessage());
                            searchDialog.dismiss();
                            dialog.dismiss();
                        } else {
                            ToastUtils.showShort(bean.getMessage());
                        }
                    }
                });
            }
        });
        // Cancel closes only this card and leaves the search dialog open for another search.
        button_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
        // Uses the same four-fifths width as the other dialogs.
        dialog.getWindow().setLayout(DensityUtil.getScreenWidth() / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);//设置宽高
    }

}
