/*
 * Maps a JSON reply whose data is one object: an address in the shape of AddressBean.Bean, share
 * and yf_pre_share_price as numbers, and pre_share_price, pic and name as strings.
 */
package com.branezo.ui.me.zhongchouguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;
import com.branezo.ui.auth.AddressBean;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RenchouToPayBean extends BaseBean<RenchouToPayBean.Data> {
    /**
     * Null until setData runs.
     */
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
        /**
         * Reuses the address type from the auth package, so changes to AddressBean.Bean change
         * this reply's shape.
         */
        private AddressBean.Bean address;
        /** Mu subscribed. */
        private float share;
        /** Balance per mu. */
        private double yf_pre_share_price;
        /**
         * A String, unlike yf_pre_share_price, so using it in sums needs parsing first; share and
         * yf_pre_share_price stay 0 when never set.
         */
        private String pre_share_price;
        private String pic;
        private String name;

        public AddressBean.Bean getAddress() {
            return address;
        }

        public void setAddress(AddressBean.Bean address) {
            this.address = address;
        }

        /**
         * A float, so fractional amounts are kept.
         */
        public float getShare() {
            return share;
        }

        public void setShare(float share) {
            this.share = share;
        }

        public double getYf_pre_share_price() {
            return yf_pre_share_price;
        }

        public void setYf_pre_share_price(double yf_pre_share_price) {
            this.yf_pre_share_price = yf_pre_share_price;
        }

        public String getPre_share_price() {
            return pre_share_price;
        }

        public void setPre_share_price(String pre_share_price) {
            this.pre_share_price = pre_share_price;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
