/*
 * Holds a reply whose data is a list of entries, each with a name, an area and a category name.
 * JsonResponseParser parses it, as the xUtils annotation directs.
 */
package com.branezo.ui.home.xinxisouji;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class XinxiSoujiListBean extends BaseBean<List<XinxiSoujiListBean.Item>> {
    protected List<Item> data;

    @Override
    public List<Item> getData() {
        return data;
    }

    @Override
    public void setData(List<Item> data) {
        this.data = data;
    }

    public static class Item {
        private String name;
        /** Area in mu. */
        private String munumber;
        /**
         * The category's display name rather than an id, so it cannot be matched against
         * XinxiSoujiCateBean.Cate ids.
         */
        private String cate_name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returned as a string; parse it, e.g. with Double.parseDouble("2.5"), before summing
         * areas.
         */
        public String getMunumber() {
            return munumber;
        }

        public void setMunumber(String munumber) {
            this.munumber = munumber;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }
    }
}
