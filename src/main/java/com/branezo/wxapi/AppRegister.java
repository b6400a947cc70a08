/*
 * Receives broadcasts and, on each one, creates a WeChat API handle with no app id, then registers
 * this app with WeChat.
 */
package com.branezo.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开发平台应用向微信终端程序注册的广播，需要在微信注册使用
 */

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // Registration is repeated on every broadcast received, using the same app id string that
        // WXEntryActivity passes to registerApp.
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

}
