/*
 * Tests the article details screen against the test server: extras first, then the server's copy,
 * plus like, favourite, share and error paths. open() builds the screen and waits until the
 * server's title and date replace the extras, and article() reads the same record from the server
 * store so expectations follow its data. Login state is global to the app, so logOut() clears it
 * after every test; without that, the logged-out gate test would depend on test order.
 * favourited() checks the server's side of a favourite, not just the star's state.
 */
package com.branezo.ui.home.lcxinxi;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.AppConfig;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.home.Ui;
import com.branezo.view.SharePopupWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LcxinxiDetailsActivityTest {

    /**
     * Runs after each test so an account logged in by one test does not carry over into the next.
     */
    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    /**
     * The list's copy of an article, whose title and body differ from any server record; a screen
     * still showing them has not applied the server reply.
     */
    private static Intent extras(String id) {
        return new Intent().putExtra("id", id).putExtra("title", "列表里的标题").putExtra("content", "<p>列表里的正文</p>")
                .putExtra("photo", "").putExtra("type", "0");
    }

    /** The article's screen once the server's copy is on it. */
    private static LcxinxiDetailsActivity open(String id) throws Exception {
        // Called before building the activity so its request for the article has a server to
        // answer it.
        TestSupport.server();
        LcxinxiDetailsActivity activity = Robolectric.buildActivity(LcxinxiDetailsActivity.class, extras(id)).setup().get();
        JSONObject article = article(id);
        // Both conditions are needed: the title can be updated before the date, and later
        // assertions read both.
        TestSupport.await(() -> article.getString("title").equals(Ui.text(activity.getWindow().getDecorView(), R.id.title_content))
                && !Ui.text(activity.getWindow().getDecorView(), R.id.time).isEmpty());
        return activity;
    }

    /**
     * Looks the article up by id in the server store; findFirst().get() throws if no record has
     * that id, so tests may only pass ids present in the store.
     */
    private static JSONObject article(String id) throws Exception {
        return TestSupport.server().store().getJSONArray("articles").stream().map(o -> (JSONObject) o)
                .filter(o -> id.equals(o.getString("id"))).findFirst().get();
    }

    /**
     * Asks the server for the first page of the user's favourites of this type and reports whether
     * the id is among them; an entry beyond page 1 would read as false.
     */
    private static boolean favourited(String token, String type, String id) throws Exception {
        return TestSupport.call("http://api.example/api/index/get_collectlist?page=1&type=" + type + "&token=" + token)
                .getJSONArray("data").stream().anyMatch(o -> id.equals(((JSONObject) o).getString("id")));
    }

    /** J34: the extras show first, then the server's title, date, HTML body in AppConfig.head, like count and star. */
    @Test
    public void readsServerCopy() throws Exception {
        String token = TestSupport.login("13500080010").getToken();
        // Favouriting article 5 as type 3 on the server before the screen opens lets the test
        // check that the star starts selected from the server reply.
        TestSupport.call("http://api.example/api/index/get_addcollect?type=3&id=5&token=" + token);
        // Only create() runs here, so the extras can be asserted before the server reply arrives.
        LcxinxiDetailsActivity activity = Robolectric.buildActivity(LcxinxiDetailsActivity.class, extras("5")).create().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("列表里的标题", Ui.text(root, R.id.title_content));
        TestSupport.await(() -> "农业资讯第5期".equals(Ui.text(root, R.id.title_content)));
        // Formats the same instant with the default time zone, so the expectation matches the
        // screen in whatever zone the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1767657600000L)), Ui.text(root, R.id.time));
        assertEquals(String.valueOf(article("5").getIntValue("zan")), Ui.text(root, R.id.zan_tv));
        assertTrue(activity.findViewById(R.id.fav).isSelected());
        String html = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The body is wrapped as <html>, then AppConfig.head, then <body> and a space before the
        // article's HTML; only that prefix is compared.
        assertTrue(html.startsWith("<html>" + AppConfig.head + "<body> <p>第5期正文。</p>"));
    }

    /** J35: a like shows the count plus one and 点赞成功, once a visit; the server counts it, and the next visit's like too. */
    @Test
    public void likeCountsOnceAVisit() throws Exception {
        TestSupport.login("13500080011");
        // Read before the like so both visits can be checked against the stored count: with 10
        // stored, the screen and server should show 11 after the first like and 12 after the
        // second.
        int before = article("6").getIntValue("zan");
        LcxinxiDetailsActivity activity = open("6");
        View zan = activity.findViewById(R.id.zan);
        TestSupport.click(zan);
        assertEquals(String.valueOf(before + 1), Ui.text(activity.getWindow().getDecorView(), R.id.zan_tv));
        TestSupport.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, article("6").getIntValue("zan"));
        // The like button is disabled after one tap, which is what limits a visit to one like.
        assertFalse(zan.isEnabled());

        // A second, new screen for the same article, so the once-per-visit limit does not block
        // this like.
        LcxinxiDetailsActivity again = open("6");
        // Clears the first visit's 点赞成功 toast so the next wait cannot pass on the old one.
        ShadowToast.reset();
        TestSupport.click(again.findViewById(R.id.zan));
        assertEquals(String.valueOf(before + 2), Ui.text(again.getWindow().getDecorView(), R.id.zan_tv));
        TestSupport.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 2, article("6").getIntValue("zan"));
    }

    /** J38 on an article: the star toggles on and off, with the server's answer as the toast and the server's list following. */
    @Test
    public void favouriteTogglesBothWays() throws Exception {
        String token = TestSupport.login("13500080012").getToken();
        LcxinxiDetailsActivity activity = open("7");
        View fav = activity.findViewById(R.id.fav);
        assertFalse(fav.isSelected());
        TestSupport.click(fav);
        assertTrue(fav.isSelected());
        TestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast shows the server has answered, so its favourite list is checked only after the
        // wait.
        assertTrue(favourited(token, "3", "7"));
        TestSupport.click(fav);
        assertFalse(fav.isSelected());
        TestSupport.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked again after the server's answer to show that the reply leaves the star off.
        assertFalse(fav.isSelected());
        assertFalse(favourited(token, "3", "7"));
    }

    /** Login gate: logged out, like and favourite open the login screen and go no further (the like stays enabled, the star off). */
    @Test
    public void likeAndFavouriteNeedLogin() throws Exception {
        // No login here; logOut() after the other tests keeps the account empty.
        int before = article("8").getIntValue("zan");
        LcxinxiDetailsActivity activity = open("8");
        TestSupport.click(activity.findViewById(R.id.zan));
        // started() is expected to return the login screen's intent; after each tap the screen
        // must not change the star or like count, as the last three checks show.
        assertNotNull(TestSupport.started(activity, LoginActivity.class));
        TestSupport.click(activity.findViewById(R.id.fav));
        assertNotNull(TestSupport.started(activity, LoginActivity.class));
        assertFalse(activity.findViewById(R.id.fav).isSelected());
        assertEquals(String.valueOf(before), Ui.text(activity.getWindow().getDecorView(), R.id.zan_tv));
        assertTrue(activity.findViewById(R.id.zan).isEnabled());
    }

    /** J36 / J07: share opens the sheet; WeChat gets the article's link, title, remark and its photo as thumbnail; QQ goes to the QQ stand-in. */
    @Test
    public void shareArticle() throws Exception {
        // Needed before opening so the WeChat share path is taken.
        Ui.installWeChat();
        LcxinxiDetailsActivity activity = open("9");
        TestSupport.click(activity.findViewById(R.id.share));
        // Waits until the newest dialog is the share sheet and visible, since other dialogs may
        // exist before it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SharePopupWindow && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        TestSupport.click(sheet.findViewById(R.id.ll_share_wechat));
        // Picking a target closes the sheet before the request is sent.
        assertFalse(sheet.isShowing());
        Intent wx = Ui.weChatRequest(activity);
        assertEquals("农业资讯第9期", wx.getStringExtra("_wxobject_title"));
        assertEquals("第9期摘要", wx.getStringExtra("_wxobject_description"));
        assertEquals("http://app.village.example/article/9", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // Article 9 has a photo, so a non-empty thumbnail shows the photo was fetched and encoded.
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length > 0);

        TestSupport.click(activity.findViewById(R.id.share));
        TestSupport.await(() -> ShadowDialog.getLatestDialog().isShowing());
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq));
        // The QQ share path ends in a cancelled share, which the screen reports as this toast.
        assertEquals("取消QQ分享", ShadowToast.getTextOfLatestToast());
    }

    /** J34: an error reply (no such article) shows the server's message and keeps the extras. */
    @Test
    public void unknownArticleShowsServerMessage() throws Exception {
        TestSupport.server();
        LcxinxiDetailsActivity activity = Robolectric.buildActivity(LcxinxiDetailsActivity.class, extras("99999")).setup().get();
        // Id 99999 is absent from the store, so the server's error message must appear as the
        // toast.
        TestSupport.await(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // On an error reply the extras' title stays in place.
        assertEquals("列表里的标题", Ui.text(activity.getWindow().getDecorView(), R.id.title_content));
    }

    /** J07: an article without a share link shows 获取分享参数错误 and no sheet. */
    @Test
    public void shareWithoutLinkRefused() throws Exception {
        // A record with empty photo and remark and no share-link field, so the share request has
        // no link to offer.
        JSONObject row = JSONObject.parseObject("{\"id\":\"900\",\"cate_id\":\"0\",\"title\":\"无链接的文章\",\"photo\":\"\","
                + "\"remark\":\"\",\"content\":\"<p>无</p>\",\"update_time\":1700000000,\"views\":0,\"zan\":0}");
        // Added to the shared store for this test only; the finally block removes it so later
        // tests see the store unchanged.
        TestSupport.server().store().getJSONArray("articles").add(row);
        try {
            LcxinxiDetailsActivity activity = open("900");
            Dialog before = ShadowDialog.getLatestDialog();
            TestSupport.click(activity.findViewById(R.id.share));
            TestSupport.await(() -> "获取分享参数错误".equals(ShadowToast.getTextOfLatestToast()));
            // Comparing the latest dialog before and after the tap proves no share sheet was
            // opened.
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            TestSupport.server().store().getJSONArray("articles").remove(row);
        }
    }
}
