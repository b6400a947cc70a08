/*
 * Tests the favourites screen against the test server. A user is logged in and favourites of four
 * types are recorded through the add-collect endpoint, then the activity is built and each tab is
 * walked in turn. For each tab, list() switches the pager and waits for that tab's fragment view.
 * The test then checks the row texts and that tapping the first row starts the matching details
 * activity with the expected id extra. logOut clears the shared account after each test so the
 * next one starts logged out.
 */
package com.branezo.ui.me.fav;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.Ui;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiDetailsActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.zhongchoumore.ZhongchouDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {

    @After
    public void logOut() {
        // The account is static state shared by every test in the run, so leaving it set would
        // carry a login into later tests.
        AccountUtils.setAccount(null);
    }

    /**
     * Fragments in the pager are created after setCurrentItem, so the view can still be null right
     * after the switch; this polls the fragment manager until a fragment of the wanted class has a
     * view, then returns that page's recyclerView.
     */
    private static RecyclerView list(FavouriteActivity activity, int tab, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // A one-element array lets the lambda store the found view, since a lambda can only
        // capture effectively final locals.
        View[] page = new View[1];
        TestSupport.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    page[0] = f.getView();
                }
            }
            // A false result makes await poll again, until a fragment of the requested class has a
            // view.
            return page[0] != null;
        });
        return page[0].findViewById(R.id.recyclerView);
    }

    /** J76: the four tabs list what the user saved, newest first, paged by 10, each row opening its screen. */
    @Test
    public void favouritesListAndOpen() throws Exception {
        String token = TestSupport.login("13500080040").getToken();
        String add = "http://api.example/api/index/get_addcollect?token=" + token;
        // Eleven type-3 favourites are one more than a page of 10. With newest first, id 11 heads
        // the list and the eleventh row appears only after paging.
        for (int id = 1; id <= 11; id++) {
            TestSupport.call(add + "&type=3&id=" + id);
        }
        // One favourite each of types 2, 1 and 4. The asserts below pair them with tabs 1, 2 and
        // 3, each expecting a single row carrying that id.
        TestSupport.call(add + "&type=2&id=1");
        TestSupport.call(add + "&type=1&id=2");
        TestSupport.call(add + "&type=4&id=5");
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("信息收藏", tabs.getTabAt(0).getText().toString());
        assertEquals("病虫害收藏", tabs.getTabAt(3).getText().toString());

        RecyclerView articles = Ui.rows(list(activity, 0, XinxiFavFragment.class), 10);
        assertEquals("农业资讯第11期", Ui.text(articles.getChildAt(0), R.id.tv_name));
        // The list's parent is the pull layout; it is laid out so the drag below has a size to act
        // on.
        View pull = (View) articles.getParent();
        Ui.layout(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the refresh header closes
        // A negative drag pulls upwards, which loads the second page and takes the rows from 10 to
        // 11.
        TestSupport.drag(pull, -400);
        Ui.rows(articles, 11);
        TestSupport.tap(articles, 0);
        // Row 0 is the newest favourite, id 11, passed on as the "id" extra.
        assertEquals("11", TestSupport.started(activity, LcxinxiDetailsActivity.class).getStringExtra("id"));

        RecyclerView projects = Ui.rows(list(activity, 1, DingdanFavFragment.class), 1);
        assertEquals("中牟优质小麦订单", Ui.text(projects.getChildAt(0), R.id.tv_name));
        assertEquals("众筹进度:40.00%", Ui.text(projects.getChildAt(0), R.id.tv_level));
        TestSupport.tap(projects, 0);
        assertEquals("1", TestSupport.started(activity, ZhongchouDetailsActivity.class).getStringExtra("crowd_funding_id"));

        RecyclerView goods = Ui.rows(list(activity, 2, NongziFavFragment.class), 1);
        assertEquals("济麦22小麦种子", Ui.text(goods.getChildAt(0), R.id.tv_goods_name));
        TestSupport.tap(goods, 0);
        assertEquals("2", TestSupport.started(activity, GoodsDetailsActivity.class).getStringExtra("good_id"));

        RecyclerView pests = Ui.rows(list(activity, 3, BinghaiFavFragment.class), 1);
        assertEquals("番茄晚疫病", Ui.text(pests.getChildAt(0), R.id.tv_menu_name));
        TestSupport.tap(pests, 0);
        assertEquals("5", TestSupport.started(activity, BingchonghaikuDetailsActivity.class).getStringExtra("id"));
    }
}
