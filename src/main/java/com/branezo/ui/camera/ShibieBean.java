/*
 * Envelope for image recognition results: a list of candidates, each with an id, a name, a
 * similarity value and an image.
 */
package com.branezo.ui.camera;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShibieBean extends BaseBean<List<ShibieBean.Bean>> {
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

    public static class Bean {
        /** "0" = not recognised. */
        private String id;
        private String name;
        /** Similarity, percent. */
        private String number;
        private String image;

        /**
         * To detect a non-match, compare with "0" using equals, because the id is a string.
         */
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

        /**
         * Returned as text, so callers parse it before comparing or sorting; for example, '87'
         * means 87 percent.
         */
        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
