/*
 * Builds GET requests for the fund-log list and for saving bank-card details. Each request carries
 * the current account token and each parameter as URL-encoded query values, and the finished URL
 * goes to BaseHttpDao.get. A lazily created singleton holds the two base URLs.
 */
package com.branezo.ui.me.zijinguanli;

import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BaseHttpDao;
import com.branezo.ui.auth.AccountUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZijinHttpDao extends BaseHttpDao {

    private static ZijinHttpDao sInstance = null;

    public final String URL_ALL = "https://app.agri-platform.example/api/user/get_money_log?";

    public final String URL_EDIT = "https://app.agri-platform.example/api/user/get_updateband?";


    private ZijinHttpDao() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static ZijinHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new ZijinHttpDao();
        }

        return sInstance;
    }

    public void getAll(String page,HttpCallback callback) {
        final String url = URL_ALL + "token=" + encode(AccountUtils.getAccount().getToken());
        // Produces the base URL, then token=<token>&page=<page>; for example, page "2" appends
        // &page=2.
        this.get(url+"&page=" + encode(page), callback);
    }

    /**
     * Sends the three bank fields as query parameters; to unbind, the activity passes a single
     * space for each.
     */
    public void editBank(String bankName,String bankNumber,String bankUsername,HttpCallback callback) {
        String url = URL_EDIT + "token=" + encode(AccountUtils.getAccount().getToken());
        url += "&bank_name=" + encode(bankName);
        url +="&bank_number=" + encode(bankNumber);
        url += "&bank_username=" + encode(bankUsername);
        this.get(url, callback);
    }

    private static String encode(String value) {
        // Turns a null value into an empty parameter instead of the text "null".
        if (value == null) {
            return "";
        }
        try {
            // get() decodes and re-encodes every value, and "+" does not decode to a space: the
            // " " that unbinds is sent as %20.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
