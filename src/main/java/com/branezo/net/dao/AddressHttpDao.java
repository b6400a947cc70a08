/*
 * Builds the address-book GET requests and passes them to BaseHttpDao.get, which adds the
 * signature and encodes the query. Each method starts from an endpoint ending in '?' and appends
 * the login token first, so every call expects AccountUtils.getAccount() to return an account; its
 * token is read without a check. The one instance is created on the first getInstance call.
 */
package com.branezo.net.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

public class AddressHttpDao extends BaseHttpDao {
    private AddressHttpDao() {

    }

    private static AddressHttpDao sInstance;

    public static AddressHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new AddressHttpDao();
        }
        return sInstance;
    }

    public final String URL_LIST = HOST + "/api/order/get_addresslist?";

    public void getAddressList(HttpCallback callback) {
        String url = URL_LIST + "token=" + AccountUtils.getAccount().getToken();
        get(url, callback);
    }

    public final String URL_EDIT_ADDRESS = HOST + "/api/order/edit_address?";

    /**
     * Values already passed through Uri.encode are decoded and encoded again by
     * BaseHttpDao.encode, so they are not double-encoded in the final URL.
     */
    public void editAddress(String address_id, String consignee, String address, String mobile, String province, String city, String district, String twon, String is_default, HttpCallback callback) {
        String url = URL_EDIT_ADDRESS + "token=" + AccountUtils.getAccount().getToken();
        // An empty or null address_id is sent as 0.
        url += "&address_id=" + (TextUtils.isEmpty(address_id) ? "0" : address_id);
        url += "&consignee=" + Uri.encode(consignee);
        url += "&address=" + Uri.encode(address);
        url += "&mobile=" + Uri.encode(mobile);
        url += "&province=" + Uri.encode(province);
        url += "&city=" + Uri.encode(city);
        // twon is sent only when non-empty, so the parameter is absent rather than blank when no
        // town is chosen.
        if (!TextUtils.isEmpty(twon))
            url += "&twon=" + Uri.encode(twon);
        url += "&district=" + Uri.encode(district);
        // is_default and address_id are appended raw; encode still escapes them, but a '&' or '='
        // inside would split them into extra parameters first.
        url += "&is_default=" + is_default;
        get(url, callback);
    }

    public final String URL_DEL_ADDRESS = HOST + "/api/order/delete_address?";

    public void delAddress(String address_id, HttpCallback callback) {
        String url = URL_DEL_ADDRESS + "token=" + AccountUtils.getAccount().getToken() + "&address_id=" + address_id;
        get(url, callback);
    }

    public final String URL_GET_DEFAULT_ADDRESS = HOST + "/api/order/get_address_default?";

    public void getDefaultAddress(HttpCallback callback) {
        String url = URL_GET_DEFAULT_ADDRESS + "token=" + AccountUtils.getAccount().getToken();
        get(url, callback);
    }
}
