/*
 * Robolectric tests of the planting log screen, ZhongzhiRizhiActivity, checked through the rows of
 * its RecyclerView. Each test first calls TestSupport.server(), then logs in and creates a
 * planting through Plantings. The first test records two operations through the plant-log API, one
 * today and one yesterday. It then opens the details screen, checks that the log row and the
 * operations card both start the log screen, and builds that screen from the captured intent. The
 * second test puts a subscription row straight into the server's store and opens the log by
 * rgdd_id alone.
 */
package com.branezo.ui.zhongzhi;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

import java.net.URLEncoder;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZhongzhiRizhiActivityTest {
    /**
     * Base path for the plant-log calls; record appends an endpoint name and its query string to
     * it.
     */
    private static final String PLANT = "http://api.farm-app.example/api/plant/";

    @After
    public void logOut() {
        // AccountUtils keeps the account in static state, so clearing it here keeps one test's
        // login from leaking into the next.
        AccountUtils.setAccount(null);
    }

    /** Switches an operation on for the day `daysAgo` days back, as the dashboard does, with levels or a picture. */
    private static void record(String id, String aatpbe, int daysAgo, String aatpbes, String pic) throws Exception {
        // The token comes from the logged-in account, so record must run after TestSupport.login.
        String token = AccountUtils.getAccount().getToken();
        // Unix seconds moved back whole days, e.g. daysAgo 1 gives now minus 86400. The long
        // literal makes the product long rather than int.
        long time = System.currentTimeMillis() / 1000 - daysAgo * 86400L;
        // Each operation takes two calls: the insert creates the log entry with fixed atp_id,
        // aatpb_id and turn, and its aplant_gr_log_id is then passed to the update.
        JSONObject r = TestSupport.call(PLANT + "insert_plant_log?token=" + token + "&aplant_gr_id=" + id + "&atp_id=1&aatpb_id=1&aatpbe_id="
                + aatpbe + "&turn=1&time=" + time);
        // The update adds the picture and the levels. aatpbes is JSON with quotes, spaces and
        // Chinese text, so it is URL-encoded.
        TestSupport.call(PLANT + "update_plant_log?token=" + token + "&aplant_gr_log_id=" + r.getString("aplant_gr_log_id")
                + "&aplant_gr_id=" + id + "&atp_id=1&aatpb_id=1&aatpbe_id=" + aatpbe + "&turn=1&pic=" + pic
                + "&aatpbes=" + URLEncoder.encode(aatpbes, "UTF-8"));
    }

    private static String text(View row, int id) {
        // The view under id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J68: from the operations card and the special-log rows; day headers (date, weather, day), each with its operations, newest day first. */
    @Test
    public void logShowsDaysAndTheirOperations() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110041");
        String id = Plantings.create("日志田", "1", 10);
        // Today's operation is aatpbe 1, with one level-1/level-2 pair and no picture.
        record(id, "1", 0, "[{\"level_1\" : \"1\",\"level_1_name\" : \"种子\",\"level_2\" : \"11\",\"level_2_name\" : \"小麦种\"}]", "");
        // Yesterday's operation is aatpbe 2, with a picture and no levels.
        record(id, "2", 1, "", "http://app.example/uploads/x.jpg");

        ZhongzhiDetailsActivity details = Robolectric.buildActivity(ZhongzhiDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        ViewGroup logs = details.findViewById(R.id.rizhi_layout);
        // The log rows fill in asynchronously, so the test polls until the details screen holds
        // three of them.
        TestSupport.await(() -> logs.getChildCount() == 3);
        // Clicking the third row must start the log screen with the planting id passed on as
        // aplant_gr_id.
        TestSupport.click(logs.getChildAt(2).findViewById(R.id.rizhi_info));
        assertEquals(id, TestSupport.started(details, ZhongzhiRizhiActivity.class).getStringExtra("aplant_gr_id"));
        TestSupport.click(details.findViewById(R.id.caozuo_rizhi));
        // This intent, captured from the operations card, is the one used to build the log screen
        // below.
        Intent intent = TestSupport.started(details, ZhongzhiRizhiActivity.class);

        ZhongzhiRizhiActivity activity = Robolectric.buildActivity(ZhongzhiRizhiActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Seven items are expected: index 0 and index 5 are the day headers and index 4 and index
        // 6 are the recorded operations. The remaining three are located by their text further
        // down.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 7);
        // RecyclerView only creates child views for rows that fit, so a 6000-pixel height limit
        // lets all seven be laid out. getChildAt(i) then matches adapter position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // LocalDate.toString gives the ISO form yyyy-MM-dd.
        assertEquals("日期:" + LocalDate.now(), text(list.getChildAt(0), R.id.time));
        assertEquals("天数:第10天", text(list.getChildAt(0), R.id.days));
        // The exact text, trailing spaces included, is compared: level_1_name and level_2_name
        // follow "已操作".
        assertEquals("播种:已操作 种子 小麦种  ", text(list.getChildAt(4), R.id.info));
        assertEquals("日期:" + LocalDate.now().minusDays(1), text(list.getChildAt(5), R.id.time));
        assertEquals("天数:第9天", text(list.getChildAt(5), R.id.days));
        // With no levels, only "已操作" and one trailing space remain.
        assertEquals("浇水:已操作 ", text(list.getChildAt(6), R.id.info));
        // These three rows are matched by text, not position; their values are not set in this
        // test.
        Plantings.rowWithText(list, "地块说明:填写 东地");
        Plantings.rowWithText(list, "品种:填写 春小麦   ");
        Plantings.rowWithText(list, "种植地区:填写 河南省   ");
        // Weather content varies from run to run, so only the label prefix is checked.
        assertEquals(true, text(list.getChildAt(5), R.id.weather).startsWith("天气:"));
    }

    /** J68 by subscription: with rgdd_id the log of the subscription's planting shows. */
    @Test
    public void logBySubscription() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110042");
        String id = Plantings.create("认购田", "1", 10);
        // A subscription row tying rgdd_id to this planting and the current user, added directly
        // to the server's subscriptions table.
        JSONObject sub = new JSONObject();
        sub.put("rgdd_id", "1350011042");
        sub.put("user_id", AccountUtils.getAccount().getUser().getId());
        sub.put("crowd_funding_id", "0");
        sub.put("share", "0");
        sub.put("aplant_gr_id", id);
        TestSupport.server().store().getJSONArray("subscriptions").add(sub);

        // Only rgdd_id is passed, so the screen has to reach the planting through the
        // subscription.
        ZhongzhiRizhiActivity activity = Robolectric.buildActivity(ZhongzhiRizhiActivity.class,
                new Intent().putExtra("rgdd_id", "1350011042")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // No operations were recorded here, so four items are expected.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 4);
        Plantings.rowWithText(list, "地块说明:填写 东地");
    }
}
