/*
 * Carries one store's details as a single Data object: its location at four levels, a contact with
 * phone and address, and the store's name and image. The xUtils annotation makes
 * JsonResponseParser parse the reply, and getData and setData bind BaseBean's type parameter to
 * Data.
 */
package com.branezo.ui.home.mall;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class StoreDetailsBean extends BaseBean<StoreDetailsBean.Data> {
    protected Data data;

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Every field is a String that defaults to null. A caller joining the location parts, e.g.
     * province + city + district + twon, gets the text "null" for any part that is unset.
     */
    public static class Data {
        private String province;
        private String city;
        private String district;
        /**
         * Spelled twon, so its accessors are getTwon and setTwon; renaming the field means
         * renaming the accessors that callers use.
         */
        private String twon;
        private String link_name;
        private String link_phone;
        private String link_address;
        private String store_name;
        private String store_image;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getTwon() {
            return twon;
        }

        public void setTwon(String twon) {
            this.twon = twon;
        }

        public String getLink_name() {
            return link_name;
        }

        public void setLink_name(String link_name) {
            this.link_name = link_name;
        }

        public String getLink_phone() {
            return link_phone;
        }

        public void setLink_phone(String link_phone) {
            this.link_phone = link_phone;
        }

        public String getLink_address() {
            return link_address;
        }

        public void setLink_address(String link_address) {
            this.link_address = link_address;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_image() {
            return store_image;
        }

        public void setStore_image(String store_image) {
            this.store_image = store_image;
        }
    }
}
