package com.branezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branezo.ui.auth.AccountBean;
import com.branezo.ui.auth.AccountUtils;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API stand-in once for the test JVM, points the app's HTTP at it, and waits for the app's callbacks. */
public final class TestSupport {
    private static ApiServer sServer;

    private TestSupport() {
    }

    public static synchronized ApiServer server() throws Exception {
        if (sServer == null) {
            sServer = ApiServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.port()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sServer.httpsPort()));
        }
        return sServer;
    }

    /** Refuses plain http until close(): what the app calls meanwhile must go over https. */
    public static AutoCloseable httpsOnly() throws Exception {
        String port = String.valueOf(server().port());
        System.setProperty("http.proxyPort", "1");
        return () -> System.setProperty("http.proxyPort", port);
    }

    /** Runs the main looper until the condition holds, as background requests finish and post their results. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** Taps a view as a user would: xUtils ignores a click that comes within 300 ms of the one before. */
    public static void click(View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
    }

    /** The next activity started from the given one with the given class, passing over the others it started. */
    public static Intent started(Activity from, Class<?> activityClass) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && activityClass.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail(activityClass.getSimpleName() + " not started");
        return null;
    }

    /** Calls the stand-in directly, as another client would: "http://api.example/api/user/login?..." */
    public static JSONObject call(String url) throws Exception {
        server();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JSON.parseObject(s.hasNext() ? s.next() : "");
        }
    }

    /** Logs the mobile in on the stand-in and stores the account as the app does after a login. */
    public static AccountBean.Account login(String mobile) throws Exception {
        call("http://api.example/api/user/sendmsg?type=1&mobile=" + mobile);
        JSONObject r = call("http://api.example/api/user/login?login_type=1&account=" + mobile
                + "&code=" + server().smsCode(mobile, "1"));
        AccountBean.Account account = r.getObject("data", AccountBean.Account.class);
        AccountUtils.setAccount(account);
        return account;
    }

    /** Taps the row at position of a laid-out RecyclerView with a finger's down and up. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a finger dy pixels down (up when negative) from the middle of a laid-out view: a pull to refresh or to load more. */
    public static void drag(View view, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - dy / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The Intent WeChat sends back: the response's bundle, WeChat's token and the message checksum the SDK verifies. */
    public static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        return new Intent().putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME));
    }
}
