/*
 * Envelope for a list of articles, each with an id, title, photo, update time, views, content and
 * a favourite flag.
 */
package com.branezo.ui.home.lcxinxi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LcxinxiListBean extends BaseBean<List<LcxinxiListBean.Item>> {
    /**
     * Hides BaseBean's private data, and the overridden accessors use this typed list.
     */
    protected List<Item> data;

    @Override
    public List<Item> getData() {
        return data;
    }

    @Override
    public void setData(List<Item> data) {
        this.data = data;
    }

    public static class Item {
        private String id;
        private String title;
        private String photo;
        /**
         * This is a string, while LcxinxiDetailsBean holds update_time as a long, so the two can't
         * be compared without parsing.
         */
        private String update_time;
        /**
         * Views come as a string, so parse them before doing arithmetic.
         */
        private String views;
        /**
         * Each list item carries content, just as the detail bean does.
         */
        private String content;
        /** "1" = favourited. */
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getViews() {
            return views;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
