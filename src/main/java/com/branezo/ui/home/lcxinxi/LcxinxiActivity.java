/*
 * Shows news categories as tabs over a swipeable pager, plus a pair of toggle buttons at the top.
 * onCreate inflates the layout and binds the annotated views. initView then colours the title bar
 * and puts the "lastest" toggle into its selected state. Next it asks NewsHttpDao for the category
 * list. On a 200 reply, initViewPage turns each category into a tab title and a LcxinxiFragment
 * that receives that category's id. The toggles only swap selection and icon tint between
 * themselves.
 */
package com.branezo.ui.home.lcxinxi;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.NewsHttpDao;
import com.branezo.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LcxinxiActivity extends BaseActivity {

    @ViewInject(R.id.title_bar)
    View mTitleBar;
    @ViewInject(R.id.title)

    TextView mTitle;
    @ViewInject(R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * mTitles and mFragments are parallel lists: index i in both comes from the same category.
     * Both are appended to, never cleared, so running initViewPage a second time would add
     * duplicate tabs.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();


    @Event(R.id.back)
    private void onBack(View view) {
        finish();
    }

    /**
     * The child at index 0 of each toggle is cast to ImageView, so that layout order is required.
     * Both toggles are reset first and then only the tapped one is marked. For example, tapping
     * read_most leaves lastest unselected in the base tint and read_most selected in the primary
     * colour.
     */
    @Event(value = {R.id.read_most, R.id.lastest})
    private void onClick(View view) {

        LinearLayout latest = findViewById(R.id.lastest);
        ImageView latestIcon = (ImageView) latest.getChildAt(0);

        LinearLayout readMost = findViewById(R.id.read_most);
        ImageView readMostIcon = (ImageView) readMost.getChildAt(0);

        findViewById(R.id.lastest).setSelected(false);
        findViewById(R.id.read_most).setSelected(false);
        // The one-argument setColorFilter applies the colour in SRC_ATOP mode; the selected icon
        // below uses SRC_IN instead.
        latestIcon.setColorFilter(getResources().getColor(R.color.main_tab_text));
        readMostIcon.setColorFilter(getResources().getColor(R.color.main_tab_text));

        view.setSelected(true);
        switch (view.getId()) {
            case R.id.lastest:
                latestIcon.setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
                break;
            case R.id.read_most:
                readMostIcon.setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcxinxi);
        // Injection must come after setContentView and before initView: until it runs, the
        // @ViewInject fields are null and the @Event handlers are not bound.
        x.view().inject(this);

        initView();

        // The category request is asynchronous, so the pager stays empty until the reply arrives.
        // A null reply or a non-200 code leaves it empty for good.
        NewsHttpDao.getInstance().getNewsCate(new HttpCallback<LcxinxiTitlesBean>() {
            @Override
            public void onSuccess(LcxinxiTitlesBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());

                    return;
                }

                initViewPage(bean.getData());

            }
        });
    }

    private void initView() {
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.primary_color));
        mTitle.setText("来村信息");

        // Calls the click handler directly with the lastest view, applying the same default
        // selection a tap would.
        onClick(findViewById(R.id.lastest));

    }


    /**
     * Each category gets its own fragment, with its id under the "cate_id" argument that
     * LcxinxiFragment reads. With three categories, for example, there are three tabs, and
     * fragment i loads the list for category i.
     */
    private void initViewPage(List<LcxinxiTitlesBean.Item> data) {
        for (int i = 0; i < data.size(); i++) {
            mTitles.add(data.get(i).getName());
            Fragment fragment = new LcxinxiFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cate_id", data.get(i).getId());
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        TabFragmentAdapter adapter = new TabFragmentAdapter(mFragments, mTitles, getSupportFragmentManager(), mViewPager);
        // Keeps up to three pages on each side of the current one alive, so a user switching among
        // four tabs does not recreate their lists.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so it must run
        // after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);

    }
}
