package com.branezo.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.thirdpartyutils.tencent.QQUtils;
import com.branezo.utils.SPUtils;
import com.branezo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    private static LoginActivity open() throws Exception {
        TestSupport.server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static JSONObject serverUser(String mobile) throws Exception {
        for (Object row : TestSupport.server().store().getJSONArray("users")) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Enters the phone, taps 获取验证码, waits for the toast and enters the code the server made. */
    private static void enterPhoneAndCode(LoginActivity activity, String mobile) throws Exception {
        ((EditText) activity.findViewById(R.id.ed_account)).setText(mobile);
        TestSupport.click(activity.findViewById(R.id.getCode));
        TestSupport.await(() -> "请等待接受短信".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.ed_verification)).setText(TestSupport.server().smsCode(mobile, "1"));
    }

    /** After a 203: the bind dialog and relabelled button; then phone + code binds and logs in. */
    private static JSONObject bindPhone(LoginActivity activity, String mobile) throws Exception {
        TextView button = activity.findViewById(R.id.but_login);
        TestSupport.await(() -> "绑定手机号".equals(button.getText().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请绑定手机号", shadowOf(dialog).getTitle().toString());
        for (int id : new int[]{R.id.tv_three_info, R.id.iv_qq_login, R.id.iv_weixin_login}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        dialog.dismiss();
        enterPhoneAndCode(activity, mobile);
        TestSupport.click(button);
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(mobile, AccountUtils.getAccount().getUser().getMobile());
        return serverUser(mobile);
    }

    /** J16: 获取验证码 disables the button with a countdown, the server makes a code, the toast asks to wait. */
    @Test
    public void requestCodeStartsCountdown() throws Exception {
        LoginActivity activity = open();
        TextView getCode = activity.findViewById(R.id.getCode);
        ((EditText) activity.findViewById(R.id.ed_account)).setText("13900000161");
        TestSupport.click(getCode);
        assertFalse(getCode.isClickable());
        TestSupport.await(() -> "请等待接受短信".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码\n(60s)", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        assertTrue(TestSupport.server().smsCode("13900000161", "1").matches("\\d{6}"));
    }

    /** J17: phone and code log in; token and user are stored and the screen returns RESULT_OK with the nickname. */
    @Test
    public void phoneLoginSavesAccountAndFinishes() throws Exception {
        LoginActivity activity = open();
        enterPhoneAndCode(activity, "13900000171");
        TestSupport.click(activity.findViewById(R.id.but_login));
        TestSupport.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("用户0171", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
        AccountBean.Account account = AccountUtils.getAccount();
        assertEquals("13900000171", account.getUser().getMobile());
        String saved = SPUtils.getPre("account").getString("account_key", "");
        assertTrue(saved.contains(account.getToken()) && saved.contains("用户0171"));
    }

    /** Rules: empty phone for the code, empty code for login, and a wrong code (server message, nothing saved). */
    @Test
    public void emptyFieldsAndWrongCodeAreRefused() throws Exception {
        LoginActivity activity = open();
        TestSupport.click(activity.findViewById(R.id.getCode));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.getCode).isClickable());

        ((EditText) activity.findViewById(R.id.ed_account)).setText("13900000172");
        TestSupport.click(activity.findViewById(R.id.but_login));
        assertEquals("手机号或验证码输入不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.ed_verification)).setText("123456");
        TestSupport.click(activity.findViewById(R.id.but_login));
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(AccountUtils.getAccount());
        assertEquals("", SPUtils.getPre("account").getString("account_key", ""));
        assertNull(serverUser("13900000172"));
    }

    /** J18: QQ login gets a 203 for the new openid; binding a phone logs in and the server user holds the openid. */
    @Test
    public void qqLoginBindsPhone() throws Exception {
        LoginActivity activity = open();
        TestSupport.click(activity.findViewById(R.id.iv_qq_login));
        JSONObject user = bindPhone(activity, "13900000181");
        assertEquals(QQUtils.getTencent().getOpenId(), user.getString("qq_openid"));
    }

    /** J19: after the WeChat button, WeChat's code is exchanged (E72, E73) and the openid gets a 203; binding a phone stores it. */
    @Test
    public void weChatLoginBindsPhone() throws Exception {
        LoginActivity activity = open();
        TestSupport.click(activity.findViewById(R.id.iv_weixin_login));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.state = "wechat_branezo_login";
        resp.code = "wx191";
        Robolectric.buildActivity(WXEntryActivity.class, TestSupport.fromWeChat(resp)).setup();
        JSONObject user = bindPhone(activity, "13900000191");
        assertEquals("openid-wx191", user.getString("wx_openid"));
    }

    /** J18/J19 rules: a third-party login the server refuses (a reply without an openid) or fails shows its toast and closes the progress dialog. */
    @Test
    public void refusedThirdPartyLoginClosesProgress() throws Exception {
        LoginActivity activity = open();
        TestSupport.click(activity.findViewById(R.id.iv_weixin_login));
        // Handed to this screen's receiver alone: the broadcast would also reach the screens earlier tests left open.
        Field receiver = LoginActivity.class.getDeclaredField("mWXLoginReceiver");
        receiver.setAccessible(true);
        ((BroadcastReceiver) receiver.get(activity)).onReceive(activity, new Intent("wx_login_ok").putExtra("openid", ""));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.await(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());

        JSONObject store = TestSupport.server().store();
        Object users = store.put("users", "unreadable");
        try {
            TestSupport.click(activity.findViewById(R.id.iv_qq_login));
            TestSupport.await(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
        } finally {
            store.put("users", users);
        }
    }

    /** J20: the agreement link opens the agreement page in the browser. */
    @Test
    public void agreementOpensInBrowser() throws Exception {
        LoginActivity activity = open();
        TestSupport.click(activity.findViewById(R.id.xieyi));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://portal.example/api/api/showarticleinfo?id=94"), intent.getData());
    }
}
