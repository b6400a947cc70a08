/*
 * Carries aplant_gr_log_id, the id string returned for a created log, on top of the BaseBean
 * fields, filled from JSON by JsonResponseParser.
 */
package com.branezo.ui.zhongzhi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 添加种植日志
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ZhongzhiRizhiInsertBean extends BaseBean {

    private String aplant_gr_log_id;

    public String getAplant_gr_log_id() {
        return aplant_gr_log_id;
    }

    public void setAplant_gr_log_id(String aplant_gr_log_id) {
        this.aplant_gr_log_id = aplant_gr_log_id;
    }
}
