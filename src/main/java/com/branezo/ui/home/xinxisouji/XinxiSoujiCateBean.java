/*
 * Holds a list of Cate nodes that nest through their child lists, forming a tree. The annotation
 * makes xUtils parse replies into it with JsonResponseParser.
 */
package com.branezo.ui.home.xinxisouji;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Product or land categories, three levels.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class XinxiSoujiCateBean extends BaseBean<List<XinxiSoujiCateBean.Cate>> {
    protected List<Cate> data;

    @Override
    public List<Cate> getData() {
        return data;
    }

    @Override
    public void setData(List<Cate> data) {
        this.data = data;
    }

    public static class Cate {
        private String id;
        private String name;
        /**
         * Has the same type as its parent, so the tree can be walked recursively. The field has no
         * initialiser, so a node without children may hold null here, and a walk must check for
         * null before iterating.
         */
        private List<Cate> child;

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

        public List<Cate> getChild() {
            return child;
        }

        public void setChild(List<Cate> child) {
            this.child = child;
        }
    }
}
