/*
 * Handles results coming back from WeChat. onCreate and onNewIntent hand the incoming intent to
 * the WeChat API, which calls back onReq or onResp on this activity. A successful login response
 * with the expected state goes through two chained requests in WXHttpsUtils: first the code is
 * traded for an access token and openid, then those are used to fetch the user profile. After
 * that, an intent with action wx_login_ok is sent through the application's local broadcast
 * manager. Share responses only show a toast.
 */
package com.branezo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.branezo.net.HttpCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信接口
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The third argument turns off signature checking. mApi must be assigned here before
        // handleIntent, because onNewIntent reuses it.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mApi.registerApp("YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this newer one.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Only a default branch exists, so requests sent from WeChat are received and ignored.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            //分享授权登录
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            String state = resp.state;
            final String code = resp.code;
            // Any other errCode, such as a cancelled or denied login, skips the token exchange and
            // falls through to finish.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The state has to equal the string sent with the auth request; any other value
                // drops the response.
                if (state.equals("wechat_branezo_login")) {
                    // The token request runs asynchronously, so its callbacks fire after finish
                    // has already closed this activity.
                    WXHttpsUtils.getAccessToken(code, new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if (response == null) {
                                return;
                            }

                            try {
                                // getString throws JSONException when a key is absent, for example
                                // in a WeChat error reply. The catch below then stops the chain
                                // without notifying anyone.
                                String access_token = response.getString("access_token");
                                String openId = response.getString("openid");
                                // If the token reply lacks unionid, this throws and getUserInfo is
                                // never called.
                                String unionId = response.getString("unionid");
                                WXHttpsUtils.getUserInfo(access_token, openId, new HttpCallback<JSONObject>() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if (response == null) {
                                            return;
                                        }

                                        try {
                                            String openid = response.getString("openid");
                                            String nickname = response.getString("nickname");
                                            String unionid = response.getString("unionid");
                                            String headimgurl = response.getString("headimgurl");

                                            // Listeners for wx_login_ok receive only the openid
                                            // extra.
                                            Intent intent = new Intent("wx_login_ok");
                                            intent.putExtra("openid", openid);
                                            MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

        } else if (baseResp instanceof SendMessageToWX.Resp) {
            //分享
            switch (baseResp.errCode) {
                // errCodes other than these three show no toast.
                case BaseResp.ErrCode.ERR_OK:
                    ToastUtils.showShort("发送成功!");
                    break;

                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showShort("发送取消!");
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showShort("发送被拒绝!");
                    break;
            }
        }
        // Runs for every response type, including unrecognised ones and failed logins, so the
        // activity never stays open.
        finish();
    }

}
