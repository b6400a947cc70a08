/*
 * Robolectric test of the user's plantings list. It logs in, creates eleven plantings through
 * Plantings, and checks one row's labels and a first page of 10. A pull-up then brings the
 * eleventh row. After a new planting is created, a pause and resume reload the list from page one.
 * A row tap must start ZhongzhiDetailsActivity with that planting's aplant_gr_id.
 */
package com.branezo.ui.me.zhongzhiguanli;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.zhongzhi.Plantings;
import com.branezo.ui.zhongzhi.ZhongzhiDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhongzhiGuanliActivityTest {

    /**
     * Clears the account so the login here does not leak into other tests.
     */
    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J61: rows with name, source, mu, stage and day; 10 a page, more on a pull up; reloaded on resume; a row opens its dashboard. */
    @Test
    public void myPlantingsArePagedAndOpen() throws Exception {
        // TestSupport.server() is called before login, so the fake server exists when the login
        // runs.
        TestSupport.server();
        TestSupport.login("13500110021");
        for (int i = 1; i <= 11; i++) {
            Plantings.create("田" + i, "2", 3);
        }
        ActivityController<ZhongzhiGuanliActivity> controller = Robolectric.buildActivity(ZhongzhiGuanliActivity.class).setup();
        ZhongzhiGuanliActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        // Finds the row by its name rather than by position.
        View row = Plantings.rowWithText(list, "田11");
        assertEquals("散户种植", text(row, R.id.laiyuan));
        assertEquals("种植亩数：8", text(row, R.id.mu_num));
        assertEquals("出苗期", text(row, R.id.zhuangtai));
        assertEquals("第13天", text(row, R.id.days));

        // Advances the looper three seconds before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View layout = activity.findViewById(R.id.refreshLayout);
        // Gives the refresh layout a fixed 480×4000 size and places it at the origin, so the touch
        // points below land inside it.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 4000);
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 3000 to 1000 over 100 ms, an upward pull that loads page two (10
        // to 11 rows).
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 3000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 240, 2000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 240, 1000, 0));
        TestSupport.await(() -> list.getAdapter().getItemCount() == 11);
        // 田1, the oldest of the eleven, is looked up here because only the second page brings it.
        Plantings.rowWithText(list, "田1");

        Plantings.create("田12", "1", 1);
        // Resuming reloads from the first page, so the count returns to 10 and the newly created
        // 田12 is among them.
        controller.pause().resume();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        row = Plantings.rowWithText(list, "田12");
        assertEquals("播种期", text(row, R.id.zhuangtai));

        Plantings.tapRow(list, "田12");
        // The detail screen must receive the stored aplant_gr_id of the tapped planting as its
        // "id" extra.
        assertEquals(Plantings.row("plantings", "name", "田12").getString("aplant_gr_id"),
                TestSupport.started(activity, ZhongzhiDetailsActivity.class).getStringExtra("id"));
    }
}
