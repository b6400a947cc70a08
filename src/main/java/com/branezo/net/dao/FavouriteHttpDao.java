/*
 * Sends favourite-related GET requests through BaseHttpDao.get: adding an item, liking an article
 * and listing favourites by type and page. The token handling differs by method. addFav reads the
 * account directly, while zan and getList swallow any exception from reading the token and send
 * the request without it.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

public class FavouriteHttpDao extends BaseHttpDao {
    private FavouriteHttpDao() {

    }

    private static FavouriteHttpDao sInstance;

    public static FavouriteHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new FavouriteHttpDao();
        }
        return sInstance;
    }

    public final String URL_ADD = HOST + "/api/index/get_addcollect?";

    /**
     * Expects a signed-in account, because getAccount() is dereferenced with no check or catch.
     */
    public void addFav(String id, String type, HttpCallback callback) {
        String url = URL_ADD + "id=" + id;
        url += "&type=" + type;
        url += "&token=" + AccountUtils.getAccount().getToken();
        get(url, callback);
    }

    public final String URL_ZAN = HOST + "/api/wechatsmall/get_articleinfo_zan?";

    public void zan(String id, HttpCallback callback) {
        String url = URL_ZAN + "id=" + id;
        // If reading the token throws, the request still goes out, only without the token
        // parameter.
        try {
            url += "&token=" + AccountUtils.getAccount().getToken();
        } catch (Exception e) {
        }
        get(url, callback);
    }

    public final String URL_LIST = HOST + "/api/index/get_collectlist?";

    public void getList(String type, String page, HttpCallback callback) {
        // page is put before type, and both are appended as given.
        String url = URL_LIST + "page=" + page;
        url += "&type=" + type;
        try {
            url += "&token=" + AccountUtils.getAccount().getToken();
        } catch (Exception e) {
        }
        get(url, callback);
    }
}
