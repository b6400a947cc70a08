/*
 * Issues the GET requests for categories, the index list, item details and a route map, all sent
 * through BaseHttpDao.get for signing and encoding. Only getDetails reads the account, and that is
 * optional.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

public class BingChongHaiHttpDao extends BaseHttpDao {
    private static BingChongHaiHttpDao sInstance;

    private BingChongHaiHttpDao() {

    }

    public static BingChongHaiHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new BingChongHaiHttpDao();
        }
        return sInstance;
    }

    public final String URL_CATE = HOST + "/api/ny/get_categorys?";

    /**
     * URL_CATE ends in '?', so get turns it into "...get_categorys?sign=<digest>".
     */
    public void getCate(HttpCallback callback) {
        get(URL_CATE, callback);
    }

    public final String URL_INDEX = HOST + "/api/ny/index?";

    /**
     * id and typeId are appended unencoded; encode escapes them afterwards, but a '&' or '='
     * inside would be read as a parameter separator first.
     */
    public void getIndex(String id, String typeId, HttpCallback callback) {
        String url = URL_INDEX + "id=" + id + "&type_id=" + typeId;
        get(url, callback);
    }

    public final String URL_DETAILS = HOST + "/api/ny/ny_info?";

    public void getDetails(String id, HttpCallback callback) {
        String url = URL_DETAILS + "id=" + id;
        // The token is added only when an account exists, so details also load for signed-out
        // users.
        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }
        get(url, callback);
    }

    public final String URL_MAP = HOST + "/api/ny/map?";

    /**
     * The start and end coordinates are sent as the strings given, with no checks on range or
     * format.
     */
    public void getMap(String startlat, String startlng, String endlat, String endlng, HttpCallback callback) {
        String url = URL_MAP + "startlat=" + startlat;
        url += "&startlng=" + startlng;
        url += "&endlat=" + endlat;
        url += "&endlng=" + endlng;
        get(url, callback);
    }
}
