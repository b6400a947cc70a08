/*
 * Pages through three message feeds and the messages of one group, and posts a new text or image
 * message to that group. The feed and message-list calls are GETs that add the token only when
 * AccountUtils reports an account. Posting is a multipart POST that reads the token without that
 * check. Each call hands the caller's HttpCallback to the inherited get or post.
 */
package com.branezo.net.dao;

import android.net.Uri;
import android.util.Log;

import com.branezo.MyApplication;
import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.utils.TakePhotoUtils;

import java.io.File;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 信息管理接口
 *
 */

public class XinxiguanliHttpDao extends BaseHttpDao {

    private static XinxiguanliHttpDao sInstance;

    public static XinxiguanliHttpDao getInstance() {

        if (sInstance == null) {
            sInstance = new XinxiguanliHttpDao();
        }

        return sInstance;
    }

    private XinxiguanliHttpDao() {
    }

    public final String URL_HUDONG = "https://api.farm-app.example/api/plant/get_msg_list?";

    public final String URL_TONGZHI = "https://api.farm-app.example/api/index/get_pushall?";

    public final String URL_LIUYAN = "https://api.farm-app.example/api/index/get_msgall?";

    public final String URL_MSGLIST = "https://api.farm-app.example/api/plant/get_msg_contentlist?";

    public final String TIJIAOMSGCONTENT = "https://api.farm-app.example/api/plant/tijiao_msg_content?";

    /**
     * This call and the next two feed calls differ only in endpoint: page comes first, e.g.
     * page=1, followed by the token when an account exists.
     */
    public void getHudong(String page, HttpCallback httpCallback) {
        String url = URL_HUDONG + "page=" + page;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

    public void getTongzhi(String page, HttpCallback httpCallback) {
        String url = URL_TONGZHI + "page=" + page;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

    public void getLiuyan(String page, HttpCallback httpCallback) {
        String url = URL_LIUYAN + "page=" + page;

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }


    /**
     * Here page is an int, unlike the String pages used elsewhere; page 2 with group id "5" gives
     * page=2&aplant_gr_id=5 before the optional token.
     */
    public void getMsgList(int page, String aplant_gr_id, HttpCallback httpCallback) {
        String url = URL_MSGLIST + "page=" + page + "&aplant_gr_id=" + aplant_gr_id;

        // logged before the token is appended
        Log.v("111", url);

        if (AccountUtils.getAccount() != null) {
            url += "&token=" + AccountUtils.getAccount().getToken();
        }

        get(url, httpCallback);
    }

    /**
     * Exactly one of a file part or a content field is sent, chosen by whether content is empty.
     * content must not be null, since equals is called on it. The uri is resolved to a file path
     * only in the empty-content branch, so it matters only when no text is given.
     */
    public void tijiao_msg_content(String aplant_gr_id, Uri uri, String content, HttpCallback httpCallback) {
        RequestParams params = new RequestParams(TIJIAOMSGCONTENT);
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);

        // 无文字内容时上传图片文件
        if (content.equals("")) {
            String path = TakePhotoUtils.getRealFilePath(MyApplication.getAppContext(), uri);
            params.addBodyParameter("file", new File(path), "image/jpeg");
        } else {
            params.addBodyParameter("content", content);
        }

        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("aplant_gr_id", aplant_gr_id);

        post(params, httpCallback);
    }

}
