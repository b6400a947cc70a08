/*
 * Envelope for the account's list of shipping addresses. Each entry holds the contact name and
 * mobile, a default flag, the region parts from province down to twon, and the street line.
 * getAddressString joins the location parts into one display string.
 */
package com.branezo.ui.auth;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddressBean extends BaseBean<List<AddressBean.Bean>> {
    /**
     * Hides BaseBean's private data, and the overridden accessors below work on this typed list.
     */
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
        private String address_id;
        private String consignee;
        private String mobile;
        /** "1" = default address. */
        private String is_default;
        /** Street and number. */
        private String address;
        private String province;
        private String city;
        private String district;
        /**
         * Fourth region level, which getAddressString appends after district.
         */
        private String twon;

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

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

        /**
         * Region names and street joined for display.
         */
        public String getAddressString() {
            // Joins province, city, district, twon and address in that order with no separator,
            // skipping null parts; an empty string adds nothing. For example, 'P', null, 'D', 'T',
            // 'S' gives 'PDTS', and all null gives an empty string. The consignee and mobile are
            // not included.
            StringBuilder sb = new StringBuilder();
            for (String s : new String[]{province, city, district, twon, address}) {
                if (s != null) sb.append(s);
            }
            return sb.toString();
        }
    }
}
