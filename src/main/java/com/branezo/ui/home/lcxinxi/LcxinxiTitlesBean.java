/*
 * Holds a reply whose data is a list of id and name pairs. The xUtils annotation makes
 * JsonResponseParser parse replies into this class, and getData and setData bind BaseBean's type
 * parameter to that list.
 */
package com.branezo.ui.home.lcxinxi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LcxinxiTitlesBean extends BaseBean<List<LcxinxiTitlesBean.Item>> {
    protected List<Item> data;

    @Override
    public List<Item> getData() {
        return data;
    }

    @Override
    public void setData(List<Item> data) {
        this.data = data;
    }

    /**
     * One entry; both fields are strings and stay null until set.
     */
    public static class Item {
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
