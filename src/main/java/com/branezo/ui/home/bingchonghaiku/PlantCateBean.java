/*
 * Besides the usual envelope fields, this response carries a second top-level map called type.
 * data is a two-level tree: each Cate groups child crops under a name, and each crop Bean lists
 * its recognition Types as id and name pairs.
 */
package com.branezo.ui.home.bingchonghaiku;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;
import java.util.Map;

import org.xutils.http.annotation.HttpResponse;

/**
 * Crop categories (two levels) for the pest library, recognition and planting.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PlantCateBean extends BaseBean<List<PlantCateBean.Cate>> {
    /**
     * Hides BaseBean's private data, and the overridden accessors use this typed list.
     */
    protected List<Cate> data;
    /** Pest-library type_id to tab name. */
    private Map<Integer, String> type;

    @Override
    public List<Cate> getData() {
        return data;
    }

    @Override
    public void setData(List<Cate> data) {
        this.data = data;
    }

    /**
     * The keys are Integers while the ids elsewhere in this bean are strings, so a lookup needs an
     * Integer: type.get(3) works, but type.get("3") finds nothing.
     */
    public Map<Integer, String> getType() {
        return type;
    }

    public void setType(Map<Integer, String> type) {
        this.type = type;
    }

    public static class Cate {
        private String name;
        /**
         * The second level of the tree; a Cate has no id of its own, only a name.
         */
        private List<Bean> child;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Bean> getChild() {
            return child;
        }

        public void setChild(List<Bean> child) {
            this.child = child;
        }
    }

    public static class Bean {
        private String id;
        private String name;
        private String image;
        /** Recognition types of the crop. */
        private List<Type> type_id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * This is a list for each crop, so one crop can offer several recognition types.
         */
        public List<Type> getType_id() {
            return type_id;
        }

        public void setType_id(List<Type> type_id) {
            this.type_id = type_id;
        }
    }

    /**
     * A recognition type entry whose id is a string, unlike the Integer keys of the top-level map.
     */
    public static class Type {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
