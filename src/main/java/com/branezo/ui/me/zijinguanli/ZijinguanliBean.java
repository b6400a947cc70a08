/*
 * Maps a JSON reply whose data is a list of money records, each with a creation time, a message
 * and an amount as strings, plus a band object beside data holding a bank number, bank name and
 * bank user name.
 */
package com.branezo.ui.me.zijinguanli;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ZijinguanliBean extends BaseBean<List<ZijinguanliBean.Bean>> {
    /**
     * Null until setData runs; getData returns this list as stored.
     */
    protected List<Bean> data;
    /** The bound bank card. */
    private Band band;

    @Override
    public List<Bean> getData() {
        return data;
    }

    @Override
    public void setData(List<Bean> data) {
        this.data = data;
    }

    /**
     * band sits outside the BaseBean data, so it is read here rather than through getData, and is
     * null unless set.
     */
    public Band getBand() {
        return band;
    }

    public void setBand(Band band) {
        this.band = band;
    }

    public static class Band {
        private String bank_number;
        private String bank_name;
        private String bank_username;

        public String getBank_number() {
            return bank_number;
        }

        public void setBank_number(String bank_number) {
            this.bank_number = bank_number;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getBank_username() {
            return bank_username;
        }

        public void setBank_username(String bank_username) {
            this.bank_username = bank_username;
        }
    }

    public static class Bean {
        private String create_time;
        private String msg;
        /**
         * The amount is a String, so sums or comparisons need it parsed first.
         */
        private String money;

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
