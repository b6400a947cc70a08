/*
 * Builds the requests for creating and browsing projects keyed by crowd_funding_id and for
 * ordering shares in them. The calls cover project types, filter specs, filtered and per-account
 * listings, details, messages, share orders and their status changes, payment preview and payment.
 * Every call is a GET whose URL is built by string concatenation and passed with the caller's
 * HttpCallback to the inherited get. Among the calls that send a token, only getDetails checks
 * AccountUtils for an account; the others read the token directly and need a signed-in user.
 */
package com.branezo.net.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

/**
 * 众筹相关接口
 *
 */

public class ZhongchouHttpDao extends BaseHttpDao {

    /**
     * Lazily created shared instance; getInstance builds it on the first call and returns the same
     * object afterwards.
     */
    private static ZhongchouHttpDao sInstance;

    public static ZhongchouHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new ZhongchouHttpDao();
        }

        return sInstance;
    }

    private ZhongchouHttpDao() {
    }

    public final String URL_ADD_ORDER_TYPE = "https://api.farm-app.example/api/cf/get_cf_user_type?";

    public final String URL_ADD_ORDER = "https://api.farm-app.example/api/cf/add_order?";

    public final String URL_INDEX_TYPE_LIST = "https://api.farm-app.example/api/cf/get_specs?";

    public final String URL_INDEX_LIST = "https://api.farm-app.example/api/cf/order_list?";

    public final String URL_ZHONGCHOU_DETAILS = "https://api.farm-app.example/api/cf/order_content_cf?";

    public final String URL_ZHONGCHOU_ADD_ORDER = "https://api.farm-app.example/api/cf/get_add_order?";

    public final String URL_ZHONGCHOU_ADD_MSG = "https://api.farm-app.example/api/cf/add_order_msg?";

    public final String URL_ORDER_LIST_QIYE = "https://api.farm-app.example/api/cf/order_list_qy?";

    public final String URL_ORDER_RGDD_LIST_QY = "https://api.farm-app.example/api/cf/order_rgdd_list_qy?";

    public final String URL_RENCHOU_DETAILS = "https://api.farm-app.example/api/cf/order_content_rgdd?";

    public final String URL_RENCHOU_LIST = "https://api.farm-app.example/api/cf/rgdd_list?";

    public final String URL_RENCHOU_LIST_DEL = "https://api.farm-app.example/api/cf/rgdd_del?";

    public final String URL_RENCHOU_CANCEL = "https://api.farm-app.example/api/cf/rgdd_status_change?";

    public final String URL_RENCHOU_PAY_PRE = "https://api.farm-app.example/api/cf/pay_order_pre?";

    public final String URL_RENCHOU_PAY = "https://api.farm-app.example/api/cf/pay_order?";

    public void getAddOrderType(HttpCallback httpCallback) {
        get(URL_ADD_ORDER_TYPE, httpCallback);
    }

    // 发起众筹
    public void addOrder(String name, String pic, String userType, String share, String crop_cycle, String content, HttpCallback httpCallback) {
        String url = URL_ADD_ORDER + "token=" + AccountUtils.getAccount().getToken();
        // The free-text fields name, pic, share, crop_cycle and content pass through Uri.encode so
        // spaces and reserved characters survive the query string; for example, name "rice field"
        // becomes rice%20field. userType is appended as given.
        url += "&name=" + Uri.encode(name);
        url += "&pic=" + Uri.encode(pic);
        url += "&user_type=" + userType;
        url += "&share=" + Uri.encode(share);
        url += "&crop_cycle=" + Uri.encode(crop_cycle);
        url += "&content=" + Uri.encode(content);
        get(url, httpCallback);
    }

    // 众筹列表
    public void getZhongchouList(String page, HttpCallback httpCallback) {
        // Unlike most calls here, the token comes first in this query, followed by page.
        String url = URL_ORDER_LIST_QIYE + "token=" + AccountUtils.getAccount().getToken();
        url += "&page=" + page;
        get(url, httpCallback);
    }

    // 众筹认购
    public void getZhongchouRengouList(String page, String cfId, HttpCallback httpCallback) {
        String url = URL_ORDER_RGDD_LIST_QY + "token=" + AccountUtils.getAccount().getToken();
        url += "&page=" + page;
        url += "&cf_id=" + cfId;
        get(url, httpCallback);
    }

    /**
     * The no-argument overload fetches the spec list from its own endpoint with no parameters or
     * token; the filtered overload below targets a different endpoint.
     */
    public void getIndexTypeList(HttpCallback httpCallback) {
        get(URL_INDEX_TYPE_LIST, httpCallback);
    }

    // "-1" 表示不按该条件筛选
    public void getIndexTypeList(String userType, String addressType,
                                 String seasonType, String classType, String page, HttpCallback httpCallback) {
        // Each filter is appended only when it is not "-1", and page is always appended. With
        // userType "2", the other three filters "-1" and page "1", the query is
        // user_type=2&page=1. A null filter argument throws on equals.
        String url = URL_INDEX_LIST;
        if (!userType.equals("-1"))
            url += "user_type=" + userType;
        if (!addressType.equals("-1"))
            url += "&address_type=" + addressType;
        if (!seasonType.equals("-1"))
            url += "&season_type=" + seasonType;
        if (!classType.equals("-1"))
            url += "&class_type=" + classType;
        url += "&page=" + page;

        get(url, httpCallback);
    }

    /**
     * This is the only call in the class where the token is optional, so details can be fetched
     * while signed out.
     */
    public void getDetails(String cfId, HttpCallback httpCallback) {
        String url = URL_ZHONGCHOU_DETAILS + "crowd_funding_id=" + cfId;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

    public void getDetailsRenGou(String member_rgdd_id, HttpCallback httpCallback) {
        String url = URL_RENCHOU_DETAILS + "member_rgdd_id=" + member_rgdd_id;

        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    public void addMsg(String cfId, String content, HttpCallback httpCallback) {
        String url = URL_ZHONGCHOU_ADD_MSG + "token=" + AccountUtils.getAccount().getToken();
        url += "&crowd_funding_id=" + cfId;
        // Only content is encoded here; cfId is appended as given.
        url += "&content=" + Uri.encode(content);
        get(url, httpCallback);
    }

    public void getRenGouOrder(String cfId, String share, String addressId, String payCode, HttpCallback httpCallback) {
        // Places a share order for a project: cfId, the share count, the address and the pay code
        // are all sent in the query of a GET.
        String url = URL_ZHONGCHOU_ADD_ORDER + "&token=" + AccountUtils.getAccount().getToken();
        url += "&crowd_funding_id=" + cfId;
        url += "&share=" + share;
        url += "&address_id=" + addressId;
        url += "&pay_code=" + payCode;

        get(url, httpCallback);
    }

    // 我的众筹认购列表
    public void getRengouList(String page, HttpCallback httpCallback) {
        String url = URL_RENCHOU_LIST + "page=" + page;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    // 删除我的众筹认购列表
    public void delRengouList(String member_rgdd_id, HttpCallback httpCallback) {
        String url = URL_RENCHOU_LIST_DEL + "member_rgdd_id=" + member_rgdd_id;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    // 更改众筹认购状态
    public void cancelRengou(String rgdd_id, String one_status, HttpCallback httpCallback) {
        String url = URL_RENCHOU_CANCEL + "rgdd_id=" + rgdd_id;
        // one_status carries the status value sent for the order named by rgdd_id; the token is
        // appended after both.
        url += "&one_status=" + one_status;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    //订单支付预览
    public void payOrderPre(String rgdd_sn, String type, HttpCallback httpCallback) {
        String url = URL_RENCHOU_PAY_PRE + "rgdd_sn=" + rgdd_sn;
        url += "&type=" + type;
        get(url + "&token=" + AccountUtils.getAccount().getToken(), httpCallback);
    }

    //支付
    public void payOrder(String rgdd_sn, String addressId, String pay_code, HttpCallback httpCallback) {
        String url = URL_RENCHOU_PAY + "rgdd_sn=" + rgdd_sn;
        url += "&token=" + AccountUtils.getAccount().getToken();
        url += "&pay_code=" + pay_code;

        // TextUtils.isEmpty treats both null and "" as empty, so the addressId pair is left out in
        // either case and the query ends at pay_code.
        if (!TextUtils.isEmpty(addressId)) {
            url += "&addressId=" + addressId;
        }

        get(url, httpCallback);
    }

}
