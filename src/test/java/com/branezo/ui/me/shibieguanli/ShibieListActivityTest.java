package com.branezo.ui.me.shibieguanli;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
        AccountUtils.setAccount(null);
    }

    /** J74: the history lists the user's recognitions newest first, 10 a page, and a row opens its detail. */
    @Test
    public void historyPagesAndOpensDetail() throws Exception {
        String user = TestSupport.login("13500120004").getUser().getId();
        for (int i = 1; i <= 12; i++) {
            JSONObject row = new JSONObject(true);
            row.put("id", TestSupport.server().store().getJSONArray("recognitions").size() + 5000 + "");
            row.put("user_id", user);
            row.put("address", "郑州市J74路" + i + "号");
            row.put("image", "http://api.example/static/j74-" + i + ".png");
            row.put("bname", "J74病" + i);
            row.put("add_time", "2026-12-0" + (i % 9 + 1) + " 10:00");
            TestSupport.server().store().getJSONArray("recognitions").add(row);
        }
        ShibieListActivity activity = Robolectric.buildActivity(ShibieListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);

        // The spinner of the first refresh closes after 2 s; then a pull up at the bottom loads page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.scrollToPosition(9);
        TestSupport.await(() -> true);
        View refresh = activity.findViewById(R.id.refreshLayout);
        drag(refresh, 300, 200);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(11);
        TestSupport.await(() -> true);
        View last = list.findViewHolderForAdapterPosition(11).itemView;
        float x = last.getLeft() + last.getWidth() / 2f, y = last.getTop() + last.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent detail = TestSupport.started(activity, ShibieDetailsActivity.class);
        ShibieDetailsActivity details = Robolectric.buildActivity(ShibieDetailsActivity.class, detail).setup().get();
        assertEquals(((TextView) last.findViewById(R.id.id)).getText().toString(),
                ((TextView) details.findViewById(R.id.id)).getText().toString());
        assertEquals("2026-12-02 10:00", ((TextView) details.findViewById(R.id.time)).getText().toString());
        assertEquals("J74病1", ((TextView) details.findViewById(R.id.bname)).getText().toString());
        assertEquals("郑州市J74路1号", ((TextView) details.findViewById(R.id.address)).getText().toString());
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, fromY - 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
