/*
 * Maps a JSON reply, read through JsonResponseParser as the xUtils @HttpResponse annotation names,
 * whose data is a list of entries; each entry carries a member id, a creation time, shenfen, a
 * head image, pictures and content, all as strings.
 */
package com.branezo.ui.me.xinxiguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ChartBean extends BaseBean<List<ChartBean.Data>> {
    /**
     * Stays null until setData runs, and getData hands back this same list, so callers must cope
     * with null.
     */
    protected List<Data> data;

    @Override
    public List<Data> getData() {
        return data;
    }

    @Override
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One list entry; its fields are plain Strings with no conversion here, so any time or image
     * text is used as received.
     */
    public static class Data {
        private String form_member_id;
        private String create_time;
        /** Role label. */
        private String shenfen;
        private String head_img;
        private String pictures;
        private String content;

        public String getForm_member_id() {
            return form_member_id;
        }

        public void setForm_member_id(String form_member_id) {
            this.form_member_id = form_member_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getShenfen() {
            return shenfen;
        }

        public void setShenfen(String shenfen) {
            this.shenfen = shenfen;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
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
    }
}
