/*
 * Checks the categorised news screen end to end against the test server. The test waits for the
 * category tabs, picks the second one and finds that tab's fragment through page(). It then pulls
 * the list up to load a second page and down to refresh back to the first, and taps a row to check
 * the extras given to the details screen.
 */
package com.branezo.ui.home.lcxinxi;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.home.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LcxinxiActivityTest {

    /** J33: one tab per category; a tab's list pages by 10 with load more, refreshes back to page 1, and a row opens its article. */
    @Test
    public void newsByCategory() throws Exception {
        TestSupport.server();
        LcxinxiActivity activity = Robolectric.buildActivity(LcxinxiActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tabs are built from the server's category reply, so the test polls until both are
        // present instead of reading them at once.
        TestSupport.await(() -> tabs.getTabCount() == 2);
        assertEquals("村务公开", tabs.getTabAt(0).getText().toString());
        assertEquals("农业资讯", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // A tab's fragment and its view exist only after the tab is selected and the pager creates
        // it; until then page() returns null, which keeps this wait polling.
        TestSupport.await(() -> page("2", activity) != null);
        View page = page("2", activity);
        RecyclerView list = Ui.rows(page.findViewById(R.id.recyclerView), 10);
        // Rows come newest first, so the first row is issue 12 of this category.
        assertEquals("农业资讯第12期", Ui.text(list.getChildAt(0), R.id.tv_name));

        View pull = page.findViewById(R.id.refreshLayout);
        Ui.layout(pull);
        // Idling two seconds lets the first load's refresh header finish closing; a drag made
        // while it is still open would not start a new load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the refresh header closes
        // A negative drag pulls the list up, which triggers load more: 10 first-page rows plus 2
        // more gives the 12 awaited next.
        TestSupport.drag(pull, -400);
        Ui.rows(list, 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the load-more footer closes
        // A positive drag pulls down to refresh, which drops the second page and returns to 10
        // rows.
        TestSupport.drag(pull, 400);
        Ui.rows(list, 10);

        // Row 1 is issue 11 of the refreshed first page, so the intent must carry that article's
        // id, title and HTML body.
        TestSupport.tap(list, 1);
        Intent intent = TestSupport.started(activity, LcxinxiDetailsActivity.class);
        assertEquals("11", intent.getStringExtra("id"));
        assertEquals("农业资讯第11期", intent.getStringExtra("title"));
        assertEquals("<p>第11期正文。</p>", intent.getStringExtra("content"));
    }

    /**
     * Scans the attached fragments for the news fragment whose "cate_id" argument matches; returns
     * its view, or null when no such fragment is attached yet.
     */
    private static View page(String cateId, LcxinxiActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LcxinxiFragment && cateId.equals(f.getArguments().getString("cate_id"))) {
                return f.getView();
            }
        }
        return null;
    }
}
