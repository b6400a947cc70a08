/*
 * Maps a JSON reply, parsed by JsonResponseParser, whose data is a list of entries with a title, a
 * user name, a creation time and content.
 */
package com.branezo.ui.me.xinxiguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * Notices and messages.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TongzhiBean extends BaseBean<List<TongzhiBean.Data>> {
    /**
     * Null until setData runs; getData returns this same list.
     */
    protected List<Data> data;

    @Override
    public List<Data> getData() {
        return data;
    }

    @Override
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One entry; all four fields are Strings, so create_time is not turned into a date here and
     * must be formatted by the caller.
     */
    public static class Data {
        private String title;
        private String user_name;
        private String create_time;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
