/*
 * Keeps, per level, the list of names offered (null until loaded) and the index chosen (-1 for
 * none); choosing a name clears the levels below, asks RegionHttpDao for the next level by that
 * name and level number, then stores the answer and selects the next tab, whose listener fills the
 * list. initData must run before the user touches the tabs, since an empty first level has no
 * parent name to ask for.
 */
package com.branezo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.net.HttpCallback;
import com.branezo.net.RegionBean;
import com.branezo.net.dao.RegionHttpDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Store-region picker in the layout and colours of AddressPickerView2. It starts from the province
 * names it is given and walks down by name and level through the store regions: province,
 * city, district and, optionally, town. Confirm reports the chosen names joined by spaces.
 */
public class AddressPickerViewByName extends RelativeLayout {
    /**
     * Its length, four, sets the tab count and the number of levels; mSelected is sized to match.
     */
    private static final String[] LEVEL_NAMES = {"省份", "城市", "区县", "乡镇"};
    /**
     * Colour of the chosen row and of the confirm text once it can be pressed; the next two are
     * for other rows and for a confirm that is not ready.
     */
    private int defaultSelectedColor = Color.parseColor("#50AA00");
    private int defaultUnSelectedColor = Color.parseColor("#262626");
    private int defaultSureUnClickColor = Color.parseColor("#7F7F7F");
    /** The names offered at each level: the given provinces, then the answer below each choice. */
    private final List<List<String>> mLevels = new ArrayList<>();
    /**
     * Index into the names of each level, -1 when nothing is chosen there.
     */
    private final int[] mSelected = {-1, -1, -1, -1};
    /**
     * The rows the adapter draws: a copy of one level's names, refilled by show.
     */
    private final List<String> mShown = new ArrayList<>();
    /**
     * Level whose names mShown holds; each bound row records it for its click.
     */
    private int mShownLevel;
    private TabLayout mTabLayout;
    private TextView mTvSure;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private OnAddressPickerSureListener mOnAddressPickerSureListener;

    public AddressPickerViewByName(Context context) {
        super(context);
        init(context);
    }

    public AddressPickerViewByName(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressPickerViewByName(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        View view = inflate(context, R.layout.address_picker_view, this);
        mTvSure = (TextView) view.findViewById(R.id.tvSure);
        mTvSure.setTextColor(defaultSureUnClickColor);
        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province, city and district are required; the town is optional.
                if (mSelected[2] == -1) {
                    Toast.makeText(context, "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
                } else if (mOnAddressPickerSureListener != null) {
                    StringBuilder address = new StringBuilder();
                    // Stops at the first unchosen level, so without a town the text holds three
                    // names, e.g. "A B C".
                    for (int i = 0; i < mSelected.length && mSelected[i] != -1; i++) {
                        address.append(i == 0 ? "" : " ").append(mLevels.get(i).get(mSelected[i]));
                    }
                    mOnAddressPickerSureListener.onSureClick(address.toString());
                }
            }
        });
        mTabLayout = (TabLayout) view.findViewById(R.id.tlTabLayout);
        for (String name : LEVEL_NAMES) {
            mTabLayout.addTab(mTabLayout.newTab().setText(name));
            // One null slot per tab keeps mLevels the same size as LEVEL_NAMES, so set by index
            // works later.
            mLevels.add(null);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab lists its names again.
                show(tab.getPosition());
            }
        });
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_text, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // Captured now so a click chooses at the level the row was drawn for, even if
                // another level is shown later.
                final int level = mShownLevel;
                TextView title = (TextView) holder.itemView.findViewById(R.id.itemTvTitle);
                title.setText(mShown.get(position));
                title.setTextColor(position == mSelected[level] ? defaultSelectedColor : defaultUnSelectedColor);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(level, position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mShown.size();
            }
        };
        rvList.setAdapter(mAdapter);
    }

    /** Lists the names of a level; a level whose parent is not chosen yet stays empty. */
    private void show(int level) {
        mShownLevel = level;
        mShown.clear();
        if (mLevels.get(level) != null) {
            mShown.addAll(mLevels.get(level));
        } else {
            // Names the level above, e.g. level 2 with no list asks for a 城市 choice first.
            Toast.makeText(getContext(), "请您先选择" + LEVEL_NAMES[level - 1], Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Takes a name at a level, forgets the levels below it, and loads and opens the next level. */
    private void choose(final int level, final int position) {
        final String name = mLevels.get(level).get(position);
        mSelected[level] = position;
        mTabLayout.getTabAt(level).setText(name);
        // Clearing lower choices and lists stops a town from an old city staying chosen under a
        // new one.
        for (int i = level + 1; i < LEVEL_NAMES.length; i++) {
            mSelected[i] = -1;
            mLevels.set(i, null);
            mTabLayout.getTabAt(i).setText(LEVEL_NAMES[i]);
        }
        // Confirm looks ready once a district (level 2) or a town is chosen, matching the check in
        // the confirm click.
        mTvSure.setTextColor(level >= 2 ? defaultSelectedColor : defaultSureUnClickColor);
        mAdapter.notifyDataSetChanged();
        // The town level has nothing below it, so no request is sent.
        if (level + 1 == LEVEL_NAMES.length) {
            return;
        }
        // Asks for the children of the chosen name with the next level as text, e.g. choosing a
        // city at level 1 sends "2".
        RegionHttpDao.getInstance().getStoreRegion(name, String.valueOf(level + 1), new HttpCallback<RegionBean>() {
            @Override
            public void onSuccess(RegionBean bean) {
                // An answer for a name that is no longer chosen is dropped.
                if (bean == null || mSelected[level] != position) {
                    return;
                }
                // Any code other than 200 shows the server message and leaves the next level
                // empty.
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }
                List<String> names = new ArrayList<>();
                for (RegionBean.Region region : bean.getData()) {
                    names.add(region.getName());
                }
                mLevels.set(level + 1, names);
                // Selecting the next tab fires onTabSelected, which calls show for the new level.
                mTabLayout.getTabAt(level + 1).select();
            }
        });
    }

    /**
     * Starts again from the given provinces.
     */
    public void initData(List<String> names) {
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            mSelected[i] = -1;
            // The given list itself, not a copy, becomes the first level.
            mLevels.set(i, i == 0 ? names : null);
            mTabLayout.getTabAt(i).setText(LEVEL_NAMES[i]);
        }
        mTvSure.setTextColor(defaultSureUnClickColor);
        mTabLayout.getTabAt(0).select();
        // Fills the list directly rather than relying on which tab callback select fires.
        show(0);
    }

    /**
     * With no listener set, a complete confirm does nothing.
     */
    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mOnAddressPickerSureListener = listener;
    }

    public interface OnAddressPickerSureListener {
        void onSureClick(String address);
    }
}
