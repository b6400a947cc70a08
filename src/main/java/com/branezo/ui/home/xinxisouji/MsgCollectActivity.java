/*
 * Hosts two tabs of the information-collection form, each a MsgCollectFragment. Each fragment's
 * "type" argument tells it whether it handles products or land. The fragments are placed in a
 * ViewPager through MsgViewPageAdapter, and the TabLayout takes its labels from that adapter's
 * page titles.
 */
package com.branezo.ui.home.xinxisouji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MsgCollectActivity extends BaseActivity {
    @ViewInject(R.id.tabLayout)
    TabLayout mTabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;
    @ViewInject(R.id.title)
    TextView mTitle;

    /**
     * xUtils wires this to the click on the back view; it closes the screen.
     */
    @Event(R.id.back)
    private void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so a focused form field stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_msg_collect);
        // Injection must run after setContentView, since it looks up the annotated views in that
        // layout. It must also run before initView, which uses them.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mTitle.setText("信息搜集");
        List<Fragment> fragments = new ArrayList<>();

        BaseFragment fragment = new MsgCollectFragment();
        Bundle bundle = new Bundle();
        // MsgCollectFragment reads this key to choose its category source, its rolling list and
        // which fields to show; "product" becomes the first tab.
        bundle.putString("type", "product");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        fragment = new MsgCollectFragment();
        bundle = new Bundle();
        bundle.putString("type", "land");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        MsgViewPageAdapter adapter =
                new MsgViewPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Must follow setAdapter, because the tabs are created from the adapter's count and page
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public class MsgViewPageAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments;

        public MsgViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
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
            // The titles assume the order built in initView: index 0 is the product tab, and any
            // other index is labelled as land.
            if (position == 0) {
                return "产品信息";
            }
            return "土地信息";
        }
    }
}
