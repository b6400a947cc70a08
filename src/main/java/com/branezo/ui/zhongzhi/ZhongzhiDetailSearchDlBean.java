/*
 * Maps a JSON reply whose data is one object with a member_dl_id, a name and a mobile number, all
 * as strings.
 */
package com.branezo.ui.zhongzhi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Operator search result; also the reply to binding a device or an operator.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ZhongzhiDetailSearchDlBean extends BaseBean<ZhongzhiDetailSearchDlBean.Data> {
    /**
     * Null until setData runs, so callers check it before reading member_dl_id or the other
     * fields.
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
        private String member_dl_id;
        private String name;
        private String mobile;

        public String getMember_dl_id() {
            return member_dl_id;
        }

        public void setMember_dl_id(String member_dl_id) {
            this.member_dl_id = member_dl_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Kept as text, so no numeric conversion touches leading zeros or a plus sign.
         */
        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
