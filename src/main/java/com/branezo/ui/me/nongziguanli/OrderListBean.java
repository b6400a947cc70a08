/*
 * Holds a reply whose data is a list of orders, each with a serial, its goods lines, a state name
 * and an action given as both name and code; OrderInfoBean reuses Goods. The annotation makes
 * xUtils parse replies with JsonResponseParser, and getData and setData bind BaseBean's type to
 * the list.
 */
package com.branezo.ui.me.nongziguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderListBean extends BaseBean<List<OrderListBean.Bean>> {
    protected List<Bean> data;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    public static class Bean {
        private String order_sn;
        private List<Goods> goods;
        private String state_name;
        /**
         * The label for the action; operate_code says which action it is, so branch on the code
         * rather than on this text.
         */
        private String operate_name;
        /** 1-3 refund, 4 and 6 view goods, 5 confirm receipt. */
        private int operate_code;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public void setGoods(List<Goods> goods) {
            this.goods = goods;
        }

        public String getState_name() {
            return state_name;
        }

        public void setState_name(String state_name) {
            this.state_name = state_name;
        }

        public String getOperate_name() {
            return operate_name;
        }

        public void setOperate_name(String operate_name) {
            this.operate_name = operate_name;
        }

        /**
         * Codes outside 1..6, including the default 0, have no action listed, so a switch over
         * them needs a default branch; 1, 2 and 3 all lead to refund.
         */
        public int getOperate_code() {
            return operate_code;
        }

        public void setOperate_code(int operate_code) {
            this.operate_code = operate_code;
        }
    }

    /**
     * One goods line, shared with OrderInfoBean.Data. All fields are strings, so a line total
     * needs parsing, e.g. price "12.50" times num "2" gives 25.0 after Double.parseDouble and
     * Integer.parseInt.
     */
    public static class Goods {
        private String goods_id;
        private String goods_name;
        private String list_img;
        private String market_price;
        private String goods_num;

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

        public String getList_img() {
            return list_img;
        }

        public void setList_img(String list_img) {
            this.list_img = list_img;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }
    }
}
