/*
 * Robolectric tests for an enterprise's side of crowdfunding: its project list in
 * DingdanguanliActivity, a project's subscribers in RengouListActivity, and sending them a message
 * through ChartListActivity. seed creates a subscriber, then an owner who stays logged in, then
 * one project with three subscriptions, and keeps the project id in mProject. openSubscribers
 * opens the subscriber list with that id and a show_rizhi flag, and waits for three rows. Rows
 * come out newest first: row 0 has no planting, row 1 is planting 1, row 2 is planting 2. Tests
 * use those positions to tick rows and tap their buttons.
 */
package com.branezo.ui.me.dingdanguanli;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.zhongchoumore.CrowdSeeds;
import com.branezo.ui.me.xinxiguanli.ChartListActivity;
import com.branezo.ui.zhongzhi.ZhongzhiRizhiActivity;
import com.branezo.ui.zhongzhi.ZhongzhiTongjiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The enterprise's projects (J56), a project's subscribers (J57) and messaging them (J58). */
@RunWith(RobolectricTestRunner.class)
public class RengouListActivityTest {
    /**
     * Set by seed and read by every test through the intent extras and the expected values.
     */
    private String mProject;

    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An enterprise with a project whose subscribers are: planting 2, planting 1, and one not started (listed first). */
    private void seed(String mobile, String startPlant) throws Exception {
        // The subscriber logs in first only so the user exists and its id is known. The owner logs
        // in second, so the owner's account is current when the screens open.
        String subscriber = TestSupport.login("13500100039").getUser().getId();
        String owner = CrowdSeeds.login(mobile, true, true).getUser().getId();
        // 60 is the mu shown as 众筹:60亩. The 50.00% progress equals 30 of those 60.
        mProject = CrowdSeeds.project("企业项目" + mobile, owner, "60", "30", startPlant);
        // The last argument is the planting id, and "" means planting has not started. Shares are
        // 10, 12 and 8, which add up to 30.
        CrowdSeeds.subscription(subscriber, mProject, "10", "2", "1", "2");
        CrowdSeeds.subscription(subscriber, mProject, "12", "2", "1", "1");
        CrowdSeeds.subscription(subscriber, mProject, "8", "2", "1", "");
    }

    private RengouListActivity openSubscribers(String showRizhi) throws Exception {
        // show_rizhi decides the selection bar. With "1" the tests expect quanxuanliner visible,
        // and with "0" they expect it GONE.
        RengouListActivity activity = Robolectric.buildActivity(RengouListActivity.class, new Intent()
                .putExtra("crowd_funding_id", mProject).putExtra("show_rizhi", showRizhi)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> {
            CrowdSeeds.layout(list);
            // Layout runs on every check, because the rows exist as children only after the list
            // is laid out.
            return list.getChildCount() == 3;
        });
        return activity;
    }

    private static View row(RengouListActivity activity, int index) {
        // The index counts laid-out children, so openSubscribers must have laid the list out
        // first.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** J56: my projects with progress and status; a started one opens its subscribers with show_rizhi "1". */
    @Test
    public void myProjectsOpenSubscribers() throws Exception {
        seed("13500100031", "1");
        DingdanguanliActivity activity = Robolectric.buildActivity(DingdanguanliActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> {
            CrowdSeeds.layout(list);
            return list.getChildCount() == 1;
        });
        View row = list.getChildAt(0);
        assertEquals("企业项目13500100031", text(row, R.id.tv_name));
        assertEquals("众筹:60亩", text(row, R.id.tv_num));
        assertEquals("众筹进度:50.00%", text(row, R.id.tv_level));
        assertEquals("认购中", text(row, R.id.tv_info));
        // A down and an up event 50 ms apart at the row's centre stand for a finger tap on the
        // row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent opened = TestSupport.started(activity, RengouListActivity.class);
        assertEquals(mProject, opened.getStringExtra("crowd_funding_id"));
        // Because this project was seeded with startPlant "1", it opens its subscribers with
        // show_rizhi "1".
        assertEquals("1", opened.getStringExtra("show_rizhi"));
    }

    /** J57: each subscriber row; 日志, 统计 and 回复 of a planted row open the log, the statistics page and the chat. */
    @Test
    public void subscribersOpenLogStatsAndChat() throws Exception {
        seed("13500100032", "1");
        RengouListActivity activity = openSubscribers("1");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quanxuanliner).getVisibility());
        // Row 2 is the first subscription seeded, with 10 shares and planting 2.
        View planted = row(activity, 2);
        assertEquals("认购人:用户0039", text(planted, R.id.number_name));
        assertEquals("认购份数:10", text(planted, R.id.rengou_number));
        assertEquals("操作员:无", text(planted, R.id.caozuo_name));
        TestSupport.click(planted.findViewById(R.id.rizhi));
        assertEquals("2", TestSupport.started(activity, ZhongzhiRizhiActivity.class).getStringExtra("aplant_gr_id"));
        TestSupport.click(planted.findViewById(R.id.tongji));
        Intent stats = TestSupport.started(activity, ZhongzhiTongjiActivity.class);
        // The expected URL is read from the same list API, item 2, with the owner's token, so the
        // test compares against what the server sends rather than a fixed value.
        assertEquals(TestSupport.call("http://api.farm-app.example/api/cf/order_rgdd_list_qy?page=1&cf_id=" + mProject
                + "&token=" + AccountUtils.getAccount().getToken()).getJSONArray("list").getJSONObject(2)
                .getString("aplant_keytongji_url"), stats.getStringExtra("url"));
        // hudong is the 回复 button and opens the chat for planting 2.
        TestSupport.click(planted.findViewById(R.id.hudong));
        assertEquals("2", TestSupport.started(activity, ChartListActivity.class).getStringExtra("aplant_gr_id"));
    }

    /** J57 rule 种植未开始: a row with no planting opens nothing and cannot be ticked; no selection bar before planting starts. */
    @Test
    public void plantingNotStarted() throws Exception {
        seed("13500100033", "0");
        RengouListActivity activity = openSubscribers("0");
        assertEquals(View.GONE, activity.findViewById(R.id.quanxuanliner).getVisibility());
        View waiting = row(activity, 0);
        // 日志, 统计 and 回复 on a row without a planting each must toast 种植未开始. The toast is reset
        // before each tap so each click is checked on its own.
        for (int id : new int[]{R.id.rizhi, R.id.tongji, R.id.hudong}) {
            ShadowToast.reset();
            TestSupport.click(waiting.findViewById(id));
            assertEquals("种植未开始", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        TestSupport.click(waiting.findViewById(R.id.mycheckbox));
        assertEquals("种植未开始", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the box must also stay unchecked.
        assertFalse(((CheckBox) waiting.findViewById(R.id.mycheckbox)).isChecked());
    }

    /** J58: a row ticked by hand stays selected when 全选 redraws the list. */
    @Test
    public void tickedRowKeptBySelectAll() throws Exception {
        seed("13500100035", "1");
        RengouListActivity activity = openSubscribers("1");
        // Row 1, planting 1, is ticked by hand before 全选.
        TestSupport.click(row(activity, 1).findViewById(R.id.mycheckbox));
        TestSupport.click(activity.findViewById(R.id.allchexbox));
        // The list is laid out again so the redrawn row's checkbox is read, not a stale view.
        CrowdSeeds.layout(activity.findViewById(R.id.recyclerView));
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.mycheckbox)).isChecked());
        TestSupport.click(activity.findViewById(R.id.sendmsg));
        // "1,2" shows that 全选 added planting 2, kept planting 1, and left out the row with no
        // planting.
        assertEquals("1,2", TestSupport.started(activity, ChartListActivity.class).getStringExtra("aplant_gr_id"));
    }

    /** J58: 全选, 发送消息: the chat gets the planted rows' ids; one text goes to each planting and the chat closes. */
    @Test
    public void messageSelectedSubscribers() throws Exception {
        seed("13500100034", "1");
        RengouListActivity activity = openSubscribers("1");
        TestSupport.click(activity.findViewById(R.id.allchexbox));
        // After 全选 the same control reads 取消选择.
        assertEquals("取消选择", ((TextView) activity.findViewById(R.id.allchexbox)).getText().toString());
        TestSupport.click(activity.findViewById(R.id.sendmsg));
        Intent chat = TestSupport.started(activity, ChartListActivity.class);
        assertEquals("1,2", chat.getStringExtra("aplant_gr_id"));
        assertEquals(mProject, chat.getStringExtra("crowd_funding_id"));

        // The chat screen is built from the very intent the list started, so it gets the same ids
        // and project.
        ChartListActivity screen = Robolectric.buildActivity(ChartListActivity.class, chat).setup().get();
        // The project id makes the text unique, so only this test's messages are counted below.
        String message = "请注意灌溉" + mProject;
        ((EditText) screen.findViewById(R.id.et_chat)).setText(message);
        TestSupport.click(screen.findViewById(R.id.btn_send));
        TestSupport.await(screen::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        List<String> plantings = new ArrayList<>();
        for (Object o : TestSupport.server().store().getJSONArray("chat_messages")) {
            if (message.equals(((JSONObject) o).getString("content"))) {
                plantings.add(((JSONObject) o).getString("aplant_gr_id"));
            }
        }
        // One message is stored per planting id, two in all.
        assertEquals(2, plantings.size());
        assertTrue(plantings.contains("1") && plantings.contains("2"));
    }
}
