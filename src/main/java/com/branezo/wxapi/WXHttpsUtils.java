/*
 * Builds WeChat OAuth GET URLs and sends them through xUtils' HTTP client, passing replies to the
 * caller's callback. getAccessToken trades an authorization code for a token and openid, which
 * getUserInfo needs.
 */
package com.branezo.wxapi;

import com.branezo.net.HttpCallback;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WXHttpsUtils {

    public static void getAccessToken(String code, HttpCallback callback) {
        // The code is concatenated without URL encoding.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                "&secret=YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";

        RequestParams params = new RequestParams(url);
        x.http().get(params, callback);
    }

    public static void getUserInfo(String access_token, String openId, HttpCallback callback) {

        // The token and openid both come from the getAccessToken reply.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        RequestParams params = new RequestParams(url);
        x.http().get(params, callback);
    }

}
