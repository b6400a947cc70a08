/*
 * Fetches article categories, paged article lists and single articles as GET requests, each passed
 * with the caller's callback to the inherited get. The list and detail calls attach the token only
 * when AccountUtils reports an account, so they also work signed out.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

/**
 * 资讯相关接口
 *
 */

public class NewsHttpDao extends BaseHttpDao {

    private static NewsHttpDao sInstance;

    public static NewsHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new NewsHttpDao();
        }

        return sInstance;
    }

    private NewsHttpDao() {
    }

    public final String URL_CATE = "https://api.farm-app.example/api/index/get_articles_cate?";

    public final String URL_NEWS_LIST = "https://api.farm-app.example/api/index/get_articles?";

    public final String URL_NEWS_INFO = "https://api.farm-app.example/api/index/get_articleinfo?";

    public void getNewsCate(HttpCallback httpCallback) {
        get(URL_CATE, httpCallback);
    }

    /**
     * With cateId "3" and page "2" the query is cate_id=3&page=2, and &token= plus the token is
     * added only for a signed-in user.
     */
    public void getNewsList(String cateId, String page, HttpCallback httpCallback) {
        String url = URL_NEWS_LIST + "cate_id=" + cateId + "&page=" + page;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

    public void getNewsDetails(String newsId, HttpCallback httpCallback) {
        String url = URL_NEWS_INFO + "id=" + newsId;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

}
