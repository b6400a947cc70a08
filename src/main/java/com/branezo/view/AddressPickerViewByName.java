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

import com.branezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One-level region picker over a given list of region names, in the layout and colours of
 * AddressPickerView2. Confirm reports the chosen name.
 */
public class AddressPickerViewByName extends RelativeLayout {
    private int defaultSelectedColor = Color.parseColor("#50AA00");
    private int defaultUnSelectedColor = Color.parseColor("#262626");
    private int defaultSureUnClickColor = Color.parseColor("#7F7F7F");
    private String defaultProvince = "省份";
    private List<String> mNames = new ArrayList<>();
    private int mSelectPosition = -1;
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
                if (mSelectPosition == -1) {
                    Toast.makeText(context, "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
                } else if (mOnAddressPickerSureListener != null) {
                    mOnAddressPickerSureListener.onSureClick(mNames.get(mSelectPosition));
                }
            }
        });
        mTabLayout = (TabLayout) view.findViewById(R.id.tlTabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultProvince));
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
                TextView title = (TextView) holder.itemView.findViewById(R.id.itemTvTitle);
                title.setText(mNames.get(position));
                title.setTextColor(position == mSelectPosition ? defaultSelectedColor : defaultUnSelectedColor);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectPosition = position;
                        mTabLayout.getTabAt(0).setText(mNames.get(position));
                        mTvSure.setTextColor(defaultSelectedColor);
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mNames.size();
            }
        };
        rvList.setAdapter(mAdapter);
    }

    /**
     * Replaces the names and clears the choice.
     */
    public void initData(List<String> names) {
        mNames = names;
        mSelectPosition = -1;
        mTabLayout.getTabAt(0).setText(defaultProvince);
        mTvSure.setTextColor(defaultSureUnClickColor);
        mAdapter.notifyDataSetChanged();
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mOnAddressPickerSureListener = listener;
    }

    public interface OnAddressPickerSureListener {
        void onSureClick(String address);
    }
}
