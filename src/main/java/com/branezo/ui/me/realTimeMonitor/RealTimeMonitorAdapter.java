/*
 * Binds a list of RealTimeMonitorBean items to rows of the given layout, showing each item's name
 * in the tv_name view.
 */
package com.branezo.ui.me.realTimeMonitor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.R;

import java.util.List;

public class RealTimeMonitorAdapter extends BaseQuickAdapter<RealTimeMonitorBean, BaseViewHolder> {

    public RealTimeMonitorAdapter(int layoutResId, List<RealTimeMonitorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RealTimeMonitorBean item) {
        // Only the name is shown; the URL path stays on the bean for whoever handles the click.
        helper.setText(R.id.tv_name, item.getMonitoringName());
    }
}
