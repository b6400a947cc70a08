// Stand-in for the QQ SDK's UserInfo: no QQ server here; answers at once with a fixed profile for the token's openid.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            String openid = mToken.getOpenId();
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                    .put("nickname", "QQ用户" + (openid == null ? "" : openid.substring(Math.max(0, openid.length() - 4))))
                    .put("figureurl_qq_2", ""));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
