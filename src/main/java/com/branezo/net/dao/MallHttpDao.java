/*
 * Builds the shop requests: categories, goods lists and details, placing, listing, deleting,
 * confirming, refunding, viewing and paying orders, and a store lookup by location. Each method
 * either appends its arguments to a fixed endpoint string and calls the inherited get, or fills a
 * POST RequestParams and calls post. In both cases the reply reaches the caller only through the
 * HttpCallback it passed in. The token is read from AccountUtils on every call; some lookups add
 * it only when an account exists, and the rest assume one.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 商城相关接口
 *
 */

public class MallHttpDao extends BaseHttpDao {

    /**
     * Single shared instance, created by getInstance on the first call and returned unchanged
     * afterwards; the private constructor stops other classes from making more.
     */
    private static MallHttpDao sInstance;

    public static MallHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new MallHttpDao();
        }

        return sInstance;
    }

    private MallHttpDao() {
    }

    /**
     * Every endpoint string ends in a question mark, so each method appends its first query pair
     * with no leading ampersand and any later pairs with one.
     */
    public final String URL_CATE = "https://api.farm-app.example/api/index/get_categorys?";

    public final String URL_LIST = "https://api.farm-app.example/api/index/get_goodlists?";

    public final String URL_DETAILS = "https://api.farm-app.example/api/index/get_goodinfo?";

    public final String URL_ADD_ORDER = "https://api.farm-app.example/api/order/get_add_order?";

    public final String URL_ORDER_LIST = "https://api.farm-app.example/api/order/get_orderlist?";

    public final String URL_DEL_ORDER = "https://api.farm-app.example/api/order/get_delorder?";

    public final String URL_CONFIRM_ORDER = "https://api.farm-app.example/api/order/get_confirmshopping?";

    public final String URL_REFUND_ORDER = "https://api.farm-app.example/api/order/refund_order?";

    public final String URL_ORDER_DETAILS = "https://api.farm-app.example/api/order/get_orderinfo?";

    public final String URL_PAY_ORDER = "https://api.farm-app.example/api/order/pay_order?";

    public final String URL_GET_STORE = "https://api.farm-app.example/api/index/get_storeindo?";

    public void getCates(HttpCallback httpCallback) {
        get(URL_CATE, httpCallback);
    }

    public void getList(String cateId, HttpCallback httpCallback) {
        get(URL_LIST + "cat_id=" + cateId, httpCallback);
    }

    /**
     * The token is optional here: with no account the query is just goods_id, e.g. goods_id=7, and
     * with one it gains &token= followed by the account's token.
     */
    public void getGoodInfo(String goodId, HttpCallback httpCallback) {
        String url = URL_DETAILS + "goods_id=" + goodId;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

    /**
     * Sends a POST whose body holds the token, address, pay code and a specs JSON array built by
     * concatenation. goodsId and num go in without quotes, so "12" and "3" give
     * [{"goods_id":12,"num":3}]. getAccount() must return an account here, or getToken throws a
     * NullPointerException.
     */
    public void addOrder(String addressId, String goodsId, String num, String payCode, HttpCallback httpCallback) {

        RequestParams params = new RequestParams(URL_ADD_ORDER);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("address_id", addressId);
        params.addBodyParameter("specs", "[{\"goods_id\":" + goodsId + ",\"num\":" + num + "}]");
        params.addBodyParameter("pay_code", payCode);

        post(params, httpCallback);
    }

    /**
     * This and the next four order calls share one shape: the order number or paging values come
     * first and the token is always appended last, so each needs a signed-in account.
     */
    public void getOrderList(String type, String page, HttpCallback httpCallback) {
        String url = URL_ORDER_LIST + "page=" + page + "&type=" + type;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    public void delOrder(String orderSn, HttpCallback httpCallback) {
        String url = URL_DEL_ORDER + "order_sn=" + orderSn;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    public void confirmOrder(String orderSn, HttpCallback httpCallback) {
        String url = URL_CONFIRM_ORDER + "order_sn=" + orderSn;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }


    public void refundOrder(String orderSn, HttpCallback httpCallback) {
        String url = URL_REFUND_ORDER + "order_sn=" + orderSn;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    public void getOrderInfo(String orderSn, HttpCallback httpCallback) {
        String url = URL_ORDER_DETAILS + "order_sn=" + orderSn;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    /**
     * Pays an existing order by POST, sending the order number and pay code in the body rather
     * than the query string; like addOrder, it needs an account for the token.
     */
    public void payOrder(String orderSn, String payCode, HttpCallback httpCallback) {

        RequestParams params = new RequestParams(URL_PAY_ORDER);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("pay_code", payCode);
        params.addBodyParameter("order_sn", orderSn);

        post(params, httpCallback);
    }

    /**
     * The query order is lat, lng, then twon; as in getGoodInfo, the token is added only when an
     * account is present.
     */
    public void getStore(String twon,String lat,String lng, HttpCallback httpCallback) {
        String url = URL_GET_STORE +"lat="+lat+"&lng="+lng+"&twon="+twon;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

}
