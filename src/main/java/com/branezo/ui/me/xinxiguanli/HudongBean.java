/*
 * Response model for a list request: the @HttpResponse annotation makes xUtils hand the response
 * to JsonResponseParser, which fills data with Data rows. Each Data row is a flat set of String
 * fields, each with a getter and a setter. On top of BaseBean, the class adds only this list.
 */
package com.branezo.ui.me.xinxiguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HudongBean extends BaseBean {

    /**
     * Stays null if the parser sets nothing, so callers must check it before iterating.
     */
    private List<Data> data;

    /**
     * Overrides BaseBean's getData to return this class's own row list.
     */
    @Override
    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }


    /**
     * Every value, including msg_create_time and msg_pictures, is kept as a String, so any parsing
     * of times or picture values is left to the caller.
     */
    public static class Data {

        private String aplant_gr_id;
        private String share;
        private String name;
        private String aatpb_name;
        private String image;
        private String msg_form_member_name;
        private String msg_content;
        private String msg_pictures;
        private String msg_create_time;
        private String shenfen;

        public String getAplant_gr_id() {
            return aplant_gr_id;
        }

        public void setAplant_gr_id(String aplant_gr_id) {
            this.aplant_gr_id = aplant_gr_id;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAatpb_name() {
            return aatpb_name;
        }

        public void setAatpb_name(String aatpb_name) {
            this.aatpb_name = aatpb_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMsg_form_member_name() {
            return msg_form_member_name;
        }

        public void setMsg_form_member_name(String msg_form_member_name) {
            this.msg_form_member_name = msg_form_member_name;
        }

        public String getMsg_content() {
            return msg_content;
        }

        public void setMsg_content(String msg_content) {
            this.msg_content = msg_content;
        }

        public String getMsg_pictures() {
            return msg_pictures;
        }

        public void setMsg_pictures(String msg_pictures) {
            this.msg_pictures = msg_pictures;
        }

        public String getMsg_create_time() {
            return msg_create_time;
        }

        public void setMsg_create_time(String msg_create_time) {
            this.msg_create_time = msg_create_time;
        }

        public String getShenfen() {
            return shenfen;
        }

        public void setShenfen(String shenfen) {
            this.shenfen = shenfen;
        }

        /**
         * Declared after the other fields but handled like them: null until set.
         */
        private String rgdd_name;

        public String getRgdd_name() {
            return rgdd_name;
        }

        public void setRgdd_name(String rgdd_name) {
            this.rgdd_name = rgdd_name;
        }


        /**
         * Like rgdd_name, this stays null unless the response or a caller sets it.
         */
        private String member_dl_name;

        public String getMember_dl_name() {
            return member_dl_name;
        }

        public void setMember_dl_name(String member_dl_name) {
            this.member_dl_name = member_dl_name;
        }


    }


}
