/*
 * Response bean for a single slide: xUtils parses the body through JsonResponseParser, and
 * fastjson fills the typed data field.
 */
package com.branezo.net;

import com.branezo.ui.home.HomeBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AdBean extends BaseBean<HomeBean.Slide> {
    protected HomeBean.Slide data;

    @Override
    public HomeBean.Slide getData() {
        return data;
    }

    @Override
    public void setData(HomeBean.Slide data) {
        this.data = data;
    }
}
