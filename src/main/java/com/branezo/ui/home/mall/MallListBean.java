/*
 * Holds a reply whose data is a list of goods summaries, each with an id, name, price and list
 * image. xUtils parses it with JsonResponseParser, as the annotation names.
 */
package com.branezo.ui.home.mall;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class MallListBean extends BaseBean<List<MallListBean.Bean>> {
    protected List<Bean> data;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * One list row; it has no description, spec or store fields, which only GoodsDetailsBean.Data
     * carries.
     */
    public static class Bean {
        private String goods_id;
        private String goods_name;
        /**
         * A string here, while GoodsDetailsBean.Data.market_price is a double, so values from the
         * two beans need converting before they are compared.
         */
        private String market_price;
        private String list_img;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getList_img() {
            return list_img;
        }

        public void setList_img(String list_img) {
            this.list_img = list_img;
        }
    }
}
