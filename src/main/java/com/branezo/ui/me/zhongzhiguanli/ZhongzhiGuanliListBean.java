/*
 * Holds the response of the planting-list request: the inherited getCode and getMessage that the
 * activity checks, plus the rows of one page. The @HttpResponse annotation names
 * JsonResponseParser as the parser xUtils uses to produce this type, and ZhongzhiGuanliActivity
 * binds each Bean to one list item.
 */
package com.branezo.ui.me.zhongzhiguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ZhongzhiGuanliListBean extends BaseBean {

    /**
     * Rows of one page, handed to the adapter's setNewData or addData as they are.
     */
    private List<Bean> list;

    public List<Bean> getList() {
        return list;
    }

    public void setList(List<Bean> list) {
        this.list = list;
    }

    /**
     * One planting record. Every value is kept as a String, so numbers such as share and days
     * appear in the row exactly as received, with no formatting or parsing.
     */
    public static class Bean {
        /**
         * Status text, shown in the row's zhuangtai view.
         */
        private String aatpb_name;
        /**
         * Record id; it is the only field passed on to the details screen when the row is tapped.
         */
        private String aplant_gr_id;
        /**
         * Shown as received in the row's days view.
         */
        private String days;
        private String image;
        private String is_status;
        private String is_status_name;
        private String name;
        /**
         * Shown after a fixed text prefix in the row's mu_num view.
         */
        private String share;
        private String type_from;
        /**
         * Source name, shown in the row's laiyuan view.
         */
        private String type_from_name;
        private String type_plant;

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

        public String getType_from() {
            return type_from;
        }

        public void setType_from(String type_from) {
            this.type_from = type_from;
        }

        public String getAatpb_name() {
            return aatpb_name;
        }

        public void setAatpb_name(String aatpb_name) {
            this.aatpb_name = aatpb_name;
        }

        public String getIs_status() {
            return is_status;
        }

        public void setIs_status(String is_status) {
            this.is_status = is_status;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType_from_name() {
            return type_from_name;
        }

        public void setType_from_name(String type_from_name) {
            this.type_from_name = type_from_name;
        }

        public String getIs_status_name() {
            return is_status_name;
        }

        public void setIs_status_name(String is_status_name) {
            this.is_status_name = is_status_name;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getType_plant() {
            return type_plant;
        }

        public void setType_plant(String type_plant) {
            this.type_plant = type_plant;
        }
    }
}
