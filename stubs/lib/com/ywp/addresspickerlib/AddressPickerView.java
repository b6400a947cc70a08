// Stand-in for ywp's AddressPickerView: picks province, city, then district from region.json (a small sample of regions); 确定 reports "省 市 区" and the three codes.
package com.ywp.addresspickerlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AddressPickerView extends LinearLayout {
    public interface OnAddressPickerSureListener {
        void onSureClick(String address, String provinceCode, String cityCode, String districtCode);
    }

    private static final String[] LEVEL_KEYS = {"province", "city", "district"};

    /** The chosen province, city and district objects; null when not chosen yet. */
    private final JSONObject[] mChosen = new JSONObject[3];
    private final TextView[] mTabs = new TextView[3];
    private final ListView mList;
    private JSONObject mRegions;
    private JSONArray mShown;
    private int mLevel;
    private OnAddressPickerSureListener mListener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            mTabs[i] = new TextView(context);
            mTabs[i].setPadding(pad, pad, pad, pad);
            mTabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (level == 0 || mChosen[level - 1] != null) show(level);
                }
            });
            bar.addView(mTabs[i]);
        }
        TextView sure = new TextView(context);
        sure.setText("确定");
        sure.setTextColor(0xFF1E88E5);
        sure.setGravity(Gravity.END);
        sure.setPadding(pad, pad, pad, pad);
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        bar.addView(sure, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        mList = new ListView(context);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(mShown.optJSONObject(position));
            }
        });
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        try (InputStream in = AddressPickerView.class.getResourceAsStream("region.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            mRegions = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("region.json", e);
        }
        show(0);
    }

    /** Lists the places of a level: provinces, or the children of the place chosen one level up. */
    private void show(int level) {
        mLevel = level;
        mShown = (level == 0 ? mRegions : mChosen[level - 1]).optJSONArray(LEVEL_KEYS[level]);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < mShown.length(); i++) {
            names.add(mShown.optJSONObject(i).optString("name"));
        }
        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        for (int i = 0; i < 3; i++) {
            mTabs[i].setText(mChosen[i] != null ? mChosen[i].optString("name") : i == level ? "请选择" : "");
            mTabs[i].setTextColor(i == level ? 0xFFE53935 : 0xFF333333);
        }
    }

    private void choose(JSONObject place) {
        mChosen[mLevel] = place;
        for (int i = mLevel + 1; i < 3; i++) mChosen[i] = null;
        show(Math.min(mLevel + 1, 2));
    }

    private void sure() {
        if (mChosen[2] == null) {
            Toast.makeText(getContext(), "地址还没有选完整哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mListener != null) {
            mListener.onSureClick(mChosen[0].optString("name") + " " + mChosen[1].optString("name") + " " + mChosen[2].optString("name"),
                    mChosen[0].optString("code"), mChosen[1].optString("code"), mChosen[2].optString("code"));
        }
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        mListener = listener;
    }
}
