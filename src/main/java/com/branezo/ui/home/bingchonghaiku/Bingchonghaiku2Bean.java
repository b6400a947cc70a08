/*
 * Envelope whose data is a flat list of entries, each with an id, a name and an img string.
 */
package com.branezo.ui.home.bingchonghaiku;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class Bingchonghaiku2Bean extends BaseBean<List<Bingchonghaiku2Bean.Bean>> {
    /**
     * Hides BaseBean's private data, and the overridden accessors use this typed list.
     */
    protected List<Bean> data;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * Plain holder; all three fields are strings, so each stays null until set.
     */
    public static class Bean {
        private String id;
        private String name;
        private String img;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
