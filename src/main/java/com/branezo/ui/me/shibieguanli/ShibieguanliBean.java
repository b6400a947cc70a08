/*
 * Holds a reply whose data is a list of records, each with an id, time added, image, bname and
 * address. JsonResponseParser parses it as the xUtils annotation directs, and getData and setData
 * bind BaseBean's type to the list.
 */
package com.branezo.ui.me.shibieguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShibieguanliBean extends BaseBean<List<ShibieguanliBean.Bean>> {
    protected List<Bean> data;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    public static class Bean {
        private String id;
        /**
         * A string, not a date type, so sorting or formatting it means parsing it in whatever
         * format the reply uses.
         */
        private String add_time;
        private String image;
        private String bname;
        private String address;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
