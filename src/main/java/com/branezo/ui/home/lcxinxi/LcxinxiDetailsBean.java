/*
 * Envelope for one article detail: title, HTML content, favourite flag, zan count, update time,
 * share link, remark and photo.
 */
package com.branezo.ui.home.lcxinxi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LcxinxiDetailsBean extends BaseBean<LcxinxiDetailsBean.Data> {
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
        private String title;
        /** HTML. */
        private String content;
        /** "1" = favourited. */
        private String type;
        /**
         * As a primitive int, this reads 0 when never set.
         */
        private int zan;
        /** Epoch seconds. */
        private long update_time;
        private String share_url;
        private String remark;
        private String photo;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * This is only the body; AppConfig.head is the head meant to go before server content like
         * this.
         */
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * A string flag, so compare it with "1" using equals; the list item carries the same flag.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getZan() {
            return zan;
        }

        public void setZan(int zan) {
            this.zan = zan;
        }

        /**
         * The value is in seconds, not milliseconds, so multiply by 1000L before passing it to
         * Date or Calendar; for example, 1,500,000,000 s becomes 1,500,000,000,000 ms.
         */
        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
