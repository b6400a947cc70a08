/*
 * Carries one product's details as a single Data object rather than a list, with a nested list of
 * Region entries for store provinces. xUtils parses replies for this type with JsonResponseParser,
 * named by the annotation, and getData and setData bind BaseBean's type parameter to Data.
 */
package com.branezo.ui.home.mall;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GoodsDetailsBean extends BaseBean<GoodsDetailsBean.Data> {
    /**
     * Stays null until assigned; being protected, it can also be read directly by subclasses.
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
        private String original_img;
        private String goods_name;
        /**
         * The only numeric field in this class. As a double, a price such as 12.5 needs no
         * parsing, unlike the string prices in MallListBean and OrderListBean.
         */
        private double market_price;
        private String spec;
        /**
         * Kept as a string, so a count must be parsed before any arithmetic.
         */
        private String sales_sum;
        private String create_time;
        /** HTML. */
        private String goods_content;
        /** Provinces that have a store. */
        private List<Region> storeregion;
        /** "1" = favourited. */
        private String type;

        public String getOriginal_img() {
            return original_img;
        }

        public void setOriginal_img(String original_img) {
            this.original_img = original_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public double getMarket_price() {
            return market_price;
        }

        public void setMarket_price(double market_price) {
            this.market_price = market_price;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getSales_sum() {
            return sales_sum;
        }

        public void setSales_sum(String sales_sum) {
            this.sales_sum = sales_sum;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getGoods_content() {
            return goods_content;
        }

        public void setGoods_content(String goods_content) {
            this.goods_content = goods_content;
        }

        public List<Region> getStoreregion() {
            return storeregion;
        }

        public void setStoreregion(List<Region> storeregion) {
            this.storeregion = storeregion;
        }

        /**
         * Compare with "1" by string equality, e.g. "1".equals(getType()), since the value is a
         * String and may be null.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Holds one province name; Data.storeregion is a list of these.
     */
    public static class Region {
        private String province;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
