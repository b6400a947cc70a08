/*
 * Robolectric tests of the crowdfunding list screen: filter spinners, paging by pull-up, a pull
 * made before the filter types have loaded, and opening projects from a card or the bottom ad.
 * names() reads every adapter item as an IndexListBean.Bean. Gestures are built from MotionEvents
 * dispatched to the refresh layout or the list, and the opened detail screen is checked through
 * the intent TestSupport.started returns.
 */
package com.branezo.ui.home.zhongchoumore;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.TestSupport;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhongchouMoreActivityTest {

    /**
     * Reads all adapter items, not only the laid-out children, so rows outside the visible area
     * are included.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(((IndexListBean.Bean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) adapter).getItem(i)).getName());
        }
        return names;
    }

    /** J48: a pull to refresh before the filter types (E49) have answered sends nothing; the list loads once they have. */
    @Test
    public void pullBeforeFilterTypes() throws Exception {
        ZhongchouMoreActivity activity;
        // The activity is built, pulled and idled inside a block synchronized on the server
        // object, the same lock CrowdSeeds takes. The list is only checked after the block ends.
        synchronized (TestSupport.server()) {
            activity = Robolectric.buildActivity(ZhongchouMoreActivity.class).setup().get();
            SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
            CrowdSeeds.layout(refresh);
            TestSupport.drag(refresh, 600);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getAdapter().getItemCount() > 0);
    }

    /** J48: filter spinners from E49, paged cards (load more by pulling up), a card and the ad open projects. */
    @Test
    public void browseFilterPageAndOpen() throws Exception {
        // Ten extra projects make the list longer than one page.
        for (int i = 0; i < 10; i++) {
            CrowdSeeds.project("浏览测试" + i, "2", "50", "10", "0");
        }
        ZhongchouMoreActivity activity = Robolectric.buildActivity(ZhongchouMoreActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds 10 cards.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        Spinner area = activity.findViewById(R.id.spinner2);
        // Each spinner begins with a placeholder label at index 0, and the real filter values
        // follow it.
        assertEquals("区域", area.getItemAtPosition(0).toString());
        assertEquals("山东", area.getItemAtPosition(2).toString());
        assertEquals("用途", ((Spinner) activity.findViewById(R.id.spinner1)).getItemAtPosition(0).toString());
        assertEquals("季节", ((Spinner) activity.findViewById(R.id.spinner3)).getItemAtPosition(0).toString());
        assertEquals("类别", ((Spinner) activity.findViewById(R.id.spinner4)).getItemAtPosition(0).toString());
        CrowdSeeds.layout(list);
        // The adapter position is used as the child index, which matches while the list is not
        // scrolled.
        View card = list.getChildAt(names(list).indexOf("金水鲜食玉米订单"));
        assertEquals("金水鲜食玉米订单", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("众筹:80亩", ((TextView) card.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("众筹进度:100.00%", ((TextView) card.findViewById(R.id.tv_level)).getText().toString());
        assertEquals("企业认证", ((TextView) card.findViewById(R.id.is_really)).getText().toString());

        // Pull up at the end of the list: page 2 is appended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The list is scrolled to its end so that the upward drag below, which moves 400 pixels,
        // asks for the next page.
        list.scrollBy(0, 100000);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 400, 0));
        TestSupport.await(() -> list.getAdapter().getItemCount() > 10);
        // One of the added projects is among the rows that the load-more appended.
        assertTrue(names(list).contains("浏览测试0"));

        // 区域 山东 leaves only the projects of that area.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Position 2 is the area value checked above.
        area.setSelection(2);
        TestSupport.await(() -> !names(list).contains("金水鲜食玉米订单"));
        List<String> shandong = names(list);
        assertTrue(shandong.contains("寿光番茄订单"));
        assertFalse(shandong.contains("中牟优质小麦订单"));

        CrowdSeeds.layout(list);
        View first = list.getChildAt(0);
        // The tap lands at the centre of the first card of the filtered list.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = TestSupport.started(activity, ZhongchouDetailsActivity.class);
        // The opened project id belongs to the first name in the filtered list.
        assertEquals(CrowdSeeds.row("projects", "name", shandong.get(0)).getString("id"),
                opened.getStringExtra("crowd_funding_id"));

        // The bottom ad is a type-2 slide: it opens its project.
        String adProject = TestSupport.call("http://api.farm-app.example/api/cf/get_specs")
                .getJSONObject("list").getJSONObject("bottom_ad").getString("info_id");
        // The banner's first child is its ViewPager, whose first page is the ad that gets clicked.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        CrowdSeeds.layout(pager);
        TestSupport.click(pager.getChildAt(0));
        assertEquals(adProject, TestSupport.started(activity, ZhongchouDetailsActivity.class).getStringExtra("crowd_funding_id"));
    }
}
