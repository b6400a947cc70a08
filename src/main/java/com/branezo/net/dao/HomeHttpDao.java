/*
 * Fetches the home index and one banner position through BaseHttpDao.get, which signs and encodes
 * each URL.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;

public class HomeHttpDao extends BaseHttpDao {
    private HomeHttpDao() {

    }

    private static HomeHttpDao sInstance;

    public static HomeHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new HomeHttpDao();
        }
        return sInstance;
    }

    public final String URL_INDEX = HOST + "/api/index/index?";

    public void getIndex(HttpCallback callback) {
        get(URL_INDEX, callback);
    }

    /**
     * This URL already holds a query, so get appends "&sign=" to it rather than "sign=".
     */
    public final String URL_AD = HOST + "/api/index/get_banner?ad_position_id=32";

    public void getMeAd(HttpCallback callback) {
        get(URL_AD, callback);
    }
}
