/*
 * Receives WeChat's payment result. onCreate and onNewIntent both hand the Intent to the SDK's
 * handleIntent, which calls back onResp. For a pay response, success sends the local broadcast and
 * any other result shows a toast. The activity finishes after every response.
 */
package com.branezo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: a successful payment sends the local broadcast "pay_ok", which closes the order
 * screens; any other result is shown as a toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API object is created before handleIntent, and onNewIntent relies on it already
        // existing.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that a later getIntent returns this newer callback rather
        // than the first one.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types show nothing and go straight to finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("pay_ok"));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showShort("用户中途取消");
            } else {
                ToastUtils.showShort("订单支付失败");
            }
        }
        // Sits outside the type check so that the screen closes whatever response arrives,
        // including a cancel or a failure.
        finish();
    }
}
