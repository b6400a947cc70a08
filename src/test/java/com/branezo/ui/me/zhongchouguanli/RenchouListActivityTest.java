/*
 * Robolectric tests of the subscription list screen, seeded through CrowdSeeds with one project
 * and several subscriptions for a new login. awaitRow polls until a given row shows the expected
 * button text, and touch feeds raw MotionEvents for pull-up and swipe gestures. The first test
 * checks row labels, a ten-row first page, a pull-up to the eleventh row and that a tap starts the
 * details screen. The second test checks how each status button changes one_status and the
 * project's share.
 */
package com.branezo.ui.me.zhongchouguanli;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.zhongchoumore.CrowdSeeds;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenchouListActivityTest {

    /**
     * Clears the logged-in account so tests do not share a session.
     */
    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The list's rows once the row at index holds the given button text. */
    private static RecyclerView awaitRow(RenchouListActivity activity, int index, String button) throws Exception {
        // CrowdSeeds.layout is called on every poll, before the child count and the button text
        // are read; the list is returned once both match.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> {
            CrowdSeeds.layout(list);
            return list.getChildCount() > index && button.equals(text(list.getChildAt(index), R.id.cancel_ok));
        });
        return list;
    }

    /**
     * Down time and event time are the same instant, and meta state is 0.
     */
    private static void touch(View target, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** J52: my subscriptions newest first with image, mu, progress and status, ten a page (pull up for more); a row opens it. */
    @Test
    public void listPagesAndOpens() throws Exception {
        String me = CrowdSeeds.login("13500100011", false, false).getUser().getId();
        String project = CrowdSeeds.project("我的认购测试", "2", "100", "40", "0");
        // Overwritten on each pass, so after the loop it holds the id from i == 11, the newest
        // subscription, which is row 0 and is checked at the end.
        String first = null;
        for (int i = 1; i <= 11; i++) {
            // Only the eleventh subscription gets status "1", which is why row 0 shows 待付定金 and
            // row 1 shows 退出众筹.
            first = CrowdSeeds.subscription(me, project, String.valueOf(i), i == 11 ? "1" : "2", "1", "");
        }
        RenchouListActivity activity = Robolectric.buildActivity(RenchouListActivity.class).setup().get();
        RecyclerView list = awaitRow(activity, 0, "待付定金");
        View row = list.getChildAt(0);
        assertEquals("我的认购测试", text(row, R.id.name));
        assertEquals("认筹亩数:11", text(row, R.id.mu_num));
        assertEquals("众筹进度:40.00%", text(row, R.id.jindu));
        assertEquals("认购中", text(row, R.id.status));
        assertEquals("退出众筹", text(list.getChildAt(1), R.id.cancel_ok));
        assertEquals(10, list.getAdapter().getItemCount());

        // Advances the main looper three seconds before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Scrolls far past the end, so the list sits at its bottom when the pull starts.
        list.scrollBy(0, 100000);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The finger moves from y 800 up to 400, an upward pull on the refresh layout that loads
        // the second page (10 to 11 rows).
        touch(refresh, MotionEvent.ACTION_DOWN, 100, 800);
        touch(refresh, MotionEvent.ACTION_MOVE, 100, 600);
        touch(refresh, MotionEvent.ACTION_UP, 100, 400);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        row = awaitRow(activity, 0, "待付定金").getChildAt(0);
        TestSupport.click(row.findViewById(R.id.root));
        Intent opened = TestSupport.started(activity, RenchouDetailsActivity.class);
        assertEquals(first, opened.getStringExtra("rgid"));
        assertEquals(project, opened.getStringExtra("crowd_funding_id"));
    }

    /** J52 rules: one_status 2 withdraws after the red warning, 3 rejoins at once, 1 is deleted by swiping; the mu follow. */
    @Test
    public void statusBranches() throws Exception {
        String me = CrowdSeeds.login("13500100012", false, false).getUser().getId();
        // The project share starts at 7, which equals the 3 mu being withdrawn plus the 4 unpaid
        // mu; the 2 mu already withdrawn are not counted.
        String project = CrowdSeeds.project("状态测试", "2", "20", "7", "0");
        String withdraw = CrowdSeeds.subscription(me, project, "3", "2", "1", "");
        String rejoin = CrowdSeeds.subscription(me, project, "2", "3", "1", "");
        String unpaid = CrowdSeeds.subscription(me, project, "4", "1", "0", "");
        // The share asserts below read this same object after each action.
        JSONObject p = CrowdSeeds.row("projects", "id", project);
        RenchouListActivity activity = Robolectric.buildActivity(RenchouListActivity.class).setup().get();

        // Rows newest first: unpaid, rejoin, withdraw.
        RecyclerView list = awaitRow(activity, 2, "退出众筹");
        TestSupport.click(list.getChildAt(2).findViewById(R.id.cancel_ok));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = warning.findViewById(android.R.id.message);
        // The confirmation message must be drawn in red.
        assertEquals(Color.RED, message.getCurrentTextColor());
        TestSupport.click(warning.getButton(DialogInterface.BUTTON_POSITIVE));
        list = awaitRow(activity, 2, "恢复认购");
        assertEquals("3", CrowdSeeds.row("subscriptions", "rgdd_id", withdraw).getString("one_status"));
        // 7 − 3 = 4: withdrawing takes the row's 3 mu off the project.
        assertEquals("4", p.getString("share"));

        TestSupport.click(list.getChildAt(1).findViewById(R.id.cancel_ok));
        list = awaitRow(activity, 1, "退出众筹");
        assertEquals("2", CrowdSeeds.row("subscriptions", "rgdd_id", rejoin).getString("one_status"));
        // 4 + 2 = 6: rejoining adds the row's 2 mu back at once, with no dialog.
        assertEquals("6", p.getString("share"));

        View row = list.getChildAt(0);
        // All touches are at the vertical middle of row 0; the swipe runs left from x 400 to 200.
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 400, y);
        touch(list, MotionEvent.ACTION_MOVE, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 200, y);
        touch(list, MotionEvent.ACTION_UP, 200, y);
        // A tap 10 px inside the row's right edge hits what the swipe revealed.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 10, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 10, y);
        // The server deletes the row asynchronously, so the test polls for the deletion.
        TestSupport.await(() -> CrowdSeeds.row("subscriptions", "rgdd_id", unpaid) == null);
        awaitRow(activity, 0, "退出众筹");
        // 6 − 4 = 2: deleting the unpaid row removes its 4 mu.
        assertEquals("2", p.getString("share"));
        assertNull(CrowdSeeds.row("subscriptions", "rgdd_id", unpaid));
    }
}
