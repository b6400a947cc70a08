/*
 * Hosts the favourites screen: four fragments in a ViewPager with tabs from a TabLayout, plus a
 * back button that closes the activity. The fragment order in initView must match the positions in
 * MsgViewPageAdapter.getPageTitle, because the tabs take their titles from it.
 */
package com.branezo.ui.me.fav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FavouriteActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.tabLayout)
    TabLayout mTabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);

        // Fills the @ViewInject fields and binds the @Event handler. It must run after
        // setContentView and before initView, which uses mTitle, mTabLayout and mViewPager.
        x.view().inject(this);

        initView();
    }

    private void initView() {
        mTitle.setText("收藏管理");

        List<Fragment> list = new ArrayList<>();
        list.add(new XinxiFavFragment());
        list.add(new DingdanFavFragment());
        list.add(new NongziFavFragment());
        list.add(new BinghaiFavFragment());
        MsgViewPageAdapter viewPageAdapter = new MsgViewPageAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(viewPageAdapter);
        // Creates one tab per page, each titled by getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Event(R.id.iv_back)
    private void onBack(View view) {
        finish();
    }

    /**
     * Serves pages by index from the fixed fragment list built in initView.
     */
    public class MsgViewPageAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;

        public MsgViewPageAdapter(FragmentManager fm,
                                  List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The order of the cases does not matter. Any position outside 0 to 3 falls back to
            // the first title.
            String title = "信息收藏";
            switch (position) {
                case 0:
                    title = "信息收藏";
                    break;

                case 1:
                    title = "众筹收藏";
                    break;

                case 3:
                    title = "病虫害收藏";
                    break;

                case 2:
                    title = "农资收藏";
                    break;
            }

            return title;
        }
    }
}
