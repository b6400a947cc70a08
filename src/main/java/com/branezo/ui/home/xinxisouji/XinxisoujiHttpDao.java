/*
 * Builds the GET requests for the information-collection screens and passes each, with the
 * caller's callback, to BaseHttpDao.get. A single shared instance is created on the first
 * getInstance call. add assembles its query string by hand and percent-encodes every value. It
 * leaves out output when that value is empty and appends the account token when an account is
 * logged in.
 */
package com.branezo.ui.home.xinxisouji;

import android.net.Uri;
import android.text.TextUtils;

import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BaseHttpDao;
import com.branezo.ui.auth.AccountUtils;

public class XinxisoujiHttpDao extends BaseHttpDao {
    public final String URL_CATE_PRODUCT = "https://app.example/api/index/get_gatinfoproductcate?";
    public final String URL_CATE_LAND = "https://app.example/api/index/get_gatinfolandcate?";
    public final String URL_ADD_INFO = "https://app.example/api/index/get_addgatinfo?";
    public final String URL_ROLLING_LIST = "https://app.example/api/index/get_addgatlist?type=";
    private static XinxisoujiHttpDao sInstance;

    private XinxisoujiHttpDao() {

    }

    public static XinxisoujiHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new XinxisoujiHttpDao();
        }
        return sInstance;
    }

    public void getProductCate(HttpCallback callback) {
        get(URL_CATE_PRODUCT, callback);
    }

    public void getLandCate(HttpCallback callback) {
        get(URL_CATE_LAND, callback);
    }

    public void add(String cateId, String munumber, String output, String name, String mobile,
                    String province, String city, String district, String twon, String address,
                    HttpCallback callback) {
        String url = URL_ADD_INFO;
        // URL_ADD_INFO already ends with "?", so the first parameter goes on without "&".
        url += "cate_id=" + encode(cateId);
        url += "&munumber=" + encode(munumber);
        // Land submissions pass an empty output, so the parameter is omitted rather than sent
        // blank.
        if (!TextUtils.isEmpty(output)) {
            url += "&output=" + encode(output);
        }
        url += "&name=" + encode(name);
        url += "&mobile=" + encode(mobile);
        url += "&province=" + encode(province);
        url += "&city=" + encode(city);
        url += "&district=" + encode(district);
        url += "&twon=" + encode(twon);
        url += "&address=" + encode(address);
        // Without a logged-in account, the request is sent without a token parameter.
        if (AccountUtils.getAccount() != null) {
            url += "&token=" + encode(AccountUtils.getAccount().getToken());
        }
        get(url, callback);
    }

    private static String encode(String value) {
        // Uri.encode percent-escapes reserved characters and spaces; for example, "A B" becomes
        // "A%20B". A null value returns null, which string concatenation then writes as the text
        // "null".
        return value == null ? null : Uri.encode(value);
    }

    /**
     * URL_ROLLING_LIST ends with "type=", so the encoded type completes that parameter.
     */
    public void getRollingList(String type, HttpCallback callback) {
        get(URL_ROLLING_LIST + encode(type), callback);
    }
}
