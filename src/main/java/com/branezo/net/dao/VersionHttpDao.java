/*
 * Requests version information with a single GET to a fixed endpoint that takes no parameters and
 * no token, and returns the reply through the caller's HttpCallback via the inherited get.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;

public class VersionHttpDao extends BaseHttpDao {

    private static VersionHttpDao sInstance;

    public static VersionHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new VersionHttpDao();
        }

        return sInstance;
    }

    private VersionHttpDao() {
    }

    public final String URL_GET_VERSION = "https://api.farm-app.example/api/index/version?";

    public void getVersion(HttpCallback httpCallback) {
        get(URL_GET_VERSION, httpCallback);
    }

}
