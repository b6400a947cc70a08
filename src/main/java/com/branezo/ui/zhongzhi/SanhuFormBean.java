/*
 * Maps a JSON reply whose data holds two lists: aatpb entries with an id and a name, and plant_cp
 * entries with an aatpbe_id, a save_type and a name.
 */
package com.branezo.ui.zhongzhi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Form definition of a planting template: stage options and the fields to fill.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SanhuFormBean extends BaseBean<SanhuFormBean.Data> {
    /**
     * Null until setData runs.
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
        /**
         * Either list is null when never set.
         */
        private List<Aatpb> aatpb;
        private List<PlantCp> plant_cp;

        public List<Aatpb> getAatpb() {
            return aatpb;
        }

        public void setAatpb(List<Aatpb> aatpb) {
            this.aatpb = aatpb;
        }

        public List<PlantCp> getPlant_cp() {
            return plant_cp;
        }

        public void setPlant_cp(List<PlantCp> plant_cp) {
            this.plant_cp = plant_cp;
        }
    }

    public static class Aatpb {
        private String aatpb_id;
        private String name;

        public String getAatpb_id() {
            return aatpb_id;
        }

        public void setAatpb_id(String aatpb_id) {
            this.aatpb_id = aatpb_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returning name lets an adapter that shows items through toString, such as ArrayAdapter,
         * list these entries by name; a null name yields null here.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    public static class PlantCp {
        /** "0" = administrative-region row. */
        private String aatpbe_id;
        /** "1" text, "2" category picker. */
        private String save_type;
        private String name;

        /**
         * A String; test it with equals("0"), since == would compare references.
         */
        public String getAatpbe_id() {
            return aatpbe_id;
        }

        public void setAatpbe_id(String aatpbe_id) {
            this.aatpbe_id = aatpbe_id;
        }

        /**
         * Also a String, so compare it with equals against "1" or "2", not by reference.
         */
        public String getSave_type() {
            return save_type;
        }

        public void setSave_type(String save_type) {
            this.save_type = save_type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
