/*
 * Envelope for a user profile. The same User type is nested in AccountBean.Account, so the login
 * result and a profile request both give this shape.
 */
package com.branezo.ui.auth;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserBean extends BaseBean<UserBean.User> {
    /**
     * Hides BaseBean's private data, and the overridden accessors use this typed field.
     */
    protected User data;

    @Override
    public User getData() {
        return data;
    }

    @Override
    public void setData(User data) {
        this.data = data;
    }

    /**
     * Plain data holder with no checks. Every String field is null until set, and is_really is 0
     * until set.
     */
    public static class User {
        private String id;
        private String name;
        private String head_img;
        /** 1 = real-name verified. */
        private int is_really;
        /** "1" individual, "2" enterprise. */
        private String group_id;
        private String mobile;
        private String address;
        private String qq;
        private String weixin;
        private String email;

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

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        /**
         * As a primitive int, this reads 0 when never set, which is not verified. Compare it with
         * the number 1, not a string.
         */
        public int getIs_really() {
            return is_really;
        }

        public void setIs_really(int is_really) {
            this.is_really = is_really;
        }

        /**
         * Unlike is_really, this is a string, so compare it with "1" or "2" using equals.
         */
        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
