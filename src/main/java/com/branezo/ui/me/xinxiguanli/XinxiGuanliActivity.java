/*
 * Shows a titled screen whose three fragments sit in a ViewPager tied to a TabLayout, with a back
 * control that closes it; the view fields and the click handler are bound by xUtils injection
 * after the layout is set.
 */
package com.branezo.ui.me.xinxiguanli;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 信息管理: tabs 互动, 通知 and 留言.
 */
public class XinxiGuanliActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.tabLayout)
    TabLayout mTabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @Event(R.id.back)
    private void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinxiguanli);
        // Must follow setContentView, since the injected fields and the back handler are looked up
        // in that layout.
        x.view().inject(this);

        mTitle.setText("信息管理");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HudongguanliFragment());
        fragments.add(new TongzhiguanliFragment());
        fragments.add(new LiuyanguanliFragment());
        // Titles are in the same order as the fragments above, so each tab lines up with its page.
        List<String> titles = new ArrayList<>(Arrays.asList("互动", "通知", "留言"));
        // With three pages, a limit of 2 keeps every page alive beside the current one.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new TabFragmentAdapter(fragments, titles, getSupportFragmentManager(), mViewPager));
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
