/*
 * Envelope for one detail record: name and bname, a picture list, HTML content, related goods that
 * reuse MallListBean.Bean, and a favourite flag.
 */
package com.branezo.ui.home.bingchonghaiku;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;
import com.branezo.ui.home.mall.MallListBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BingchonghaikuDetailsBean extends BaseBean<BingchonghaikuDetailsBean.Data> {
    /**
     * Hides BaseBean's private data, and the overridden accessors use this typed field.
     */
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
        private String name;
        private String bname;
        /**
         * Each picture arrives as an object with an img field rather than a bare string, which is
         * why the Img wrapper exists.
         */
        private List<Img> img;
        /** HTML. */
        private String content;
        /**
         * Reuses the mall list item type, so these entries have the same fields as mall listings.
         */
        private List<MallListBean.Bean> goods;
        /** "1" = favourited. */
        private String type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public List<Img> getImg() {
            return img;
        }

        public void setImg(List<Img> img) {
            this.img = img;
        }

        /**
         * This is only the body; AppConfig.head supplies the head that goes before server content
         * like this.
         */
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<MallListBean.Bean> getGoods() {
            return goods;
        }

        public void setGoods(List<MallListBean.Bean> goods) {
            this.goods = goods;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * A one-field wrapper that matches the shape of each element of img.
     */
    public static class Img {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
