/*
 * Shows a month calendar with its own year-jump buttons, a tip text loaded from the server, and a
 * row of at most four entries from getZhongzhiList for a logged-in account. onViewInited registers
 * a local-broadcast receiver, injects the views and then sets up the calendar and tip, so
 * injection must come before initView. onResume rebuilds the entry row every time, so it is hidden
 * and cleared first and only shown once a response has at least one item. Tapping the right title
 * button opens XinxiGuanliActivity and broadcasts "remove_red_dot", which this fragment's own
 * receiver handles by hiding the dot under that button.
 */
package com.branezo.ui.zhongzhi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliListBean;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Zhongzhi2Fragment extends BaseFragment {
    @ViewInject(R.id.title)
    TextView mTVTitle;
    @ViewInject(R.id.back)
    View mBack;

    @ViewInject(R.id.currentDay)
    TextView mCurDay;

    @ViewInject(R.id.zhongzhi_layout)
    LinearLayout mZhongzhiLayout;

    @ViewInject(R.id.add_zhongzhi)
    TextView mAddZhongzhi;

    @ViewInject(R.id.calendarLayout)
    CalendarLayout mCalendarLayout;

    @ViewInject(R.id.calendarView)
    CalendarView mCalendarView;

    @ViewInject(R.id.tip)
    TextView mTip;

    /**
     * Offsets from today's year and month to the displayed month; the year buttons add to the year
     * offset and the month-change listener recomputes both, so a jump always starts from the month
     * on screen.
     */
    private int mCalendarYearOffset = 0;
    private int mCalendarMonthOffset = 0;
    private BroadcastReceiver mRedDotReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhongzhi2;
    }

    /**
     * One handler serves the drawer button, the calendar's month and year navigation, and the two
     * right-hand title buttons.
     */
    @Event({R.id.back, R.id.next, R.id.pre, R.id.pre_end, R.id.next_end, R.id.currentDay, R.id.right,R.id.right1})
    private void onTitleBarMenu(View view) {
        switch (view.getId()) {
            case R.id.back:
                MainActivity.sMainActivity.openDrawer();
                break;
            case R.id.next:
                mCalendarView.scrollToNext(true);
                break;
            case R.id.pre:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.pre_end:
                // Goes back one year while keeping the displayed month. With offsets (0, -2), the
                // calendar scrolls to last year, two months before the current month, on today's
                // day number.
                mCalendarYearOffset--;
                mCalendarView.scrollToCalendar(mCalendarView.getCurYear() + mCalendarYearOffset,
                        mCalendarView.getCurMonth() + mCalendarMonthOffset,
                        mCalendarView.getCurDay());
                break;
            case R.id.next_end:
                mCalendarYearOffset++;
                mCalendarView.scrollToCalendar(mCalendarView.getCurYear() + mCalendarYearOffset,
                        mCalendarView.getCurMonth() + mCalendarMonthOffset,
                        mCalendarView.getCurDay());
                break;
            case R.id.currentDay:
                mCalendarView.scrollToCurrent(true);
                break;
            case R.id.right: {
                startActivity(new Intent(getActivity(), XinxiGuanliActivity.class));

                // Every receiver registered for this action on the local manager gets it,
                // including the one in onViewInited that hides the red dot.
                Intent intent = new Intent("remove_red_dot");
                MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
            }
            break;
            case R.id.right1:
                MainActivity.share("","","","");
                break;
        }
    }

    @Override
    protected void onViewInited(View root) {
        IntentFilter filter = new IntentFilter("remove_red_dot");

        // The receiver looks the dot up through root, not an injected field, so it does not depend
        // on injection having run. It is unregistered in onDestroyView.
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mRedDotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                root.findViewById(R.id.right).findViewById(R.id.red_dot).setVisibility(View.GONE);
            }
        }, filter);

        // initView and the add-button listener below read injected fields, so they would fail if
        // this ran later.
        x.view().inject(this, root);

        initView();

        // Adding an entry needs an account; without one the login screen opens instead.
        mAddZhongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == AccountUtils.getAccount()) {
                    LoginActivity.start(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), ZhongzhiActivity.class));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewInited; each new view registers a fresh receiver,
        // so skipping this would leave old receivers holding the previous root.
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mRedDotReceiver);
        super.onDestroyView();
    }

    private void initView() {
        mTVTitle.setText("种植管理");
        mCurDay.setText(mCalendarView.getCurYear() + "年" + mCalendarView.getCurMonth() + "月");
        // Limits how far the month and year buttons can scroll the calendar.
        mCalendarView.setRange(1970, 1, 1, 2222, 9, 28);
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                mCurDay.setText(year + "年" + month + "月");
                // Example: today's month is 5 and the calendar now shows month 3 of the same year,
                // so the offsets become (0, -2); next_end then moves to next year, month 3.
                mCalendarYearOffset = year - mCalendarView.getCurYear();
                mCalendarMonthOffset = month - mCalendarView.getCurMonth();
            }
        });

        // The tip is fetched once per view; a null result leaves the text unchanged.
        ZhongzhiHttpDao.getInstance().getTip(new HttpCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean result) {
                if (null == result) {
                    return;
                }
                mTip.setText(result.getData());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume keeps the row current after returning from the add, list or
        // detail screens.
        setupZhongzhiLayout();
    }

    public void setupZhongzhiLayout() {
        final LinearLayout list = mZhongzhiLayout.findViewById(R.id.list);

        // Hidden and empty until a response arrives, so a logged-out account, or a list with no
        // items, shows nothing.
        mZhongzhiLayout.setVisibility(View.GONE);
        list.removeAllViews();

        // Set on each call, replacing the earlier listener on the same view.
        mZhongzhiLayout.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ZhongzhiGuanliActivity.class));
            }
        });

        if (null == AccountUtils.getAccount()) {
            return;
        }

        ZhongzhiHttpDao.getInstance().getZhongzhiList("1", new HttpCallback<ZhongzhiGuanliListBean>() {
            @Override
            public void onSuccess(final ZhongzhiGuanliListBean result) {
                if (null == result) {
                    return;
                }
                // A response to an earlier resume may have filled the list since the clear above.
                list.removeAllViews();

                // Shows at most the first four items; the container becomes visible only inside
                // the loop, so it stays hidden when the list has none.
                for (int i = 0; i < result.getList().size() && i < 4; i++) {
                    mZhongzhiLayout.setVisibility(View.VISIBLE);
                    // Inflated without a parent, so its size comes only from the layout params
                    // given to addView.
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_zhongzhi_layout_item, null);
                    ImageView iv = (ImageView) layout.getChildAt(0);
                    TextView tv = (TextView) layout.getChildAt(1);

                    x.image().bind(iv, result.getList().get(i).getImage(),
                            MyApplication.sW60_H60_Circle_ImageOptions);

                    tv.setText(result.getList().get(i).getName());

                    // Each cell gets a quarter of the screen width minus 20dp, and the text is 20
                    // px narrower than its cell. At 1080 px wide with 20dp = 60 px, a cell is
                    // (1080 - 60) / 4 = 255 px and the text at most 235 px.
                    tv.setMaxWidth((DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 4 - 20);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            (DensityUtil.getScreenWidth() - DensityUtil.dip2px(20)) / 4,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    list.addView(layout, layoutParams);

                    // The listener reads the item from this response by index and passes its
                    // getAplant_gr_id value as the "id" extra.
                    final int finalI = i;

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ZhongzhiGuanliListBean.Bean bean = result.getList().get(finalI);
                            Intent intent = new Intent(getActivity(), ZhongzhiDetailsActivity.class);
                            intent.putExtra("id", bean.getAplant_gr_id());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
