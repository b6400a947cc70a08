/*
 * Tests the Bingchonghaiku screens: the category and crop lists that lead to
 * Bingchonghaiku2Activity, its type tabs with one page per type, the details screen's content and
 * recommended goods, and the favourite toggle. entries() finds a tab's page by its type_id
 * argument, because pages are created only as the pager reaches them. details() opens the details
 * screen for an id and waits until the title shows the expected name, which marks the data as
 * loaded. The favourite test logs in partway through, and the @After hook logs out.
 */
package com.branezo.ui.home.bingchonghaiku;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.AppConfig;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.home.Ui;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BingchonghaikuTest {

    @After
    public void logOut() {
        // favouriteEntry leaves a login behind; clearing it keeps the other tests logged out.
        AccountUtils.setAccount(null);
    }

    private static RecyclerView entries(Bingchonghaiku2Activity activity, String typeId) throws Exception {
        View[] page = new View[1];
        TestSupport.await(() -> {
            // Scans every fragment on each poll because a tab's page exists only after the pager
            // has created it; if more than one matches, the last one found is used.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Expects every fragment to have arguments; a fragment added without them would
                // throw here.
                if (typeId.equals(f.getArguments().getString("type_id"))) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0].findViewById(R.id.recyclerView);
    }

    /** J40: categories, then crops, then the type tabs (全部 plus the server's) with their entries; an entry opens its detail. */
    @Test
    public void browseLibrary() throws Exception {
        TestSupport.server();
        BingchonghaikuActivity activity = Robolectric.buildActivity(BingchonghaikuActivity.class).setup().get();
        // Ui.rows lays the list out on each poll and returns only once the adapter reports exactly
        // 2 items.
        RecyclerView cates = Ui.rows(activity.findViewById(R.id.rv_list_item), 2);
        RecyclerView crops = Ui.rows(activity.findViewById(R.id.rv_grid_item), 2);
        assertEquals("小麦", Ui.text(crops.getChildAt(0), R.id.tv_menu_name));
        TestSupport.tap(cates, 1);
        // Tapping a category rebinds the grid, and a fresh layout is needed before its first child
        // shows the new name.
        Ui.layout(crops);
        assertEquals("番茄", Ui.text(crops.getChildAt(0), R.id.tv_menu_name));
        Ui.layout(cates);
        TestSupport.tap(cates, 0);
        Ui.layout(crops);
        // Back on category 0, grid row 0 opens the library with id "101".
        TestSupport.tap(crops, 0);
        Intent intent = TestSupport.started(activity, Bingchonghaiku2Activity.class);
        assertEquals("101", intent.getStringExtra("id"));

        // Built from the started intent so that the id extra reaches the library screen.
        Bingchonghaiku2Activity library = Robolectric.buildActivity(Bingchonghaiku2Activity.class, intent).setup().get();
        TabLayout tabs = library.findViewById(R.id.tabLayout);
        // Four tabs: 全部 first, then the types sent by the server.
        assertEquals(4, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("病害", tabs.getTabAt(1).getText().toString());
        assertEquals("虫害", tabs.getTabAt(2).getText().toString());
        Ui.rows(entries(library, "0"), 2);
        ((ViewPager) library.findViewById(R.id.viewPager)).setCurrentItem(2);
        RecyclerView pests = Ui.rows(entries(library, "2"), 1);
        assertEquals("麦蚜", Ui.text(pests.getChildAt(0), R.id.tv_menu_name));
        TestSupport.tap(pests, 0);
        assertEquals("2", TestSupport.started(library, BingchonghaikuDetailsActivity.class).getStringExtra("id"));
    }

    private static BingchonghaikuDetailsActivity details(String id, String name) throws Exception {
        TestSupport.server();
        BingchonghaikuDetailsActivity activity = Robolectric.buildActivity(BingchonghaikuDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The title is filled in from the server's answer, so the expected name appearing there
        // shows the entry has loaded.
        TestSupport.await(() -> name.equals(Ui.text(activity.getWindow().getDecorView(), R.id.title_content)));
        return activity;
    }

    /** J41: banner, name, alias, HTML content and recommended goods that open the product. */
    @Test
    public void readEntry() throws Exception {
        BingchonghaikuDetailsActivity activity = details("1", "小麦条锈病");
        View root = activity.getWindow().getDecorView();
        assertEquals("黄疸病", Ui.text(root, R.id.bname));
        assertEquals(2, ((ViewPager) ((Banner) activity.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        // The shadow records the last loadDataWithBaseURL call, so the HTML handed to the WebView
        // can be inspected without rendering it.
        String html = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // The page wraps the entry's content in html and body tags, with AppConfig.head placed
        // between them.
        assertTrue(html.startsWith("<html>" + AppConfig.head + "<body> <p>小麦条锈病（黄疸病）"));
        RecyclerView goods = Ui.rows(activity.findViewById(R.id.recyclerView), 2);
        assertEquals("复合肥15-15-15", Ui.text(goods.getChildAt(0), R.id.tv_goods_name));
        TestSupport.tap(goods, 1);
        assertEquals("6", TestSupport.started(activity, GoodsDetailsActivity.class).getStringExtra("good_id"));
    }

    /** J38 on a pest entry: logged out the star asks for a login; logged in it toggles both ways with the server. */
    @Test
    public void favouriteEntry() throws Exception {
        BingchonghaikuDetailsActivity activity = details("4", "玉米大斑病");
        View fav = activity.findViewById(R.id.fav);
        TestSupport.click(fav);
        // Logged out, the click starts LoginActivity and leaves the star unselected.
        assertNotNull(TestSupport.started(activity, LoginActivity.class));
        assertFalse(fav.isSelected());

        String token = TestSupport.login("13500080020").getToken();
        TestSupport.click(fav);
        TestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已收藏", Ui.text(fav, R.id.fav_text));
        // Queries the server's favourites list for type 4 with the same token, which confirms the
        // toggle reached the server and not only the UI.
        assertEquals("4", ((JSONObject) TestSupport.call("http://api.example/api/index/get_collectlist?page=1&type=4&token=" + token)
                .getJSONArray("data").get(0)).getString("id"));
        TestSupport.click(fav);
        TestSupport.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点击收藏", Ui.text(fav, R.id.fav_text));
        // After the second click the same query returns an empty list, so the removal reached the
        // server too.
        assertTrue(TestSupport.call("http://api.example/api/index/get_collectlist?page=1&type=4&token=" + token)
                .getJSONArray("data").isEmpty());
    }
}
