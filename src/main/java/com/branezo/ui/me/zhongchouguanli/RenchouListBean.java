/*
 * Describes one list response that xUtils decodes through JsonResponseParser into this object,
 * with getData overriding the BaseBean accessor to expose the decoded rows. Each row is a Bean, a
 * plain mutable record whose fields are read and written only through its getters and setters.
 */
package com.branezo.ui.me.zhongchouguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The annotation makes xUtils build instances of this class from a response body with
 * JsonResponseParser instead of handing back the raw text.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RenchouListBean extends BaseBean {

    /**
     * Stays null until the parser or setData fills it, and getData returns that null unchanged.
     */
    private List<Bean> data;

    @Override
    public List<Bean> getData() {
        return data;
    }

    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * Being static, it can be instantiated without an enclosing RenchouListBean, which a
     * reflective JSON parser needs in order to create one Bean per element of the data array.
     */
    public static class Bean {
        public String getOne_status_plant() {
            return one_status_plant;
        }

        public void setOne_status_plant(String one_status_plant) {
            this.one_status_plant = one_status_plant;
        }

        private String crowd_funding_id;
        private String pic;
        private String name;
        /**
         * jindu is the only primitive field, so an absent value reads as 0.0, while each String
         * field here stays null when absent.
         */
        private double jindu;
        private String one_status;
        private String pay_status;
        private String rgdd_sn;
        private String one_status_name;
        private String cf_status_name;
        private String one_status_plant;
        private String one_share;
        private String rgdd_id;

        public String getRgdd_id() {
            return rgdd_id;
        }

        public void setRgdd_id(String rgdd_id) {
            this.rgdd_id = rgdd_id;
        }

        public String getOne_share() {
            return one_share;
        }

        public void setOne_share(String one_share) {
            this.one_share = one_share;
        }

        public String getCrowd_funding_id() {
            return crowd_funding_id;
        }

        public void setCrowd_funding_id(String crowd_funding_id) {
            this.crowd_funding_id = crowd_funding_id;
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

        public double getJindu() {
            return jindu;
        }

        public void setJindu(double jindu) {
            this.jindu = jindu;
        }

        public String getOne_status() {
            return one_status;
        }

        public void setOne_status(String one_status) {
            this.one_status = one_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getRgdd_sn() {
            return rgdd_sn;
        }

        public void setRgdd_sn(String rgdd_sn) {
            this.rgdd_sn = rgdd_sn;
        }

        public String getOne_status_name() {
            return one_status_name;
        }

        public void setOne_status_name(String one_status_name) {
            this.one_status_name = one_status_name;
        }

        public String getCf_status_name() {
            return cf_status_name;
        }

        public void setCf_status_name(String cf_status_name) {
            this.cf_status_name = cf_status_name;
        }
    }
}
