/*
 * Shows a four-level region picker: a tab row for province, city, district and town above one list
 * whose rows follow the selected tab. Each level's regions come from RegionHttpDao. The provinces
 * load once after construction, and each switch to a lower tab requests the children of the region
 * chosen one level up. Tapping a row stores its index for that tab, clears all lower choices and
 * titles, and selects the next tab, which starts the next request. The tab listener, the adapter
 * and sure() all share mRvData, the four RegionBean fields and the four index fields; sure()
 * reports the chosen regions to the registered listener.
 */
package com.branezo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class AddressPickerView2 extends RelativeLayout implements View.OnClickListener {
    private RecyclerView mRvList;
    private Context mContext;
    private AddressAdapter mAdapter;
    /**
     * Rows of the list. These are the regions of the tab now shown, in the order of that level's
     * RegionBean data, so a row position doubles as an index into that data. It is emptied on
     * every tab switch.
     */
    private List<RegionBean.Region> mRvData;
    private int defaultSelectedColor = Color.parseColor("#50AA00");
    private int defaultUnSelectedColor = Color.parseColor("#262626");
    /**
     * Text colors of the confirm view. They only signal whether the address looks complete; sure()
     * decides by the selection indexes, not by these colors.
     */
    private int defaultSureUnClickColor = Color.parseColor("#7F7F7F");
    private int defaultSureCanClickColor = Color.parseColor("#50AA00");

    private int defaultTabCount = 4;
    /**
     * Tab titles shown until a region is chosen on that tab. The lower ones are restored whenever
     * a higher level is chosen again.
     */
    private String defaultProvince = "省份";
    private String defaultCity = "城市";
    private String defaultDistrict = "区县";
    private String defaultTown = "乡";
    private TabLayout mTabLayout;
    /**
     * Last loaded regions for each level. A level's field is replaced each time its tab is shown
     * and its reply arrives, and it stays null until the first reply.
     */
    private RegionBean mProviceList;
    private RegionBean mCityList;
    private RegionBean mDistrictList;
    private RegionBean mTownList;
    /**
     * Chosen row for each level, with -1 meaning none. Each one indexes the getData() list of the
     * matching RegionBean field, and choosing a level resets every lower index to -1.
     */
    private int mSelectProvicePosition = -1;
    private int mSelectCityPosition = -1;
    private int mSelectDistrictPosition = -1;
    private int mSelectTownPosition = -1;
    // Counts tab selections; a region reply is used only while its tab selection is the latest.
    private int mTabSelection = 0;
    private TextView mTvSure;
    private OnAddressPickerSureListener mOnAddressPickerSureListener;
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Every tab switch empties the shared list first; each branch refills it, for tabs 1
            // to 3 only once the request for that level returns, so until then the list holds
            // nothing. A reply that returns after a later tab switch is dropped.
            final int selection = ++mTabSelection;
            mRvData.clear();
            mAdapter.notifyDataSetChanged();
            switch (tab.getPosition()) {
                case 0:
                    // The provinces may not have arrived yet; initData fills the list when they do.
                    if (mProviceList == null) {
                        break;
                    }
                    mRvData.addAll(mProviceList.getData());
                    mAdapter.notifyDataSetChanged();
                    // Scrolls back to an earlier choice, for example when the user returns to the
                    // province tab to change it.
                    if (mSelectProvicePosition != -1) {
                        mRvList.smoothScrollToPosition(mSelectProvicePosition);
                    }
                    break;
                case 1:
                    // Cities are the children of the chosen province. Without one there is nothing
                    // to request, and the emptied list shows only the adapter's message row.
                    if (mSelectProvicePosition != -1) {
                        // The callback keeps its own selection number. If tab 1 is selected as
                        // switch 5 and again as switch 7 before the first reply, the reply tagged
                        // 5 is ignored and only 7's fills the list.
                        RegionHttpDao.getInstance().getRegion(mProviceList.getData().get(mSelectProvicePosition).getId(), new HttpCallback<RegionBean>() {
                            @Override
                            public void onSuccess(RegionBean regionBean) {
                                if (regionBean == null || selection != mTabSelection) {
                                    return;
                                }
                                // Stored so that sure() and the row click handler can later read
                                // names and ids from it by the city index.
                                mCityList = regionBean;
                                mRvData.addAll(regionBean.getData());
                                mAdapter.notifyDataSetChanged();
                                if (mSelectCityPosition != -1) {
                                    mRvList.smoothScrollToPosition(mSelectCityPosition);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "请您先选择省份", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (mSelectProvicePosition != -1 && mSelectCityPosition != -1) {
                        // mCityList comes from a tab 1 reply. A city index is set only by tapping
                        // a row drawn from that list, so the index points into it.
                        RegionHttpDao.getInstance().getRegion(mCityList.getData().get(mSelectCityPosition).getId(), new HttpCallback<RegionBean>() {
                            @Override
                            public void onSuccess(RegionBean regionBean) {
                                if (regionBean == null || selection != mTabSelection) {
                                    return;
                                }
                                mDistrictList = regionBean;
                                mRvData.addAll(regionBean.getData());
                                mAdapter.notifyDataSetChanged();
                                if (mSelectDistrictPosition != -1) {
                                    mRvList.smoothScrollToPosition(mSelectDistrictPosition);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "请您先选择省份与城市", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (mSelectProvicePosition != -1 && mSelectCityPosition != -1 && mSelectDistrictPosition != -1) {
                        // Requests the towns under the chosen district. This last level is the
                        // only one whose reply can turn the confirm color on by itself.
                        RegionHttpDao.getInstance().getRegion(mDistrictList.getData().get(mSelectDistrictPosition).getId(), new HttpCallback<RegionBean>() {
                            @Override
                            public void onSuccess(RegionBean regionBean) {
                                if (regionBean == null || selection != mTabSelection) {
                                    return;
                                }
                                mTownList = regionBean;
                                // No towns below this district: the address is already complete
                                if (regionBean.getData().size() == 0) {
                                    mTvSure.setTextColor(defaultSureCanClickColor);
                                }
                                // An empty town list leaves mRvData empty, so the adapter shows
                                // its single message row.
                                mRvData.addAll(regionBean.getData());
                                mAdapter.notifyDataSetChanged();
                                if (mSelectTownPosition != -1) {
                                    mRvList.smoothScrollToPosition(mSelectTownPosition);
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "请您先选择省份与城市", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public AddressPickerView2(Context context) {
        super(context);
        init(context);
    }

    public AddressPickerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressPickerView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds the views once, shared by all three constructors.
     */
    private void init(Context context) {
        mContext = context;
        mRvData = new ArrayList<>();
        // Inflating with this as root attaches the layout to this view, so the lookups below
        // search this view's own children.
        View view = inflate(mContext, R.layout.address_picker_view, this);
        mTvSure = (TextView) view.findViewById(R.id.tvSure);
        mTvSure.setTextColor(defaultSureUnClickColor);
        mTvSure.setOnClickListener(this);
        mTabLayout = (TabLayout) view.findViewById(R.id.tlTabLayout);
        // Tabs are added before the listener is registered, so adding them does not run
        // onTabSelected and no request starts before any data exists.
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultProvince));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultCity));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultDistrict));
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultTown));
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        mRvList = (RecyclerView) view.findViewById(R.id.rvList);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AddressAdapter();
        mRvList.setAdapter(mAdapter);
        // The first load is posted rather than run inline, so the request starts after
        // construction has finished.
        mRvList.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * Loads the regions for the province tab and stores them as mProviceList. It is public, so it
     * can be called again; the list is cleared before refilling, while the selection indexes are
     * left as they are.
     */
    public void initData() {
        RegionHttpDao.getInstance().getRegion("", new HttpCallback<RegionBean>() {
            @Override
            public void onSuccess(RegionBean regionBean) {
                if (regionBean == null) {
                    return;
                }
                // Only this reply is checked for code 200. A failure shows the server message and
                // leaves the list as it was.
                if (regionBean.getCode() != 200) {
                    ToastUtils.showShort(regionBean.getMessage());
                    return;
                }
                // select() runs before mProviceList is set. If it triggers onTabSelected, the
                // province case finds no data and breaks, and the lines below then fill the list.
                mTabLayout.getTabAt(0).select();
                mProviceList = regionBean;
                mRvData.clear();
                mRvData.addAll(regionBean.getData());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                sure();
                break;
        }
    }

    /**
     * Needs a province, city and district; the town is optional. The confirm color is not
     * consulted, so a chosen district is enough to report, whether or not towns exist.
     */
    private void sure() {
        if (mSelectProvicePosition != -1 && mSelectCityPosition != -1 && mSelectDistrictPosition != -1) {
            if (mSelectTownPosition == -1) {
                if (mOnAddressPickerSureListener != null) {
                    // Each branch calls both onSureClick overloads, the joined names first, so a
                    // listener gets two calls per confirmation. For example, names A, B and C
                    // arrive first as "A B C", then as an array of "id,name" strings.
                    mOnAddressPickerSureListener.onSureClick(
                            mProviceList.getData().get(mSelectProvicePosition).getName() + " " +
                                    mCityList.getData().get(mSelectCityPosition).getName() + " " +
                                    mDistrictList.getData().get(mSelectDistrictPosition).getName());
                    // Without a town, the array still has four entries. The last is " , ", which
                    // carries neither id nor name.
                    mOnAddressPickerSureListener.onSureClick(new String[]{
                                    mProviceList.getData().get(mSelectProvicePosition).getId() + "," + mProviceList.getData().get(mSelectProvicePosition).getName(),
                                    mCityList.getData().get(mSelectCityPosition).getId() + "," + mCityList.getData().get(mSelectCityPosition).getName(),
                                    mDistrictList.getData().get(mSelectDistrictPosition).getId() + "," + mDistrictList.getData().get(mSelectDistrictPosition).getName()
                                    , " , "});
                }
            } else {
                if (mOnAddressPickerSureListener != null) {
                    mOnAddressPickerSureListener.onSureClick(
                            mProviceList.getData().get(mSelectProvicePosition).getName() + " " +
                                    mCityList.getData().get(mSelectCityPosition).getName() + " " +
                                    mDistrictList.getData().get(mSelectDistrictPosition).getName() + " " +
                                    mTownList.getData().get(mSelectTownPosition).getName());
                    // With a town, the array holds four "id,name" entries in level order, from
                    // province down to town.
                    mOnAddressPickerSureListener.onSureClick(new String[]{
                                    mProviceList.getData().get(mSelectProvicePosition).getId() + "," + mProviceList.getData().get(mSelectProvicePosition).getName(),
                                    mCityList.getData().get(mSelectCityPosition).getId() + "," + mCityList.getData().get(mSelectCityPosition).getName(),
                                    mDistrictList.getData().get(mSelectDistrictPosition).getId() + "," + mDistrictList.getData().get(mSelectDistrictPosition).getName(),
                                    mTownList.getData().get(mSelectTownPosition).getId() + "," + mTownList.getData().get(mSelectTownPosition).getName()}
                    );
                }
            }

        } else {
            // Reached while any of the first three levels is still unchosen.
            Toast.makeText(mContext, "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Draws mRvData for whichever tab is selected. When it is empty, the adapter reports one row
     * of type EMPTY_VIEW holding a centered message.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
        private static final int EMPTY_VIEW=1;
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == EMPTY_VIEW) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(20);
                tv.setText("未选择上级区域");
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tv.setLayoutParams(params);
                // EmptyViewHolder's inherited constructor looks for itemTvTitle inside this bare
                // TextView, which has no such view. Its mTitle is therefore null, and
                // onBindViewHolder must return early for it.
                return new EmptyViewHolder(tv);
            }
            view = LayoutInflater.from(mContext).inflate(R.layout.item_address_text, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof EmptyViewHolder) {
                return;
            }
            // The tab is read at bind time and captured, together with position, by the click
            // listener below, so each row acts for the tab it was drawn under.
            int tabSelectPosition = mTabLayout.getSelectedTabPosition();
            holder.mTitle.setText(mRvData.get(position).getName());
            // Reset first because holders are recycled; otherwise a view last drawn as the chosen
            // row would keep the highlight color.
            holder.mTitle.setTextColor(defaultUnSelectedColor);
            switch (tabSelectPosition) {
                case 0:
                    // Highlighting works because a row position equals the stored index, since the
                    // list is filled in the level's own order.
                    if (mSelectProvicePosition == position) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 1:
                    if (mSelectCityPosition == position) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 2:
                    if (mSelectDistrictPosition == position) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
                case 3:
                    if (mSelectTownPosition == position) {
                        holder.mTitle.setTextColor(defaultSelectedColor);
                    }
                    break;
            }
            holder.mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tabSelectPosition) {
                        case 0:
                            // Choosing a province invalidates every lower choice. Their indexes
                            // and titles are reset before tab 1 is selected, which fires
                            // onTabSelected and requests this province's cities.
                            mSelectProvicePosition = position;
                            mSelectCityPosition = -1;
                            mSelectDistrictPosition = -1;
                            mSelectTownPosition = -1;
                            mTabLayout.getTabAt(1).setText(defaultCity);
                            mTabLayout.getTabAt(2).setText(defaultDistrict);
                            mTabLayout.getTabAt(3).setText(defaultTown);
                            // Here tabSelectPosition is 0, so the province tab takes the name of
                            // the chosen province.
                            mTabLayout.getTabAt(tabSelectPosition).setText(mProviceList.getData().get(mSelectProvicePosition).getName());
                            mTabLayout.getTabAt(1).select();
                            // Any new higher-level choice makes the address incomplete again until
                            // a lower choice is made.
                            mTvSure.setTextColor(defaultSureUnClickColor);
                            break;
                        case 1:
                            // Same pattern one level down: clear district and town, then select
                            // tab 2 to load districts of this city.
                            mSelectCityPosition = position;
                            mSelectDistrictPosition = -1;
                            mSelectTownPosition = -1;
                            mTabLayout.getTabAt(2).setText(defaultDistrict);
                            mTabLayout.getTabAt(3).setText(defaultTown);
                            mTabLayout.getTabAt(tabSelectPosition).setText(mCityList.getData().get(mSelectCityPosition).getName());
                            mTabLayout.getTabAt(2).select();
                            mTvSure.setTextColor(defaultSureUnClickColor);
                            break;
                        case 2:
                            // Clears the town and selects tab 3, which requests the towns of this
                            // district.
                            mSelectDistrictPosition = position;
                            mSelectTownPosition = -1;
                            mTabLayout.getTabAt(3).setText(defaultTown);
                            mTabLayout.getTabAt(tabSelectPosition).setText(mDistrictList.getData().get(mSelectDistrictPosition).getName());
                            mTabLayout.getTabAt(3).select();
                            mTvSure.setTextColor(defaultSureUnClickColor);
                            break;
                        case 3:
                            mSelectTownPosition = position;
                            mTabLayout.getTabAt(tabSelectPosition).setText(mTownList.getData().get(mSelectTownPosition).getName());
                            // The last level selects no further tab, so nothing else refreshes the
                            // list. This call redraws the rows to move the highlight to the new
                            // town.
                            notifyDataSetChanged();
                            // With a town chosen, all four levels are set.
                            mTvSure.setTextColor(defaultSureCanClickColor);
                            break;
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // Never returns 0. An empty list yields 1 so the message row shows; for 12 regions it
            // returns 12.
            return mRvData.size() > 0 ? mRvData.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (mRvData.size() == 0) {
                // Every position is the message row while the list is empty; with getItemCount
                // that means exactly one.
                return EMPTY_VIEW;
            }
            // The base adapter returns 0, which differs from EMPTY_VIEW (1), so the two row kinds
            // get separate holders.
            return super.getItemViewType(position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle;

            ViewHolder(View itemView) {
                super(itemView);
                // Used for region rows, whose inflated layout supplies itemTvTitle.
                mTitle = (TextView) itemView.findViewById(R.id.itemTvTitle);
            }
        }

        class EmptyViewHolder extends AddressAdapter.ViewHolder {

            EmptyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Holds one listener, and a later call replaces it. With none set, a complete confirmation
     * does nothing.
     */
    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mOnAddressPickerSureListener = listener;
    }

    /**
     * sure() calls both methods on each confirmation, the single string first and the array
     * second.
     */
    public interface OnAddressPickerSureListener {
        void onSureClick(String address);

        void onSureClick(String[] address);
    }
}
