/*
 * Describes the planting-log response that the annotated JsonResponseParser fills from JSON. The
 * top-level Data holds name fields and a list of Day. Each Day holds a time, weather, day count
 * and a list of Caozuo. Caozuo extends SectionEntity, so the activity's adapter can use the same
 * type for both day header rows and operation rows.
 */
package com.branezo.ui.zhongzhi;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ZhongzhiRizhiBean extends BaseBean {

    private Data data;

    /**
     * Overrides BaseBean's getData and narrows its return type to Data, so callers get the typed
     * payload without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data{
        private String atp_name;
        private String goods_name;
        private String share;
        /**
         * The activity walks this list in order, emitting one header row per Day.
         */
        private List<Day> data;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getAtp_name() {
            return atp_name;
        }

        public void setAtp_name(String atp_name) {
            this.atp_name = atp_name;
        }

        public List<Day> getData() {
            return data;
        }

        public void setData(List<Day> data) {
            this.data = data;
        }
    }

    public static class Day{
        private String add_time;
        private String weather;
        /**
         * Kept as a string; the activity shows it as the third part of the header text.
         */
        private String days;
        private List<Caozuo> caozuo;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public List<Caozuo> getCaozuo() {
            return caozuo;
        }

        public void setCaozuo(List<Caozuo> caozuo) {
            this.caozuo = caozuo;
        }
    }

    /**
     * Inherits SectionEntity's public isHeader and header fields, which the activity sets directly
     * after parsing.
     */
    public static class Caozuo extends SectionEntity<Caozuo> {
        /**
         * Builds a header row whose header text is given directly.
         */
        public Caozuo(boolean isHeader, String header) {
            super(isHeader, header);
        }
        /**
         * Uses SectionEntity's item constructor with a null item, which leaves isHeader false and
         * header null until the activity sets them.
         */
        public Caozuo() {
            super(null);
        }
        private String caozuo_log;
        private String aatpbe_name;//名称
        private String save_type;//种植日志的保存形式
        /**
         * The activity binds this value into the row's ImageView.
         */
        private String pic;//种植日志图片的链接
        /**
         * When non-null, the activity shows this text in place of the four level names.
         */
        private String content;//种植日志的备注内容
        /**
         * The four level names are shown, space-separated, only when content is null.
         */
        private String level_1_name;
        private String level_2_name;
        private String level_3_name;
        private String level_4_name;

        public String getCaozuo_log() {
            return caozuo_log;
        }

        public void setCaozuo_log(String caozuo_log) {
            this.caozuo_log = caozuo_log;
        }

        public String getAatpbe_name() {
            return aatpbe_name;
        }

        public void setAatpbe_name(String aatpbe_name) {
            this.aatpbe_name = aatpbe_name;
        }

        public String getSave_type() {
            return save_type;
        }

        public void setSave_type(String save_type) {
            this.save_type = save_type;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLevel_1_name() {
            return level_1_name;
        }

        public void setLevel_1_name(String level_1_name) {
            this.level_1_name = level_1_name;
        }

        public String getLevel_2_name() {
            return level_2_name;
        }

        public void setLevel_2_name(String level_2_name) {
            this.level_2_name = level_2_name;
        }

        public String getLevel_3_name() {
            return level_3_name;
        }

        public void setLevel_3_name(String level_3_name) {
            this.level_3_name = level_3_name;
        }

        public String getLevel_4_name() {
            return level_4_name;
        }

        public void setLevel_4_name(String level_4_name) {
            this.level_4_name = level_4_name;
        }
    }

}
