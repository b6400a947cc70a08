/*
 * Maps a JSON reply whose data is a list of Cate nodes, each with an id, a name and a child list
 * of the same type, forming a tree.
 */
package com.branezo.ui.zhongzhi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Category tree (four levels) of a planting field or operation.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ZhongzhiCateBean extends BaseBean<ZhongzhiCateBean.Data> {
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
         * Top level of the tree; null when never set.
         */
        private List<Cate> aatpbes;

        public List<Cate> getAatpbes() {
            return aatpbes;
        }

        public void setAatpbes(List<Cate> aatpbes) {
            this.aatpbes = aatpbes;
        }
    }

    public static class Cate {
        private String id;
        private String name;
        /**
         * Nests Cate again; a node whose child was never set holds null, so code that walks the
         * tree must check before descending.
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
