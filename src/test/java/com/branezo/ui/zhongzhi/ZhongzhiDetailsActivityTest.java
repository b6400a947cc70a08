/*
 * Tests the planting dashboard: each test creates a planting for a fresh user, opens
 * ZhongzhiDetailsActivity with its id and waits for the log rows before acting. Log switches are
 * tapped as a finger would, their dialogs are driven, and the outcome is read both from the
 * rebuilt rows and from the server's "plant_logs" and "plantings" tables. mActivity, mId and mLogs
 * are set by open, or by the test itself, and shared by the helpers, so open runs first. The proxy
 * port properties are saved before and put back after each test.
 */
package com.branezo.ui.zhongzhi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.nearby.NearbyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhongzhiDetailsActivityTest {
    private ZhongzhiDetailsActivity mActivity;
    private String mId;
    /**
     * The store's plant_logs array, which serverLog scans to see what the dashboard's requests
     * recorded.
     */
    private com.alibaba.fastjson.JSONArray mLogs;

    /** The NATIVE graphics test runs in a sandbox of its own, whose TestSupport starts another stand-in; the others keep theirs. */
    private String mProxyPort;
    private String mHttpsProxyPort;

    @Before
    public void grantCamera() {
        // Saved before the test so @After can put back the ports this sandbox's server uses.
        mProxyPort = System.getProperty("http.proxyPort");
        mHttpsProxyPort = System.getProperty("https.proxyPort");
        // Granted for every test; the photo test needs the camera capture request to be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void logOut() {
        AccountUtils.setAccount(null);
        // Only a port saved before the test is put back; a property that was unset stays as the
        // test left it.
        if (mProxyPort != null) {
            System.setProperty("http.proxyPort", mProxyPort);
        }
        if (mHttpsProxyPort != null) {
            System.setProperty("https.proxyPort", mHttpsProxyPort);
        }
    }

    /** A new wheat planting of a fresh user, today the 10th and last day of 播种期, on its dashboard. */
    private void open(String mobile) throws Exception {
        TestSupport.server();
        TestSupport.login(mobile);
        // Stage "1" at day 10 makes today the last day of 播种期, so tomorrow falls in the next
        // stage; the mobile in the name keeps names apart between users.
        mId = Plantings.create("测试田" + mobile, "1", 10);
        mLogs = TestSupport.server().store().getJSONArray("plant_logs");
        mActivity = Robolectric.buildActivity(ZhongzhiDetailsActivity.class,
                new Intent().putExtra("id", mId)).setup().get();
        // The 播种 row appears only once the dashboard has loaded today's logs.
        TestSupport.await(() -> logRow("播种") != null);
    }

    private View logRow(String name) {
        ViewGroup rows = mActivity.findViewById(R.id.rizhi_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.rizhi_name)).getText())) {
                return rows.getChildAt(i);
            }
        }
        // Null when no row has the name, which the tests use to check that a row is absent.
        return null;
    }

    private static SwitchCompat switchOf(View row) {
        return row.findViewById(R.id.rizhi_switch);
    }

    /** Taps a log row's switch as a finger does (the code acts only on a pressed switch). */
    private void tapSwitch(String name) throws Exception {
        SwitchCompat s = switchOf(logRow(name));
        Thread.sleep(350);
        s.setPressed(true);
        s.performClick();
        // The pressed state is cleared after the click so the next tap starts from an unpressed
        // switch.
        s.setPressed(false);
    }

    /** Waits for the dashboard to be rebuilt with the row's switch in the given state. */
    private void awaitReload(String name, boolean on) throws Exception {
        View old = logRow(name);
        // performClick already flips the old row's switch locally, so the checked state alone
        // could pass at once; requiring a new row object waits until the dashboard has been
        // rebuilt from the server's answer.
        TestSupport.await(() -> logRow(name) != old && switchOf(logRow(name)).isChecked() == on);
    }

    private JSONObject serverLog(String aatpbeId) {
        // Matches on both the planting and the operation id ("1" is 播种, "2" is 浇水); the first
        // match wins and null means no log was recorded.
        for (Object o : mLogs) {
            JSONObject l = (JSONObject) o;
            if (mId.equals(l.getString("aplant_gr_id")) && aatpbeId.equals(l.getString("aatpbe_id"))) {
                return l;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** 播种 (save_type 2): on → its instructions and the category levels → OK; the log is stored with the levels. */
    private void recordSowing() throws Exception {
        tapSwitch("播种");
        // The levels dialog is usable only once list1 holds its two first-level entries, so the
        // wait checks the dialog, the list and its count.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list1) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list1)).getAdapter().getItemCount() == 2);
        Dialog pop = ShadowDialog.getLatestDialog();
        // The dialog's web view carries the operation's instructions, recognised by a phrase of
        // their text.
        assertTrue(shadowOf((WebView) pop.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("选用包衣种子"));
        Plantings.tapRow(pop.findViewById(R.id.list1), "种子");
        Plantings.tapRow(pop.findViewById(R.id.list2), "小麦种");
        Plantings.tapRow(pop.findViewById(R.id.list3), "郑麦系列");
        Plantings.tapRow(pop.findViewById(R.id.list4), "郑麦366");
        TestSupport.click(pop.findViewById(R.id.ok));
        awaitReload("播种", true);
    }

    /** 浇水 (save_type 1): on → its instructions → OK or cancel. */
    private Dialog switchWateringOn(boolean ok) throws Exception {
        // The dialog shown before the tap is kept so the wait can tell the new instructions dialog
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        tapSwitch("浇水");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) pop.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("播后浇蒙头水"));
        TestSupport.click(pop.findViewById(ok ? R.id.ok : R.id.cancel));
        // Only OK leads to a reload; after cancel the caller checks the unchanged row itself.
        if (ok) {
            awaitReload("浇水", true);
        }
        return pop;
    }

    private static int cellIndex(Calendar day) {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back from the 1st of the month to the Sunday that starts its grid row (DAY_OF_WEEK
        // is 1 for Sunday), so index 0 is the top-left cell. For a month whose 1st is a Wednesday
        // (4) it steps back 3 days, and the 10th then gets index 12: row 1, column 5.
        first.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
        first.set(Calendar.HOUR_OF_DAY, 12);
        // Both days are set to noon so a daylight-saving change between them still rounds to a
        // whole number of days.
        day.set(Calendar.HOUR_OF_DAY, 12);
        return (int) Math.round((day.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
    }

    /** J62: stage legend and coloured days, reminders, operations card, the day's log rows, goods; a tapped day loads that day. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardFollowsTheTappedDay() throws Exception {
        // The native graphics runtime sets up its JNI constants on first use, and two threads doing that at once abort
        // the JVM (xUtils decodes pictures on several): this thread does it first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        open("13500110031");
        assertEquals("播种期", text(mActivity.getWindow().getDecorView(), R.id.period1));
        assertEquals(Color.parseColor("#2196F3"), ((TextView) mActivity.findViewById(R.id.period2)).getCurrentTextColor());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.period4).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.period5).getVisibility());
        ViewGroup tips = mActivity.findViewById(R.id.tixing_layout);
        // Four reminder rows; the second shows the day and stage, the third the camera action.
        assertEquals(4, tips.getChildCount());
        assertEquals("第10天 · 播种期", text(tips.getChildAt(1), R.id.tixing_info));
        assertEquals(View.VISIBLE, tips.getChildAt(2).findViewById(R.id.tixing_cam).getVisibility());
        View card = ((ViewGroup) mActivity.findViewById(R.id.caozuo_layout)).getChildAt(0);
        // This planting has the statistics action but not the add-operator one, which
        // operatorIsAssigned enables through type_from.
        assertEquals(View.VISIBLE, card.findViewById(R.id.caozuo_tongji).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.caozuo_tianjiacaozuo).getVisibility());
        assertEquals(3, ((ViewGroup) mActivity.findViewById(R.id.rizhi_layout)).getChildCount());
        assertEquals("日志", text(logRow("灾害记录"), R.id.rizhi_info));

        // The month page inside calendarView is measured 700 px wide, so each of the seven columns
        // is 100 px, and drawn into a bitmap whose height is split into six week rows.
        View month = ((ViewGroup) ((ViewGroup) mActivity.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(1);
        month.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        month.layout(0, 0, 700, month.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(700, month.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(bitmap));
        int cellHeight = month.getMeasuredHeight() / 6;
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        int today = cellIndex(Calendar.getInstance());
        int next = cellIndex(tomorrow);
        // A pixel 4 px inside each cell's top-left corner shows its background: today is green,
        // tomorrow has the blue of period2, the next stage. With today at index 12 and cellHeight
        // 80, the pixel read is x 504, y 84.
        assertEquals(Color.parseColor("#4CAF50"), bitmap.getPixel(today % 7 * 100 + 4, today / 7 * cellHeight + 4));
        assertEquals(Color.parseColor("#2196F3"), bitmap.getPixel(next % 7 * 100 + 4, next / 7 * cellHeight + 4));

        // Tapping the next stage's label moves the calendar to that stage's first day, tomorrow,
        // and the header shows its month; tapping the header then returns to the current month
        // before the tap below.
        TestSupport.click(mActivity.findViewById(R.id.period2));
        assertEquals(tomorrow.get(Calendar.YEAR) + "年" + (tomorrow.get(Calendar.MONTH) + 1) + "月", text(mActivity.getWindow().getDecorView(), R.id.currentDay));
        TestSupport.click(mActivity.findViewById(R.id.currentDay));

        long t = SystemClock.uptimeMillis();
        // The tap lands in the middle of tomorrow's cell, column × 100 + 50 across and row ×
        // cellHeight plus half a cell down; down and up 50 ms apart make a click.
        float x = next % 7 * 100 + 50, y = next / 7 * cellHeight + cellHeight / 2f;
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Tomorrow is day 11, the first of 出苗期, whose logs include 追肥 and not 播种; the reminder's
        // day line follows the tapped day.
        TestSupport.await(() -> logRow("追肥") != null);
        assertNull(logRow("播种"));
        assertEquals("第11天 · 出苗期", text(tips.getChildAt(1), R.id.tixing_info));

        RecyclerView goods = mActivity.findViewById(R.id.recyclerView);
        Plantings.tapRow(goods, "济麦22小麦种子");
        // The goods row opens the goods detail screen with that product's good_id.
        assertEquals("2", TestSupport.started(mActivity, GoodsDetailsActivity.class).getStringExtra("good_id"));
    }

    /** J63: switching on shows the instructions and levels; OK records the log with its levels and reloads the dashboard. */
    @Test
    public void switchingOnRecordsTheOperation() throws Exception {
        open("13500110032");
        recordSowing();
        JSONObject log = serverLog("1");
        // turn "1" marks the log as on, and the levels object keeps the chosen variety as
        // level_4_name.
        assertEquals("1", log.getString("turn"));
        assertEquals("郑麦366", log.getJSONObject("levels").getString("level_4_name"));
    }

    /** J63 rule: cancel in the instructions puts the switch back off and records nothing. */
    @Test
    public void cancelTurnsTheSwitchBackOff() throws Exception {
        open("13500110039");
        Dialog pop = switchWateringOn(false);
        assertFalse(pop.isShowing());
        assertFalse(switchOf(logRow("浇水")).isChecked());
        assertNull(serverLog("2"));
    }

    /** J64 rules: a category log cannot be switched off; a plain log without a photo can (turn 0 on the server), and switched on again (J63) it is on. */
    @Test
    public void switchingOffIsRefusedOnlyForRecordedLogs() throws Exception {
        open("13500110033");
        recordSowing();
        tapSwitch("播种");
        // A log recorded with levels is refused when switched off: the toast shows, the switch
        // stays on and turn stays "1".
        TestSupport.await(() -> "日志已生成，无法关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(switchOf(logRow("播种")).isChecked());
        assertEquals("1", serverLog("1").getString("turn"));

        switchWateringOn(true);
        assertEquals("1", serverLog("2").getString("turn"));
        View watering = logRow("浇水");
        tapSwitch("浇水");
        // 浇水 has no photo, so switching it off goes through; the wait needs both a rebuilt row and
        // turn "0" on the server.
        TestSupport.await(() -> logRow("浇水") != watering && "0".equals(serverLog("2").getString("turn")));
        switchWateringOn(true);
        // Switched on again, the log found for 浇水 reads turn "1" once more.
        assertEquals("1", serverLog("2").getString("turn"));
    }

    /** J65: the photo action only while the log is on; a camera shot is scaled to 800 px, uploaded and shown; then the log cannot be switched off. */
    @Test
    public void photoIsAttachedToAnOperation() throws Exception {
        open("13500110034");
        // Before 浇水 is on, its info text is disabled, so the photo action cannot be opened.
        assertFalse(logRow("浇水").findViewById(R.id.rizhi_info).isEnabled());
        switchWateringOn(true);
        View info = logRow("浇水").findViewById(R.id.rizhi_info);
        assertTrue(info.isEnabled());
        assertEquals(View.GONE, logRow("浇水").findViewById(R.id.rizhi_image).getVisibility());

        TestSupport.click(info);
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        TestSupport.click(Plantings.rowWithText(items, "拍照"));
        ShadowActivity.IntentForResult request;
        // Started activities are drained until the image-capture intent appears, skipping any
        // other start made before it.
        do {
            request = shadowOf(mActivity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction()));
        // The camera is simulated by writing a 1600 × 1200 JPEG to the file the app named in
        // EXTRA_OUTPUT, then delivering RESULT_OK for that request.
        File shot = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.await(() -> logRow("浇水").findViewById(R.id.rizhi_image).getVisibility() == View.VISIBLE);

        String pic = serverLog("2").getString("pic");
        assertTrue(pic.startsWith("http://app.example/uploads/"));
        // The uploaded picture is fetched back from its URL; a width of 800 px means the 1600 px
        // shot was halved before upload.
        assertEquals(800, ImageIO.read(new URL(pic)).getWidth());
        tapSwitch("浇水");
        TestSupport.await(() -> "日志已生成，无法关闭".equals(ShadowToast.getTextOfLatestToast()));
        // With a photo attached, switching off is refused like a recorded log and turn stays "1".
        assertEquals("1", serverLog("2").getString("turn"));
    }

    /** J66: an unknown device number is refused with the server's message; a known one is bound and its readings show. */
    @Test
    public void soilProbeIsBound() throws Exception {
        open("13500110035");
        // The readings block stays hidden until a device is bound.
        assertEquals(View.GONE, mActivity.findViewById(R.id.geodeticprobe_itenallliner).getVisibility());
        TestSupport.click(mActivity.findViewById(R.id.geodeticprobe_caozuo));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("绑定编号", text(dialog.getWindow().getDecorView(), R.id.dag_title));
        ((EditText) dialog.findViewById(R.id.yqremart)).setText("NO-SUCH");
        TestSupport.click(dialog.findViewById(R.id.btn_define));
        TestSupport.await(() -> "设备编号不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal keeps the dialog open for another number.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.yqremart)).setText("TZ1002");
        TestSupport.click(dialog.findViewById(R.id.btn_define));
        TestSupport.await(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
        TestSupport.await(() -> mActivity.findViewById(R.id.geodeticprobe_itenallliner).getVisibility() == View.VISIBLE);
        assertEquals("58", text(mActivity.getWindow().getDecorView(), R.id.geodeticprobe_kqsf));
        assertEquals("修改数据", text(mActivity.getWindow().getDecorView(), R.id.geodeticprobe_caozuo));
        // After binding, the button reads 修改数据 and the planting stores the number as dev_id.
        assertEquals("TZ1002", Plantings.row("plantings", "aplant_gr_id", mId).getString("dev_id"));
    }

    /** J67: an unknown mobile shows the server's message; a known operator is shown, confirmed and assigned, and both dialogs close. */
    @Test
    public void operatorIsAssigned() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110036");
        mId = Plantings.create("订单田", "1", 10);
        // Plantings.row returns the store's own record, so setting type_from here changes what the
        // dashboard loads; with it the operations card shows the add-operator action.
        Plantings.row("plantings", "aplant_gr_id", mId).put("type_from", "1");
        mActivity = Robolectric.buildActivity(ZhongzhiDetailsActivity.class, new Intent().putExtra("id", mId)).setup().get();
        TestSupport.await(() -> ((ViewGroup) mActivity.findViewById(R.id.caozuo_layout)).getChildCount() == 1);
        View add = mActivity.findViewById(R.id.caozuo_tianjiacaozuo);
        assertEquals(View.VISIBLE, add.getVisibility());
        TestSupport.click(add);
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.yqremart)).setText("13900000099");
        TestSupport.click(search.findViewById(R.id.btn_define));
        TestSupport.await(() -> "未找到该操作员".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) search.findViewById(R.id.yqremart)).setText("13900000011");
        TestSupport.click(search.findViewById(R.id.btn_define));
        // A found operator opens a second dialog with the name and mobile; confirming it closes
        // both and stores the operator's id "1" as member_dl_id.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != search);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("王师傅", text(result.getWindow().getDecorView(), R.id.jieguoxingming_name));
        assertEquals("13900000011", text(result.getWindow().getDecorView(), R.id.jieguoxingming_mobile));
        TestSupport.click(result.findViewById(R.id.btn_define));
        TestSupport.await(() -> !result.isShowing() && !search.isShowing());
        assertEquals("1", Plantings.row("plantings", "aplant_gr_id", mId).getString("member_dl_id"));
    }

    /** J69: 统计 opens this planting's statistics page, the link the server gives, in the web view. */
    @Test
    public void statisticsPageOpens() throws Exception {
        open("13500110037");
        TestSupport.click(mActivity.findViewById(R.id.caozuo_tongji));
        Intent intent = TestSupport.started(mActivity, ZhongzhiTongjiActivity.class);
        String url = intent.getStringExtra("url");
        ZhongzhiTongjiActivity page = Robolectric.buildActivity(ZhongzhiTongjiActivity.class, intent).setup().get();
        // The statistics screen gets the planting id and the server's link, which ends in the
        // tongji path for this id, and loads that link in its web view.
        assertEquals(mId, intent.getStringExtra("aplant_gr_id"));
        assertTrue(url.endsWith("/tongji?aplant_gr_id=" + mId));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** J70: each map app gets its URI with the current coordinates; without the app the code's toast shows. */
    @Test
    public void navigationOpensMapApps() throws Exception {
        open("13500110038");
        // The map URIs are built from NearbyFragment's static coordinates, so these are set before
        // the choice dialog opens.
        NearbyFragment.sCurrentLat = 34.75;
        NearbyFragment.sCurrentLon = 113.62;
        TestSupport.click(mActivity.findViewById(R.id.dingwei));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Items 1 and 2 of the choice dialog start the two map apps' view URIs, each with latitude
        // before longitude.
        assertEquals("baidumap://map/show?center=34.75,113.62&zoom=11&src=com.branezo",
                shadowOf(mActivity).getNextStartedActivity().getDataString());
        TestSupport.click(mActivity.findViewById(R.id.dingwei));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("androidamap://viewMap?sourceApplication=branezo&lat=34.75&lon=113.62&dev=0",
                shadowOf(mActivity).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric refuses a start for which no activity is
        // registered, so item 3's app is absent and the code's failure toast shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.click(mActivity.findViewById(R.id.dingwei));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("调用腾讯地图失败", ShadowToast.getTextOfLatestToast());
    }
}
