/*
 * Holds a list of project rows, read through getList and setList rather than getData, since it
 * extends the raw BaseBean with no type argument. The xUtils annotation makes JsonResponseParser
 * parse replies into it.
 */
package com.branezo.ui.me.dingdanguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DingdanguanliBean extends BaseBean {
    private List<Bean> list;

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * One row. Its id is named crowd_funding_id, not the id of IndexListBean.Bean, so code shared
     * between the two must map the names.
     */
    public static class Bean {
        private String crowd_funding_id;
        private String pic;
        private String name;
        /**
         * A string, so parse it before arithmetic; progress is held separately as a double.
         */
        private String sum_share;
        /** Progress as a fraction, 0..1. */
        private double jindu;
        private String cf_status_name;
        private String start_plant;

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

        public String getSum_share() {
            return sum_share;
        }

        public void setSum_share(String sum_share) {
            this.sum_share = sum_share;
        }

        /**
         * To draw a progress bar with a 0..100 range, scale the value, e.g. (int) (0.42 * 100)
         * gives 42.
         */
        public double getJindu() {
            return jindu;
        }

        public void setJindu(double jindu) {
            this.jindu = jindu;
        }

        public String getCf_status_name() {
            return cf_status_name;
        }

        public void setCf_status_name(String cf_status_name) {
            this.cf_status_name = cf_status_name;
        }

        public String getStart_plant() {
            return start_plant;
        }

        public void setStart_plant(String start_plant) {
            this.start_plant = start_plant;
        }
    }
}
