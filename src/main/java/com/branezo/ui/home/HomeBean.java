/*
 * Envelope for the home screen data, all in one response: banner slides, a notice article, the
 * cf_list entries and one bottom ad. Slide and Information are nested here, while cf_list reuses
 * IndexListBean.Bean.
 */
package com.branezo.ui.home;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;
import com.branezo.ui.home.zhongchoumore.IndexListBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeBean extends BaseBean<HomeBean.Data> {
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
        /**
         * Banner images in server order, each with the type and info_id codes described on Slide.
         */
        private List<Slide> slide;
        /**
         * A single article for the notice line, not a list.
         */
        private Information information;
        private List<IndexListBean.Bean> cf_list;
        /**
         * Uses the Slide type, so the bottom ad carries the same type and info_id codes as a
         * banner.
         */
        private Slide bottom_ad;

        /**
         * The getters return the lists as held, so changes the caller makes affect this bean.
         */
        public List<Slide> getSlide() {
            return slide;
        }

        public void setSlide(List<Slide> slide) {
            this.slide = slide;
        }

        public Information getInformation() {
            return information;
        }

        public void setInformation(Information information) {
            this.information = information;
        }

        public List<IndexListBean.Bean> getCf_list() {
            return cf_list;
        }

        public void setCf_list(List<IndexListBean.Bean> cf_list) {
            this.cf_list = cf_list;
        }

        public Slide getBottom_ad() {
            return bottom_ad;
        }

        public void setBottom_ad(Slide bottom_ad) {
            this.bottom_ad = bottom_ad;
        }
    }

    /**
     * A banner or ad image. type: "1" goods, "2" crowdfunding, "3" article, "4" pest, "5" planting tab;
     * info_id is the id of the target.
     */
    public static class Slide {
        /**
         * The image for this banner; despite the plural name, it holds one string.
         */
        private String images;
        /**
         * A string code, so compare it using equals; for example, type "3" with info_id "12"
         * points at article 12.
         */
        private String type;
        private String info_id;

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getInfo_id() {
            return info_id;
        }

        public void setInfo_id(String info_id) {
            this.info_id = info_id;
        }
    }

    /**
     * The notice line: an article.
     */
    public static class Information {
        private String id;
        private String title;
        private String content;
        private String photo;
        private String type;
        private String remark;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
