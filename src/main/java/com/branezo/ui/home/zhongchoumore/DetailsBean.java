/*
 * Holds one parsed detail response: an int flag, two text fields, a list of RgHistory rows, a
 * Record of two sums, a list of Msg entries and one Overlay object that in turn nests an Rgdd. The
 * annotation below has xUtils build instances through JsonResponseParser, and BaseBean is the
 * parent it shares with the other response beans of this package. Every field is reached only
 * through a plain getter and setter pair with no checks or derived values, so what the parser
 * stores is exactly what callers read. The nested types are static, so each can be created without
 * a DetailsBean around it.
 */
package com.branezo.ui.home.zhongchoumore;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils reads this annotation to pick the parser that turns the HTTP response into a DetailsBean;
 * changing the parser class changes how every field below gets filled.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DetailsBean extends BaseBean {
    /**
     * Held as an int, so when nothing sets it the Java default 0 is what getIs_really returns,
     * never null.
     */
    private int is_really;
    /**
     * Both text fields have no initializer and stay null until set, unlike the strings in
     * RgHistory and Msg.
     */
    private String xm_describ;
    private String qy_info;
    /**
     * Stays null, not an empty list, when nothing sets it, so a caller looping over getRg_list
     * must check for null first.
     */
    private List<RgHistory> rg_list;
    /**
     * A single Record object, not a list; null until set.
     */
    private Record rg_record;
    /**
     * Same rule as rg_list: null until set, with Msg objects as elements.
     */
    private List<Msg> rg_msg_list;
    /**
     * Despite its name this holds one Overlay object, and getList returns that single object.
     */
    private Overlay list;

    public int getIs_really() {
        return is_really;
    }

    public void setIs_really(int is_really) {
        this.is_really = is_really;
    }

    public String getXm_describ() {
        return xm_describ;
    }

    public void setXm_describ(String xm_describ) {
        this.xm_describ = xm_describ;
    }

    public String getQy_info() {
        return qy_info;
    }

    public void setQy_info(String qy_info) {
        this.qy_info = qy_info;
    }

    public List<RgHistory> getRg_list() {
        return rg_list;
    }

    public void setRg_list(List<RgHistory> rg_list) {
        this.rg_list = rg_list;
    }

    public Record getRg_record() {
        return rg_record;
    }

    public void setRg_record(Record rg_record) {
        this.rg_record = rg_record;
    }

    public List<Msg> getRg_msg_list() {
        return rg_msg_list;
    }

    public void setRg_msg_list(List<Msg> rg_msg_list) {
        this.rg_msg_list = rg_msg_list;
    }

    public Overlay getList() {
        return list;
    }

    public void setList(Overlay list) {
        this.list = list;
    }

    /**
     * One history row. Every field starts as an empty string, so a getter returns "" rather than
     * null unless a setter is called with null. share is text, so a caller needing a number has to
     * parse it, e.g. "2.5" through Double.parseDouble gives 2.5.
     */
    public static class RgHistory {
        private String name = "";
        private String share = "";
        private String create_time = "";
        private String status = "";

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One message entry with the same empty-string defaults as RgHistory, so its getters return
     * null only after an explicit null is set.
     */
    public static class Msg {
        private String name = "";
        private String content = "";
        private String create_time = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }

    /**
     * Two sums kept as text with no initializer, so both read null until set; turning them into
     * numbers is left to callers.
     */
    public static class Record {
        private String member_sum;
        private String share_sum;

        public String getShare_sum() {
            return share_sum;
        }

        public void setShare_sum(String share_sum) {
            this.share_sum = share_sum;
        }

        public String getMember_sum() {
            return member_sum;
        }

        public void setMember_sum(String member_sum) {
            this.member_sum = member_sum;
        }
    }

    /**
     * Four text fields reached through Overlay.getRgdd rather than from DetailsBean directly, all
     * null until set. rgdd_status and rgdd_status_name are stored independently and nothing here
     * keeps them consistent.
     */
    public static class Rgdd {
        private String rgdd_sn;
        private String rgdd_share;
        private String rgdd_status;
        private String rgdd_status_name;

        public String getRgdd_status_name() {
            return rgdd_status_name;
        }

        public void setRgdd_status_name(String rgdd_status_name) {
            this.rgdd_status_name = rgdd_status_name;
        }

        public String getRgdd_share() {
            return rgdd_share;
        }

        public void setRgdd_share(String rgdd_share) {
            this.rgdd_share = rgdd_share;
        }

        public String getRgdd_status() {
            return rgdd_status;
        }

        public void setRgdd_status(String rgdd_status) {
            this.rgdd_status = rgdd_status;
        }

        public String getRgdd_sn() {
            return rgdd_sn;
        }

        public void setRgdd_sn(String rgdd_sn) {
            this.rgdd_sn = rgdd_sn;
        }
    }

    /**
     * The main item object. Numbers default to 0, and strings and rgdd to null, when unset; no
     * getter converts or checks a value.
     */
    public static class Overlay {
        /**
         * all_share, share and jindu are doubles, so an unset value reads as 0.0 and cannot be
         * told apart from a real zero.
         */
        private double all_share;
        private double share;
        private double jindu;
        private String id;
        private String name;
        private String pic;
        /**
         * Kept as text rather than a boolean, so callers compare the string value themselves.
         */
        private String collect_flag;
        private String crop_cycle;
        /**
         * cost_price is a double while market_price below is a float, so the two carry different
         * precision: 0.1f widened to double reads 0.10000000149011612, which shows up when the two
         * are subtracted or compared.
         */
        private double cost_price;
        /**
         * The four location parts are separate strings with no combined form; joining them for
         * display is up to callers.
         */
        private String provinces;
        private String sity;
        private String district;
        private String twon;
        private String season_type_name;
        private String user_type_name;
        private String address_type_name;
        private String cf_status;
        private String contract;
        /**
         * Nested Rgdd, null until set, so a chain like getRgdd().getRgdd_sn() needs a null check
         * on the first call.
         */
        private Rgdd rgdd;

        /**
         * original_img is a field of its own next to pic; nothing here links the two.
         */
        private String original_img;

        public String getOriginal_img() {
            return original_img;
        }

        public void setOriginal_img(String original_img) {
            this.original_img = original_img;
        }

        /**
         * These four fields are declared after earlier accessors; their position has no effect
         * since none has an initializer.
         */
        private String goods_name;
        private float market_price;
        /**
         * shengyu_share is a float while share and all_share above are doubles; a float holds
         * about 7 significant digits, so 123456.78 comes back as 123456.78125.
         */
        private float shengyu_share;
        private String class_type_name;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public float getMarket_price() {
            return market_price;
        }

        public void setMarket_price(float market_price) {
            this.market_price = market_price;
        }

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public float getShengyu_share() {
            return shengyu_share;
        }

        public void setShengyu_share(float shengyu_share) {
            this.shengyu_share = shengyu_share;
        }

        public String getSeason_type_name() {
            return season_type_name;
        }

        public void setSeason_type_name(String season_type_name) {
            this.season_type_name = season_type_name;
        }

        public String getClass_type_name() {
            return class_type_name;
        }

        public void setClass_type_name(String class_type_name) {
            this.class_type_name = class_type_name;
        }

        public Rgdd getRgdd() {
            return rgdd;
        }

        public void setRgdd(Rgdd rgdd) {
            this.rgdd = rgdd;
        }

        public String getCf_status() {
            return cf_status;
        }

        public void setCf_status(String cf_status) {
            this.cf_status = cf_status;
        }

        public String getUser_type_name() {
            return user_type_name;
        }

        public void setUser_type_name(String user_type_name) {
            this.user_type_name = user_type_name;
        }

        public String getAddress_type_name() {
            return address_type_name;
        }

        public void setAddress_type_name(String address_type_name) {
            this.address_type_name = address_type_name;
        }

        public String getProvinces() {
            return provinces;
        }

        public void setProvinces(String provinces) {
            this.provinces = provinces;
        }

        public String getSity() {
            return sity;
        }

        public void setSity(String sity) {
            this.sity = sity;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getTwon() {
            return twon;
        }

        public void setTwon(String twon) {
            this.twon = twon;
        }

        public String getCrop_cycle() {
            return crop_cycle;
        }

        public void setCrop_cycle(String crop_cycle) {
            this.crop_cycle = crop_cycle;
        }

        public double getCost_price() {
            return cost_price;
        }

        public void setCost_price(double cost_price) {
            this.cost_price = cost_price;
        }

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public double getAll_share() {
            return all_share;
        }

        public void setAll_share(double all_share) {
            this.all_share = all_share;
        }

        public double getShare() {
            return share;
        }

        public void setShare(double share) {
            this.share = share;
        }

        public double getJindu() {
            return jindu;
        }

        public void setJindu(double jindu) {
            this.jindu = jindu;
        }

        public String getCollect_flag() {
            return collect_flag;
        }

        public void setCollect_flag(String collect_flag) {
            this.collect_flag = collect_flag;
        }

    }
}
