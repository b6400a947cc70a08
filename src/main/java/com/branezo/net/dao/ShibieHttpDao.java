/*
 * Fetches a category list, uploads a photo together with its category, type, coordinates and
 * address, and pages through the account's earlier uploads. The upload is a multipart POST built
 * in RequestParams and sent through the inherited post; the other two calls are GETs. The upload
 * and the list both read the token from AccountUtils with no null check, so they need a signed-in
 * account.
 */
package com.branezo.net.dao;

import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;

import java.io.File;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 识别相关接口
 *
 */

public class ShibieHttpDao extends BaseHttpDao {

    private static ShibieHttpDao sInstance;

    public static ShibieHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new ShibieHttpDao();
        }

        return sInstance;
    }

    private ShibieHttpDao() {
    }

    public final String URL_CATE = "https://api.farm-app.example/api/ny/get_discriminate?";

    public final String URL_SHIBIE = "https://api.farm-app.example/api/ny/photograph_upload?";

    public final String URL_SHIBIE_LIST = "https://api.farm-app.example/api/ny/get_mynyphotograph?";

    public void getCate(HttpCallback httpCallback) {
        get(URL_CATE, httpCallback);
    }

    public void shibie(String picPath, String catId, String type, String lng, String lat,
                       String address, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(URL_SHIBIE);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("cat_id", catId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("lat", lat);
        params.addBodyParameter("address", address);
        // Multipart has to be enabled so the JPEG file part goes out as a file upload next to the
        // text fields; picPath must point to a readable image file.
        params.setMultipart(true);
        params.addBodyParameter("file", new File(picPath), "image/jpeg");

        post(params, httpCallback);
    }

    public void getShibieList(String page,HttpCallback httpCallback) {
        get(URL_SHIBIE_LIST+"page="+page+"&token="+AccountUtils.getAccount().getToken(), httpCallback);
    }

}
