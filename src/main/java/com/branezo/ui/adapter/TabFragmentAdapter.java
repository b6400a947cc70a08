/*
 * Pager adapter that serves one fragment and one tab title per page from two parallel lists.
 * Callers can swap both lists at once or replace a single index.
 */
package com.branezo.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private ViewPager mViewPager;    //页卡内容
    private List<Fragment> mFragments;

    private List<String> mTitles;//页卡标题

    public TabFragmentAdapter(List<Fragment> fragmentList, List<String> titleList, FragmentManager fm, ViewPager mViewPager) {
        super(fm);
        this.mViewPager = mViewPager;
        this.mFragments = fragmentList;
        this.mTitles = titleList;
    }

    public void setTitlesAndFragments(List<String> titleList, List<Fragment> fragmentList) {
        this.mFragments = fragmentList;
        this.mTitles = titleList;
        notifyDataSetChanged();
    }

    public void setTitleAndFragment(String title, Fragment item, int pos) {
        // Replaces in place, so both lists must be mutable and pos must already exist in each.
        mTitles.set(pos, title);
        mFragments.set(pos, item);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }


    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragment list must be at least as long or
        // getItem fails for the extra pages.
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
