/*
 * Wraps one lazily created Tencent SDK object. login and reAuth request the 'all' scope, setOpenId
 * restores a saved session, and getUserInfo reads the profile using that object's token.
 */
package com.branezo.thirdpartyutils.tencent;

import android.app.Activity;

import com.branezo.MyApplication;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ 登录与分享
 */
public class QQUtils {
    private static Tencent sTencent;

    public static Tencent getTencent() {
        if (sTencent == null) {
            sTencent = Tencent.createInstance(Constants.QQ_APP_ID, MyApplication.getAppContext());
        }
        return sTencent;
    }

    public static void login(Activity activity, IUiListener listener) {
        getTencent().login(activity, "all", listener);
    }

    public static void reAuth(Activity activity, IUiListener listener) {
        getTencent().reAuth(activity, "all", listener);
    }

    /**
     * When restoring a session, call this before getUserInfo, because getUserInfo builds its
     * request from the token this sets on the shared instance.
     */
    public static void setOpenId(String openid, String token, String expires) {
        getTencent().setOpenId(openid);
        getTencent().setAccessToken(token, expires);
    }

    public static void getUserInfo(IUiListener listener) {
        new UserInfo(MyApplication.getAppContext(), getTencent().getQQToken()).getUserInfo(listener);
    }
}
