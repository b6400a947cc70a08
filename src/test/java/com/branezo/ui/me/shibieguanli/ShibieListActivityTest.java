/*
 * Tests the recognition history screen. Twelve rows are inserted straight into the server store
 * for the logged-in user, and the list is opened. The test waits for the first 10 rows, pulls up
 * at the bottom to load the last 2, then taps the final row. It builds the detail activity from
 * the intent that tap started and compares its fields with the inserted data.
 */
package com.branezo.ui.me.shibieguanli;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShibieListActivityTest {

    @After
    public void tearDown() {
        // Clears the static account so this login does not carry into other tests.
        AccountUtils.setAccount(null);
    }

    /** J74: the history lists the user's recognitions newest first, 10 a page, and a row opens its detail. */
    @Test
    public void historyPagesAndOpensDetail() throws Exception {
        String user = TestSupport.login("13500120004").getUser().getId();
        for (int i = 1; i <= 12; i++) {
            JSONObject row = new JSONObject(true);
            // The id is the current store size plus 5000, and the array grows by one each pass, so
            // every inserted row gets a different id.
            row.put("id", TestSupport.server().store().getJSONArray("recognitions").size() + 5000 + "");
            row.put("user_id", user);
            row.put("address", "郑州市J74路" + i + "号");
            row.put("image", "http://api.example/static/j74-" + i + ".png");
            row.put("bname", "J74病" + i);
            // The day digit is i % 9 + 1, so i = 1 gives 2 and i = 9 gives 1; these times do not
            // follow insertion order.
            row.put("add_time", "2026-12-0" + (i % 9 + 1) + " 10:00");
            TestSupport.server().store().getJSONArray("recognitions").add(row);
        }
        ShibieListActivity activity = Robolectric.buildActivity(ShibieListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // 10 is the first page of the 12 rows.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);

        // The spinner of the first refresh closes after 2 s; then a pull up at the bottom loads page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The list is scrolled to its tenth row and the test waits until it cannot scroll further
        // down; only then does the upward drag of the refresh layout load page 2.
        list.scrollToPosition(9);
        TestSupport.await(() -> !list.canScrollVertically(1));
        TestSupport.drag(activity.findViewById(R.id.refreshLayout), -300);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(11);
        TestSupport.await(() -> list.getLayoutManager().findViewByPosition(11) != null);
        // The last row's view is kept before the tap so its id text can be compared with the
        // detail screen's.
        View last = list.getLayoutManager().findViewByPosition(11);
        TestSupport.tap(list, 11);
        Intent detail = TestSupport.started(activity, ShibieDetailsActivity.class);
        ShibieDetailsActivity details = Robolectric.buildActivity(ShibieDetailsActivity.class, detail).setup().get();
        assertEquals(((TextView) last.findViewById(R.id.id)).getText().toString(),
                ((TextView) details.findViewById(R.id.id)).getText().toString());
        // The twelfth row is the first one inserted, i = 1, so its time, name and address come
        // from that pass.
        assertEquals("2026-12-02 10:00", ((TextView) details.findViewById(R.id.time)).getText().toString());
        assertEquals("J74病1", ((TextView) details.findViewById(R.id.bname)).getText().toString());
        assertEquals("郑州市J74路1号", ((TextView) details.findViewById(R.id.address)).getText().toString());
    }
}
