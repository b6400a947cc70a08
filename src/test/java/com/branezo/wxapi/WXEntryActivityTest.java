/*
 * Robolectric tests of the WeChat entry points. The first makes WeChat look installed to the SDK
 * and checks the registration broadcast. The second feeds share responses to WXEntryActivity and
 * checks the toast it shows and that it finishes.
 */
package com.branezo.wxapi;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.branezo.TestSupport;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** J05: with WeChat installed (its signature as the SDK checks it), the refresh broadcast sends WeChat the app's registration. */
    @Test
    public void appRegisterRegistersWithWeChat() throws Exception {
        // The SDK compares the installed package's signature with this private static field, so
        // reflection reads it to give the package a matching signature.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Application app = RuntimeEnvironment.getApplication();
        // Installs the package into Robolectric's shadow PackageManager, so the SDK finds WeChat
        // present.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The receiver is called directly rather than through a sent broadcast.
        new AppRegister().onReceive(app, new Intent(ConstantsAPI.ACTION_REFRESH_WXAPP));
        // Only the most recent broadcast is checked.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(ConstantsAPI.ACTION_HANDLE_APP_REGISTER, sent.getAction());
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", sent.getStringExtra("_mmessage_content"));
    }

    /** J06: a share response from WeChat shows its result as a toast and closes the screen. */
    @Test
    public void shareResponseShowsResultAndFinishes() {
        // codes and toasts are parallel arrays: the response with codes[i] must show toasts[i].
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        String[] toasts = {"发送成功!", "发送取消!", "发送被拒绝!"};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            // Each code gets a fresh activity built from the intent TestSupport.fromWeChat makes
            // from the response.
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, TestSupport.fromWeChat(resp)).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }
}
