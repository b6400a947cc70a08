/*
 * Holds a parsed response whose data is a list of PlantTemp records; the xutils HttpResponse
 * annotation names JsonResponseParser as the parser for this type. getData overrides the BaseBean
 * accessor with a return type narrowed to List<PlantTemp>, and setData replaces the stored list
 * reference.
 */
package com.branezo.ui.zhongzhi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SanhuTempBean extends BaseBean {
    /**
     * Null until parsing or setData fills it; getData returns this same reference, so changes made
     * by callers show up here.
     */
    protected List<PlantTemp> data;

    @Override
    public List<PlantTemp> getData() {
        return data;
    }

    public void setData(List<PlantTemp> bean) {
        data = bean;
    }

    /**
     * One record per list entry. Every field, including the ids and the create_time and
     * update_time values, is kept as a String, so callers convert them themselves.
     */
    public static class PlantTemp {
        private String atp_id;
        private String plant_cate_id;
        private String atp_name;
        private String atp_status;
        private String atp_moren;
        private String create_time;
        private String update_time;

        public String getAtp_id() {
            return atp_id;
        }

        public void setAtp_id(String atp_id) {
            this.atp_id = atp_id;
        }

        public String getPlant_cate_id() {
            return plant_cate_id;
        }

        public void setPlant_cate_id(String plant_cate_id) {
            this.plant_cate_id = plant_cate_id;
        }

        public String getAtp_name() {
            return atp_name;
        }

        public void setAtp_name(String atp_name) {
            this.atp_name = atp_name;
        }

        public String getAtp_status() {
            return atp_status;
        }

        public void setAtp_status(String atp_status) {
            this.atp_status = atp_status;
        }

        public String getAtp_moren() {
            return atp_moren;
        }

        public void setAtp_moren(String atp_moren) {
            this.atp_moren = atp_moren;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }
}
