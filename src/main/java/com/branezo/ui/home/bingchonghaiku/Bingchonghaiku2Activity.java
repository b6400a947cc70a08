/*
 * Builds a tabbed screen from two intent extras: an id and a JSON map of type ids to names. An
 * extra key 0 entry is added, and one Bingchonghaiku2Fragment is created per map entry with id,
 * type_id and title arguments. The fragments are sorted by numeric type_id and their titles
 * collected in that same order. Both lists then feed a TabFragmentAdapter that the TabLayout is
 * bound to.
 */
package com.branezo.ui.home.bingchonghaiku;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.ui.adapter.TabFragmentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Bingchonghaiku2Activity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    private String mId;
    private Map<Integer, String> mTypes;

    @ViewInject(R.id.tabLayout)
    TabLayout mTabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @ViewInject(R.id.search)
    EditText mETSearch;

    @Event({R.id.back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binghconghaiku2);
        // Fills the @ViewInject fields and binds the @Event handler, so it must come after
        // setContentView and before initView, which uses mTitle and the tab views.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        mTitle.setText("病虫害库");
        mId = getIntent().getStringExtra("id");
        // The type extra is the JSON text that BingchonghaikuActivity keeps in mType from its
        // category response.
        mTypes = JSON.parseObject(getIntent().getStringExtra("type"), Map.class);
        // Key 0 carries the 全部 label, and the numeric sort below places it ahead of any positive
        // type id.
        mTypes.put(0,"全部");
        initViewPage(mTypes);
    }

    /**
     * 初始化tab
     */
    private void initViewPage(Map<Integer, String> types) {
        //创建fragment加入集合
        for (Integer key : types.keySet()) {
            Fragment fragment = new Bingchonghaiku2Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", mId);
            bundle.putString("type_id", key + "");
            bundle.putString("title", types.get(key));
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        // Tabs are ordered by type_id as numbers, so "0" comes first and "2" before "10".
        Collections.sort(mFragments, new Comparator<Fragment>() {
            @Override
            public int compare(Fragment o1, Fragment o2) {
                // Each type_id was written as key + "", so parseInt turns it back into its number;
                // a key that is not an integer string makes parseInt throw NumberFormatException
                // here.
                return Integer.compare(Integer.parseInt(o1.getArguments().getString("type_id")),
                        Integer.parseInt(o2.getArguments().getString("type_id")));
            }
        });
        // Titles are collected only after sorting, so index i in mTitles names fragment i in
        // mFragments when both go to the adapter.
        for (Fragment f : mFragments) {
            mTitles.add(f.getArguments().getString("title"));
        }
        //设置适配器
        TabFragmentAdapter adapter = new TabFragmentAdapter(mFragments, mTitles, getSupportFragmentManager(), mViewPager);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not tear down their fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        //绑定
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Filled only by initViewPage and must stay index-aligned with mFragments.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

}
