/*
 * Carries one order's details as a single Data object, reusing AddressBean.Bean for the address
 * and OrderListBean.Goods for its goods lines, so changes to either class change this reply too.
 * The annotation makes xUtils parse replies with JsonResponseParser, and getData and setData bind
 * BaseBean's type to Data.
 */
package com.branezo.ui.me.nongziguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;
import com.branezo.ui.auth.AddressBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderInfoBean extends BaseBean<OrderInfoBean.Data> {
    protected Data data;

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private AddressBean.Bean address;
        /**
         * Uses the same Goods type as the order list, so one row adapter can render goods from
         * both replies.
         */
        private List<OrderListBean.Goods> goods;
        /** 1 = shipped. */
        private int shipping_status;
        private String shipping_name;
        private String invoice_no;
        private String total_amount;
        private String state_name;
        /** 1 = pay, 2 = remind shipping. */
        private int operate_code;

        public AddressBean.Bean getAddress() {
            return address;
        }

        public void setAddress(AddressBean.Bean address) {
            this.address = address;
        }

        public List<OrderListBean.Goods> getGoods() {
            return goods;
        }

        public void setGoods(List<OrderListBean.Goods> goods) {
            this.goods = goods;
        }

        /**
         * An int that defaults to 0 when unset, so a missing value and an explicit 0 look the
         * same; only 1 has a meaning given here.
         */
        public int getShipping_status() {
            return shipping_status;
        }

        public void setShipping_status(int shipping_status) {
            this.shipping_status = shipping_status;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public String getInvoice_no() {
            return invoice_no;
        }

        public void setInvoice_no(String invoice_no) {
            this.invoice_no = invoice_no;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getState_name() {
            return state_name;
        }

        public void setState_name(String state_name) {
            this.state_name = state_name;
        }

        /**
         * These codes differ from OrderListBean.Bean.operate_code, where 1 means refund, so a
         * number must be read according to the bean it came from.
         */
        public int getOperate_code() {
            return operate_code;
        }

        public void setOperate_code(int operate_code) {
            this.operate_code = operate_code;
        }
    }
}
