// Stand-in for the QQ SDK's Tencent: no QQ app or server here; login answers at once with an openid made once per instance, sharing reports cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private final String mMadeOpenId = "qq-" + UUID.randomUUID();
    private String mOpenId, mToken;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Like the real SDK, a successful login also sets this instance's openid and token. */
    public void login(Activity activity, String scope, IUiListener listener) {
        mOpenId = mMadeOpenId;
        mToken = "token-" + mMadeOpenId;
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", mMadeOpenId)
                    .put("access_token", mToken).put("expires_in", "7776000"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        login(activity, scope, listener);
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        mToken = token;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public QQToken getQQToken() {
        return new QQToken(mOpenId, mToken);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
