/*
 * Checks the home tab of MainActivity against the server's seeded data: crowdfunding cards, banner
 * slides, the notice line, the bottom ad, the menu tiles, pull to refresh, the Me-tab ad, a
 * broadcast receiver's lifetime and the share popup. home() starts the server and waits for at
 * least three cards, which signals that the home data has loaded. slide() moves the banner's inner
 * ViewPager to a page and lays it out, so the page on screen can be found by its position and
 * clicked. The test that edits the store restores it in a finally block.
 */
package com.branezo.ui.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuActivity;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiDetailsActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.mall.MallActivity;
import com.branezo.ui.home.xinxisouji.MsgCollectActivity;
import com.branezo.ui.home.zhongchoumore.ZhongchouDetailsActivity;
import com.branezo.ui.home.zhongchoumore.ZhongchouMoreActivity;
import com.branezo.view.SharePopupWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void logOut() {
        // meAdRoutes logs in, so the account is reset for the tests that expect a logged-out home.
        AccountUtils.setAccount(null);
    }

    private static MainActivity home() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup cards = activity.findViewById(R.id.ll_crowd);
        // Waits for at least three cards rather than an exact count, so only enough content for
        // the card assertions is required.
        TestSupport.await(() -> cards.getChildCount() >= 3);
        return activity;
    }

    /** The banner's page for slide i, as shown when the banner has scrolled to it. */
    private static View slide(MainActivity activity, int i) {
        Banner banner = activity.findViewById(R.id.banner);
        // The banner's first child is treated as its ViewPager; slides are reached through it
        // rather than through the banner itself.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Passing false skips the scroll animation, so the page is in place at once.
        pager.setCurrentItem(i, false);
        // Without an explicit measure and layout the pages have no positions, and the left-edge
        // match below would never succeed.
        Ui.layout(banner);
        for (int c = 0; c < pager.getChildCount(); c++) {
            // The pager also keeps neighbouring pages as children, so matching the left edge to
            // the scroll offset picks the page actually shown.
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
        throw new AssertionError("slide " + i + " not shown");
    }

    /** J31: cards with name, mu, progress and badges open their project; the notice opens its article; the bottom ad routes; the tiles and 更多 open their screens; pull to refresh reloads. */
    @Test
    public void dashboardShowsAndOpens() throws Exception {
        MainActivity activity = home();
        ViewGroup cards = activity.findViewById(R.id.ll_crowd);
        View first = cards.getChildAt(0);
        assertEquals("中牟优质小麦订单", Ui.text(first, R.id.tv_name));
        assertEquals("众筹:100亩", Ui.text(first, R.id.tv_num));
        // Progress is shown with two decimals and a percent sign.
        assertEquals("众筹进度:40.00%", Ui.text(first, R.id.tv_level));
        assertEquals("低风险", Ui.text(first, R.id.risk));
        assertEquals("已实名", Ui.text(first, R.id.is_really));
        // The adapter reports five pages, matching the five slides that fiveAdTypesRoute clicks.
        assertEquals(5, ((ViewPager) ((Banner) activity.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        TestSupport.click(cards.getChildAt(1));
        // The second card opens crowd_funding_id "2".
        assertEquals("2", TestSupport.started(activity, ZhongchouDetailsActivity.class).getStringExtra("crowd_funding_id"));

        // The notice line shows the article's summary text; clicking it passes the article's id
        // and title.
        assertEquals("第13期摘要", Ui.text(activity.findViewById(R.id.root), R.id.infomation));
        TestSupport.click(activity.findViewById(R.id.infomation));
        Intent article = TestSupport.started(activity, LcxinxiDetailsActivity.class);
        assertEquals("13", article.getStringExtra("id"));
        assertEquals("村务公开第13期", article.getStringExtra("title"));

        TestSupport.click(activity.findViewById(R.id.iv_ad));
        assertEquals("2", TestSupport.started(activity, ZhongchouDetailsActivity.class).getStringExtra("crowd_funding_id"));

        // tiles and screens are parallel arrays; entry i of one must stay matched with entry i of
        // the other.
        int[] tiles = {R.id.ll_menu_1, R.id.ll_menu_2, R.id.ll_menu_3, R.id.ll_menu_4, R.id.more};
        Class<?>[] screens = {LcxinxiActivity.class, MsgCollectActivity.class, BingchonghaikuActivity.class,
                MallActivity.class, ZhongchouMoreActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            TestSupport.click(activity.findViewById(tiles[i]));
            TestSupport.started(activity, screens[i]);
        }

        // Index 12 is the thirteenth article, the one whose remark the notice line shows; editing
        // it in the store is what makes a refresh visible.
        JSONObject newest = TestSupport.server().store().getJSONArray("articles").getJSONObject(12);
        String remark = newest.getString("remark");
        try {
            newest.put("remark", "刷新后的通知");
            ((com.scwang.smartrefresh.layout.SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
            // Only a reload can show the new remark, so seeing it proves that autoRefresh fetched
            // the data again.
            TestSupport.await(() -> "刷新后的通知".equals(Ui.text(activity.findViewById(R.id.root), R.id.infomation)));
        } finally {
            // Restores the remark even on failure, since other tests read the same store.
            newest.put("remark", remark);
        }
    }

    /** J32: the five slide types open goods, project, article, pest entry or the 种植 tab. */
    @Test
    public void fiveAdTypesRoute() throws Exception {
        MainActivity activity = home();
        TestSupport.click(slide(activity, 0));
        assertEquals("1", TestSupport.started(activity, GoodsDetailsActivity.class).getStringExtra("good_id"));
        TestSupport.click(slide(activity, 1));
        assertEquals("1", TestSupport.started(activity, ZhongchouDetailsActivity.class).getStringExtra("crowd_funding_id"));
        TestSupport.click(slide(activity, 2));
        assertEquals("13", TestSupport.started(activity, LcxinxiDetailsActivity.class).getStringExtra("id"));
        TestSupport.click(slide(activity, 3));
        assertEquals("1", TestSupport.started(activity, BingchonghaikuDetailsActivity.class).getStringExtra("id"));
        TestSupport.click(slide(activity, 4));
        // The fifth slide type switches tabs instead of starting an activity, so the test waits
        // for the "zhongzhi" fragment's view to be shown.
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("zhongzhi").getView().isShown());
    }

    /** J15: a destroyed home view stops listening for remove_red_dot, so its receiver no longer holds the view. */
    @Test
    public void destroyedViewStopsListening() throws Exception {
        TestSupport.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The view reference is taken before destroy so that its state can still be read
        // afterwards.
        View dot = controller.get().getSupportFragmentManager().findFragmentByTag("home").getView()
                .findViewById(R.id.right).findViewById(R.id.red_dot);
        controller.destroy();
        // sendBroadcastSync delivers to every receiver still registered before it returns, so a
        // receiver left registered would already have acted on the dot when the assertion runs.
        MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcastSync(new Intent("remove_red_dot"));
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /** J32: the Me tab's ad (position 32) routes by its type too. */
    @Test
    public void meAdRoutes() throws Exception {
        TestSupport.login("13500080001");
        MainActivity activity = home();
        TestSupport.click(activity.findViewById(R.id.tab_me));
        View ad = activity.findViewById(R.id.iv_my_ad);
        // The ad gets its click listener only after its data arrives, so clicking earlier would do
        // nothing.
        TestSupport.await(ad::hasOnClickListeners);
        TestSupport.click(ad);
        assertEquals("3", TestSupport.started(activity, BingchonghaikuDetailsActivity.class).getStringExtra("id"));
    }

    /** J37: the title-bar share icon shares the app's download page with its picture: WeChat Moments from the home tab, Qzone from the 种植 tab. */
    @Test
    public void shareApp() throws Exception {
        // Must run before the share click, because the SDK checks the installed package before it
        // sends.
        Ui.installWeChat();
        MainActivity activity = home();
        TestSupport.click(activity.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.right1));
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SharePopupWindow && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechatmoments));
        // Takes the intent the SDK started toward WeChat; its extras carry the message fields
        // checked below.
        Intent wx = Ui.weChatRequest(activity);
        assertEquals("示例应用", wx.getStringExtra("_wxobject_title"));
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length > 0); // the app's picture
        assertEquals("http://www.village.example/index/download/index", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        // A default of -1 makes a missing scene extra fail the comparison.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        TestSupport.click(activity.findViewById(R.id.tab_zz));
        // The second tab's share icon lives in that fragment's own view, so the tab must be shown
        // before the icon is clicked.
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("zhongzhi").getView().isShown());
        TestSupport.click(activity.getSupportFragmentManager().findFragmentByTag("zhongzhi").getView().findViewById(R.id.right1));
        TestSupport.await(() -> ShadowDialog.getLatestDialog().isShowing());
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qzone));
        // The Qzone path is checked only through the toast it leaves behind.
        assertEquals("取消QQ空间分享", ShadowToast.getTextOfLatestToast());
    }
}
