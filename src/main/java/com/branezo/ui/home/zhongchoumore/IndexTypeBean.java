/*
 * Carries the filter choices for the list screen in this package: four lists of Type entries plus
 * one HomeBean.Slide, wrapped in a TypeList stored under the field list. xUtils builds it through
 * JsonResponseParser, and the activity checks the inherited code before reading getList. Type
 * pairs an id with a name and returns the name from toString, which is what an ArrayAdapter shows.
 */
package com.branezo.ui.home.zhongchoumore;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;
import com.branezo.ui.home.HomeBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class IndexTypeBean extends BaseBean<String> {
    private TypeList list;

    public TypeList getList() {
        return list;
    }

    public void setList(TypeList list) {
        this.list = list;
    }

    public static class TypeList {
        /**
         * These fields have no access modifier, so code in this package can reach them directly as
         * well as through the accessors.
         */
        List<Type> user_type_list;
        List<Type> address_type_list;
        List<Type> season_type_list;
        List<Type> class_type_list;
        /**
         * A single slide, not a list; the activity wraps it in a one-element list for its banner.
         */
        HomeBean.Slide bottom_ad;

        public HomeBean.Slide getBottom_ad() {
            return bottom_ad;
        }

        public void setBottom_ad(HomeBean.Slide bottom_ad) {
            this.bottom_ad = bottom_ad;
        }

        public List<Type> getUser_type_list() {
            return user_type_list;
        }

        public void setUser_type_list(List<Type> user_type_list) {
            this.user_type_list = user_type_list;
        }

        public List<Type> getAddress_type_list() {
            return address_type_list;
        }

        public void setAddress_type_list(List<Type> address_type_list) {
            this.address_type_list = address_type_list;
        }

        public List<Type> getClass_type_list() {
            return class_type_list;
        }

        public void setClass_type_list(List<Type> class_type_list) {
            this.class_type_list = class_type_list;
        }

        public List<Type> getSeason_type_list() {
            return season_type_list;
        }

        public void setSeason_type_list(List<Type> season_type_list) {
            this.season_type_list = season_type_list;
        }
    }

    public static class Type {
        private String id;
        private String name;

        /**
         * Both constructors set id to "-1"; the activity adds one built this way at index 0 of
         * each list, so choosing that first entry sends "-1" as the filter value.
         */
        public Type(String name) {
            this.name = name;
            this.id = "-1";
        }

        /**
         * Same "-1" id with a fixed default name; it differs from the other constructor only in
         * the name.
         */
        public Type() {
            this.name = "全部";
            this.id = "-1";
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * ArrayAdapter's standard views display an item's toString, so this decides the text shown
         * in each spinner row.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
