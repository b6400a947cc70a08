/*
 * Looks up regions by parent id and store regions by name and level. Each is one GET with no
 * token, handed with the caller's callback to the inherited get.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;

/**
 * 地区相关接口
 *
 */

public class RegionHttpDao extends BaseHttpDao {

    private static RegionHttpDao sInstance;

    public static RegionHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new RegionHttpDao();
        }

        return sInstance;
    }

    private RegionHttpDao() {
    }

    public final String URL = "https://api.farm-app.example/api/index/get_region?";
    public final String URL_STORE_REGION = "https://api.farm-app.example/api/index/get_storeregion?";

    public void getRegion(String parentId, HttpCallback httpCallback) {
        get(URL + "parent_id=" + parentId, httpCallback);
    }

    /**
     * name and level are joined as given, so name "X" and level "2" produce name=X&level=2.
     */
    public void getStoreRegion(String name, String level,HttpCallback httpCallback) {
        get(URL_STORE_REGION + "name=" + name + "&level=" + level, httpCallback);
    }


}
