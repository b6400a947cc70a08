/*
 * Shows a vertical list of monitoring entries read from a JSON file in the app's assets, and opens
 * RealTimeMonitorWebViewActivity for the tapped entry. onCreate reads the asset text with getJson,
 * parses it into beans with fastjson, and hands that list to RealTimeMonitorAdapter. An item click
 * looks up the bean by position and passes it along as the "bean" extra.
 */
package com.branezo.ui.me.realTimeMonitor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.branezo.R;
import com.branezo.common.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class RealTimeMonitoringActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_monitor);
        // If the asset can't be opened, getJson returns an empty string. If reading fails partway,
        // it returns whatever text it read before the failure.
        String json = getJson("monitoringListData.json", this);
        final List<RealTimeMonitorBean> monitorBeanList = JSON.parseArray(json, RealTimeMonitorBean.class);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("监控列表");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        final RealTimeMonitorAdapter realTimeMonitorAdapter = new RealTimeMonitorAdapter(R.layout.adapter_real_time_monitoring, monitorBeanList);
        recyclerView.setAdapter(realTimeMonitorAdapter);

        realTimeMonitorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A position with no bean behind it yields no launch because of the null check
                // below.
                RealTimeMonitorBean monitorBean = realTimeMonitorAdapter.getItem(position);
                if (monitorBean != null) {
                    Intent intent = new Intent(RealTimeMonitoringActivity.this, RealTimeMonitorWebViewActivity.class);
                    // This works as a Serializable extra because RealTimeMonitorBean implements
                    // Serializable.
                    intent.putExtra("bean", monitorBean);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Reads an asset file line by line and joins the lines with no separator, so line breaks are
     * dropped. For JSON this only removes whitespace between tokens. An IOException is printed,
     * and the text gathered so far is returned.
     */
    public String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));

            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
