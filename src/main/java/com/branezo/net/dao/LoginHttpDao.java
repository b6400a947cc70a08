/*
 * Handles sign-in and profile requests. SMS code, login, user-info and phone-change calls build
 * GET URLs for BaseHttpDao.get. Avatar and profile edits build RequestParams for BaseHttpDao.post,
 * which adds sign as a body field. All methods except the code and login calls read the current
 * account's token, so they expect a signed-in user.
 */
package com.branezo.net.dao;

import android.net.Uri;

import com.branezo.MyApplication;
import com.branezo.net.HttpCallback;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.utils.TakePhotoUtils;

import java.io.File;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class LoginHttpDao extends BaseHttpDao {
    private LoginHttpDao() {

    }

    private static LoginHttpDao sInstance;

    public static LoginHttpDao getInstance() {
        if (sInstance == null) {
            sInstance = new LoginHttpDao();
        }
        return sInstance;
    }


    public final String URL_GET_MESSAGE_CODE = HOST + "/api/user/sendmsg?";

    /**
     * 获取手机验证验证码
     */
    public void getMessageCode(String mobile, HttpCallback callback) {
        // type=1 is the value this endpoint gets for a login code; getEditPhoneCode sends type=3
        // to the same endpoint.
        String url = URL_GET_MESSAGE_CODE + "mobile=" + mobile;
        url += "&type=1";
        get(url, callback);
    }


    public final String URL_VALIDATE_MESSAGE_CODE = HOST + "/api/user/sendvalidate?";

    /**
     * 校验手机验证码
     */
    public void getValidateMessageCode(String mobile, String code, HttpCallback callback) {
        String url = URL_VALIDATE_MESSAGE_CODE + "mobile=" + mobile;
        url += "&code=" + code;
        get(url, callback);
    }

    public final String URL_PHONE_LOGIN = HOST + "/api/user/login?";

    /**
     * @param login_type 登录类型
     * @param account    账号
     */
    public void login(String login_type, String account, String login_code, String code, HttpCallback callback) {
        // login_type is appended raw while the other three values are encoded first; encode
        // re-encodes all of them uniformly.
        String url = URL_PHONE_LOGIN + "login_type=" + login_type;
        url += "&account=" + Uri.encode(account);
        url += "&login_code=" + Uri.encode(login_code);
        url += "&code=" + Uri.encode(code);
        get(url, callback);
    }

    public final String URL_GET_USER_INFO = HOST + "/api/user/getuserinfo?";

    public void getUserInfo(HttpCallback callback) {
        // Any exception, such as having no account, is swallowed here, and then no request is sent
        // and the callback is never called.
        try {
            String url = URL_GET_USER_INFO + "token=" + AccountUtils.getAccount().getToken();
            get(url, callback);
        } catch (Exception e) {
        }
    }

    public final String URL_POST_AVATAR = HOST + "/api/user/upload?";

    public void postAvatar(Uri uri, HttpCallback callback) {
        // Uses the same HOST-based endpoint with a trailing '?'; POST fields travel in the
        // multipart body, not the query.
        RequestParams params = new RequestParams(URL_POST_AVATAR);
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);
        // The content Uri is turned into a file path for the upload, and the file is sent as
        // image/jpeg under the part name "file".
        String path = TakePhotoUtils.getRealFilePath(MyApplication.getAppContext(), uri);
        File file = new File(path);
        params.addBodyParameter("file", file, "image/jpeg");
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        // The field value tells the endpoint which profile column the upload is for.
        params.addBodyParameter("field", "head_img");
        post(params, callback);
    }

    public final String URL_EDIT_INFO = HOST + "/api/user/editcontent?";

    /**
     * Not multipart: the fields go as a form body, with nickname sent as "name" and wechat as
     * "weixin".
     */
    public void editInfo(String nickname, String address, String qq, String wechat, String email, HttpCallback callback) {
        RequestParams params = new RequestParams(URL_EDIT_INFO);
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("token", AccountUtils.getAccount().getToken());
        params.addBodyParameter("name", nickname);
        params.addBodyParameter("address", address);
        params.addBodyParameter("qq", qq);
        params.addBodyParameter("weixin",wechat);
        params.addBodyParameter("email",email);
        post(params, callback);
    }

    public final String URL_EDIT_PHONE = HOST + "/api/user/editphone?";

    /**
     * Uses the message-code endpoint, not URL_EDIT_PHONE, with type=3.
     */
    public void getEditPhoneCode(String mobile, HttpCallback callback) {
        String url = URL_GET_MESSAGE_CODE + "mobile=" + mobile;
        url += "&type=3";
        get(url, callback);
    }

    /**
     * Expects the code from getEditPhoneCode; mobile and code are appended raw, and encode escapes
     * them afterwards.
     */
    public void editPhone(String mobile, String code, HttpCallback callback) {
        String url = URL_EDIT_PHONE + "token=" + AccountUtils.getAccount().getToken();
        url += "&mobile=" + mobile;
        url += "&code=" + code;
        get(url, callback);
    }
}
