/*
 * Holds a list of subscription rows read through getList, each mixing fields from the reply with a
 * client-side selection flag. It extends the raw BaseBean, and JsonResponseParser parses it as the
 * xUtils annotation directs.
 */
package com.branezo.ui.me.dingdanguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RengoulistBean extends BaseBean {
    private List<Bean> list;

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * One row. Its empty-string markers must be tested with equals or isEmpty, not ==, because a
     * "" from a parsed reply need not be the same object as a literal.
     */
    public static class Bean {
        private String name;
        private String share;
        /** Role of the last message; "" = none. */
        private String jiaose;
        private String pictures;
        private String content;
        private String create_time;
        private String aplant_dl_name;
        /** "" = planting not started. */
        private String aplant_gr_id;
        private String aplant_keytongji_url;
        /** Batch-message selection; client-side only. */
        private boolean jlcheck;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getJiaose() {
            return jiaose;
        }

        public void setJiaose(String jiaose) {
            this.jiaose = jiaose;
        }

        public String getPictures() {
            return pictures;
        }

        public void setPictures(String pictures) {
            this.pictures = pictures;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAplant_dl_name() {
            return aplant_dl_name;
        }

        public void setAplant_dl_name(String aplant_dl_name) {
            this.aplant_dl_name = aplant_dl_name;
        }

        /**
         * Test the value, e.g. "".equals(getAplant_gr_id()) is true before planting starts; a null
         * value fails that test and needs its own check.
         */
        public String getAplant_gr_id() {
            return aplant_gr_id;
        }

        public void setAplant_gr_id(String aplant_gr_id) {
            this.aplant_gr_id = aplant_gr_id;
        }

        public String getAplant_keytongji_url() {
            return aplant_keytongji_url;
        }

        public void setAplant_keytongji_url(String aplant_keytongji_url) {
            this.aplant_keytongji_url = aplant_keytongji_url;
        }

        public boolean isJlcheck() {
            return jlcheck;
        }

        /**
         * Starts false for every row, since boolean fields default to false. The value lives only
         * in this object, so replacing the list with rows from a new reply loses the selections
         * unless they are copied over.
         */
        public void setJlcheck(boolean jlcheck) {
            this.jlcheck = jlcheck;
        }
    }
}
