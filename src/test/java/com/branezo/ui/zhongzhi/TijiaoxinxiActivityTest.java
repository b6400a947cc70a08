/*
 * Drives the new-planting flow in Robolectric: the crop screen picks wheat, the template list
 * picks its first template, and the form is filled through its stage, days, region and variety
 * dialogs before 提交. Each test gets the server from TestSupport.server(), logs in its own mobile,
 * and reads what a submit stored from the "plantings" table through Plantings.row. The helpers run
 * in order: openForm returns the form, pickStage returns the days popup that enterDays fills, and
 * pickRegion and pickVariety take the field rows the form built.
 */
package com.branezo.ui.zhongzhi;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TijiaoxinxiActivityTest {

    @After
    public void logOut() {
        // Clears the account after each test so the next one starts logged out and logs in its own
        // user.
        AccountUtils.setAccount(null);
    }

    /** Picks wheat in the crop screen and the first template; returns the form screen it opens. */
    private static Tijiaoxinxi2Activity openForm(String name) throws Exception {
        ZhongzhiActivity crops = Robolectric.buildActivity(ZhongzhiActivity.class).setup().get();
        RecyclerView cates = crops.findViewById(R.id.rv_list_item);
        RecyclerView grid = crops.findViewById(R.id.rv_grid_item);
        TestSupport.await(() -> grid.getAdapter().getItemCount() == 2);
        Plantings.tapRow(cates, "蔬菜");
        // Waiting for 番茄 shows that tapping a category reloads the grid before the next category
        // is tapped; rowWithText blocks until that row is laid out.
        Plantings.rowWithText(grid, "番茄");
        Plantings.tapRow(cates, "粮食作物");
        Plantings.tapRow(grid, "小麦");
        // started returns the intent the crop screen fired for the template list; the crop id
        // "101" is also the key under which the variety answer is stored later.
        Intent templates = TestSupport.started(crops, TijiaoxinxiActivity.class);
        assertEquals("101", templates.getStringExtra("id"));

        TijiaoxinxiActivity list = Robolectric.buildActivity(TijiaoxinxiActivity.class, templates).setup().get();
        ViewGroup rows = list.findViewById(R.id.content_view);
        TestSupport.await(() -> rows.getChildCount() == 2);
        TestSupport.click(rows.getChildAt(0).findViewById(R.id.textView));
        Intent form = TestSupport.started(list, Tijiaoxinxi2Activity.class);
        Tijiaoxinxi2Activity activity = Robolectric.buildActivity(Tijiaoxinxi2Activity.class, form).setup().get();
        ViewGroup fields = activity.findViewById(R.id.content_view);
        // The form builds one row per template question, in the order region, variety, free text,
        // which the main test reaches by index 0, 1 and 2.
        TestSupport.await(() -> fields.getChildCount() == 3);
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.mu_num)).setText("12");
        return activity;
    }

    /** Picks the stage in the list dialog; returns the days popup that follows. */
    private static Dialog pickStage(Tijiaoxinxi2Activity activity, String stage) throws Exception {
        // The days field first opens a list dialog of stages; picking one replaces it with the
        // days popup, so the wait compares against the stage dialog to catch the new one.
        TestSupport.click(activity.findViewById(R.id.days));
        Dialog stages = ShadowDialog.getLatestDialog();
        TestSupport.click(Plantings.rowWithText(((MaterialDialog) stages).getRecyclerView(), stage));
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != stages);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterDays(Dialog days, String text) throws Exception {
        ((EditText) days.findViewById(R.id.editText)).setText(text);
        TestSupport.click(days.findViewById(R.id.submit));
    }

    /** Picks the region row: province, city, district and town, then 确定. */
    private static void pickRegion(ViewGroup row) throws Exception {
        // Each title tap picks that level and loads the next one into the same rvList, so the four
        // names must be tapped from the province down before 确定.
        TestSupport.click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rvList);
        for (String name : new String[]{"河南省", "郑州市", "金水区", "花园路街道"}) {
            TestSupport.click(Plantings.rowWithText(list, name).findViewById(R.id.itemTvTitle));
        }
        TestSupport.click(dialog.findViewById(R.id.tvSure));
    }

    /** Picks the variety: a level without children says so; then four levels and OK. */
    private static void pickVariety(ViewGroup row) throws Exception {
        TestSupport.click(row.findViewById(R.id.textView1));
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list1) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list1)).getAdapter().getItemCount() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 春小麦 has no sub-levels, so the tap only raises the toast and leaves the choice open; 冬小麦
        // then fills list2, and each further pick fills the next list up to list4.
        Plantings.tapRow(dialog.findViewById(R.id.list1), "春小麦");
        TestSupport.await(() -> "没有下级分类了".equals(ShadowToast.getTextOfLatestToast()));
        Plantings.tapRow(dialog.findViewById(R.id.list1), "冬小麦");
        Plantings.tapRow(dialog.findViewById(R.id.list2), "强筋小麦");
        Plantings.tapRow(dialog.findViewById(R.id.list3), "郑麦系列");
        Plantings.tapRow(dialog.findViewById(R.id.list4), "郑麦366");
        TestSupport.click(dialog.findViewById(R.id.ok));
    }

    /** J60: crop, template, name, mu, stage and days, the region, category and text rows, 提交 → the planting's dashboard. */
    @Test
    public void newPlantingIsCreatedFromTheTemplate() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110011");
        Tijiaoxinxi2Activity activity = openForm("南地小麦");
        enterDays(pickStage(activity, "出苗期"), "5");
        assertEquals("出苗期,5", ((TextView) activity.findViewById(R.id.days)).getText().toString());
        ViewGroup fields = activity.findViewById(R.id.content_view);
        pickRegion((ViewGroup) fields.getChildAt(0));
        assertEquals("河南省 郑州市 金水区 花园路街道", ((TextView) fields.getChildAt(0).findViewById(R.id.textView2)).getText().toString());
        pickVariety((ViewGroup) fields.getChildAt(1));
        // The field lists the chosen levels each followed by a space, hence the trailing space
        // after the last one.
        assertEquals("冬小麦 强筋小麦 郑麦系列 郑麦366 ", ((TextView) fields.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
        ((EditText) fields.getChildAt(2).findViewById(R.id.editText)).setText("村东头");

        TestSupport.click(activity.findViewById(R.id.submit));
        // Submitting finishes the form and opens the new planting's dashboard; the template list,
        // reached through its static sInstance, is finished as well.
        TestSupport.await(activity::isFinishing);
        Intent details = TestSupport.started(activity, ZhongzhiDetailsActivity.class);
        assertTrue(TijiaoxinxiActivity.sInstance.isFinishing());

        JSONObject planting = Plantings.row("plantings", "aplant_gr_id", details.getStringExtra("id"));
        assertEquals("南地小麦", planting.getString("name"));
        assertEquals("12", planting.getString("share"));
        JSONArray periods = planting.getJSONArray("periods");
        assertEquals("出苗期", periods.getJSONObject(1).getString("name"));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Day 5 of 出苗期 means the stage began four days before today, so the expected start is
        // today's local midnight in seconds minus 4 × 86400; clearing hour, minute, second and
        // millisecond above is what makes it a whole-day value.
        assertEquals(today.getTimeInMillis() / 1000 - 4 * 86400, periods.getJSONObject(1).getLongValue("on_time"));
        // Answers are keyed by question: "0" the region, "101" the variety, "102" the text row.
        JSONObject answers = planting.getJSONObject("answers");
        assertEquals("花园路街道", answers.getJSONObject("0").getString("level_4_name"));
        assertEquals("郑麦366", answers.getJSONObject("101").getString("level_4_name"));
        assertEquals("村东头", answers.getJSONObject("102").getString("content"));
    }

    /** J60 rule: the days popup refuses an empty number and stays open. */
    @Test
    public void daysAreRequired() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110012");
        Tijiaoxinxi2Activity activity = openForm("北地小麦");
        Dialog days = pickStage(activity, "播种期");
        enterDays(days, "");
        assertEquals("请输入天数", ShadowToast.getTextOfLatestToast());
        assertTrue(days.isShowing());
        // After the refused popup the days field still shows only the stage name, with no ",days"
        // part.
        assertEquals("播种期", ((TextView) activity.findViewById(R.id.days)).getText().toString());
    }

    /** J60 rule: without the stage's days, or with a form row left empty, 提交 says 请选择或填写完整内容 and creates nothing. */
    @Test
    public void incompleteFormIsRefused() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110013");
        Tijiaoxinxi2Activity activity = openForm("西地小麦");
        TestSupport.click(activity.findViewById(R.id.submit));
        assertEquals("请选择或填写完整内容", ShadowToast.getTextOfLatestToast());

        enterDays(pickStage(activity, "播种期"), "3");
        ViewGroup fields = activity.findViewById(R.id.content_view);
        pickRegion((ViewGroup) fields.getChildAt(0));
        // Resetting the toasts makes the wait below see a toast from this second submit, not the
        // earlier one with the same text.
        ShadowToast.reset();
        TestSupport.click(activity.findViewById(R.id.submit));
        TestSupport.await(() -> "请选择或填写完整内容".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!activity.isFinishing());
        // The variety and text rows are still empty, so nothing reaches the store; Plantings.row
        // returns null when no row matches.
        assertNull(Plantings.row("plantings", "name", "西地小麦"));
    }
}
