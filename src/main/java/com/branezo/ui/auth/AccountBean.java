/*
 * Envelope for the login result, which carries the account token and the user profile.
 */
package com.branezo.ui.auth;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AccountBean extends BaseBean<AccountBean.Account> {
    /**
     * Hides BaseBean's private data, and the overridden accessors use this typed field.
     */
    protected Account data;

    @Override
    public Account getData() {
        return data;
    }

    @Override
    public void setData(Account data) {
        this.data = data;
    }

    /**
     * The logged-in account; kept as JSON in the preferences by AccountUtils.
     */
    public static class Account {
        /**
         * ZhongzhiHttpDao adds this value to its requests as the token parameter.
         */
        private String token;
        /**
         * A profile with the same fields UserBean delivers on its own.
         */
        private UserBean.User user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserBean.User getUser() {
            return user;
        }

        public void setUser(UserBean.User user) {
            this.user = user;
        }
    }
}
