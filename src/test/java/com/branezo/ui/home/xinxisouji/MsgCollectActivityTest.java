/*
 * Robolectric tests that drive the product and land tabs of the message-collection screen against
 * TestSupport's server. Each test builds the activity and calls form(), which waits until the
 * tab's fragment has marquee rows and a category popup. The helpers then open the category and
 * region dialogs, tap rows once the lists are laid out, and type into fields. Results are read
 * from the submit button's text, the latest toast and the last row of the server's supply_listings
 * table. The region-picker test adds thirty top-level regions to the shared regions table and
 * removes them in a finally block, so other tests see the table as it was.
 */
package com.branezo.ui.home.xinxisouji;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.home.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgCollectActivityTest {

    /** The tab's form ("product" or "land") once its categories and marquees have loaded. */
    private static View form(MsgCollectActivity activity, String type) throws Exception {
        // A one-element array lets the lambda hand out the found view, because locals captured by
        // a lambda must be effectively final.
        View[] page = new View[1];
        // The page counts as ready only when its marquee has at least one child and its fragment
        // has built mCatePop. Both depend on server replies, so the condition is polled through
        // await rather than checked once.
        TestSupport.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments are told apart by their "type" argument, and the instanceof check
                // passes over any other fragment the manager holds.
                if (f instanceof MsgCollectFragment && type.equals(f.getArguments().getString("type"))) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null && ((ViewGroup) page[0].findViewById(R.id.rollingText1)).getChildCount() > 0
                    && ((MsgCollectFragment) fragment(activity, type)).mCatePop != null;
        });
        return page[0];
    }

    /**
     * Returns the first fragment whose "type" argument matches, or null when none does. Unlike
     * form(), it does not wait.
     */
    private static Fragment fragment(MsgCollectActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("type"))) {
                return f;
            }
        }
        return null;
    }

    /**
     * Reads the first rolling line, which is the first child of the marquee container.
     */
    private static String marquee(View form) {
        return ((TextView) ((ViewGroup) form.findViewById(R.id.rollingText1)).getChildAt(0)).getText().toString();
    }

    /** Taps the row showing name in one of the dialog's lists. */
    private static void choose(RecyclerView list, String name) throws Exception {
        // Rows exist as children only after layout, so each poll lays the list out again before it
        // searches.
        TestSupport.await(() -> {
            Ui.layout(list);
            return row(list, name) >= 0;
        });
        // The index is looked up again after the wait because the await condition only yields a
        // boolean. It is a child index, not an adapter position.
        TestSupport.tap(list, row(list, name));
    }

    /**
     * Only laid-out children are searched, so a row outside the laid-out area gives -1.
     */
    private static int row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_menu_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static void category(View form, String... names) throws Exception {
        TestSupport.click(form.findViewById(R.id.category));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The i-th name is picked in the i-th list, so passing two names stops at the second
        // level, which incompleteFormRefused relies on.
        int[] lists = {R.id.list1, R.id.list2, R.id.list3};
        for (int i = 0; i < names.length; i++) {
            choose(dialog.findViewById(lists[i]), names[i]);
        }
    }

    /** Picks province, city, district and town in the region picker, confirms, then types the detail address. */
    private static void region(View form, String detail, String... names) throws Exception {
        TestSupport.click(form.findViewById(R.id.address));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rvList);
        // Each click loads the next level, so each name is awaited on its own before it is
        // clicked.
        for (String name : names) {
            TestSupport.await(() -> {
                Ui.layout(list);
                return item(list, name) != null;
            });
            item(list, name).performClick();
        }
        // Confirming opens a second dialog for the detail address, which getLatestDialog now
        // returns.
        dialog.findViewById(R.id.tvSure).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.editText)).setText(detail);
        input.findViewById(R.id.submit).performClick();
    }

    private static View item(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(R.id.itemTvTitle);
            if (v != null && name.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * The newest listing is taken to be the last entry of supply_listings.
     */
    private static JSONObject lastListing() throws Exception {
        JSONArray rows = TestSupport.server().store().getJSONArray("supply_listings");
        return rows.getJSONObject(rows.size() - 1);
    }

    /** J39 产品信息: marquees, a 3-level category, area, output, region + detail, name and phone; 提交 stores it (over https) and the marquee then shows it. */
    @Test
    public void submitProduct() throws Exception {
        TestSupport.server();
        MsgCollectActivity activity = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
        View form = form(activity, "product");
        // Before anything is submitted, the marquee already shows a listing from the store.
        assertEquals("刘芳 有12亩的番茄正在线上交易", marquee(form));
        category(form, "粮食", "玉米", "鲜食玉米");
        assertEquals("鲜食玉米", Ui.text(form, R.id.category));
        type(form, R.id.area, "16");
        type(form, R.id.output, "32000");
        region(form, "西大街5号", "河南省", "郑州市", "中牟县", "韩寺镇");
        assertEquals("河南省 郑州市 中牟县 韩寺镇 西大街5号", Ui.text(form, R.id.address));
        type(form, R.id.name, "周产品");
        type(form, R.id.phone, "13500080030");
        // Only the submit and the wait run inside the httpsOnly scope, which ends when the try
        // block closes.
        try (AutoCloseable https = TestSupport.httpsOnly()) {
            TestSupport.click(form.findViewById(R.id.submit));
            // The button text changes only once the reply is handled, so waiting on it orders the
            // toast and store checks after the request.
            TestSupport.await(() -> "已提交".equals(Ui.text(form, R.id.submit)));
        }
        assertEquals("提交成功，我们会尽快与您联系", ShadowToast.getTextOfLatestToast());
        JSONObject row = lastListing();
        // A product listing is stored with type "2"; the land test expects "1" for the same field.
        assertEquals("122", row.getString("cate_id"));
        assertEquals("2", row.getString("type"));
        assertEquals("32000", row.getString("output"));
        // The town is stored on its own under the key "twon", next to the joined address string.
        assertEquals("韩寺镇", row.getString("twon"));
        assertEquals("河南省 郑州市 中牟县 韩寺镇 西大街5号", row.getString("address"));

        // A fresh activity loads the marquee again, and its first line now shows the listing just
        // sent, with area 16 and the third-level category.
        MsgCollectActivity again = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
        assertEquals("周产品 有16亩的鲜食玉米正在线上交易", marquee(form(again, "product")));
    }

    /** J39 region picker: tabs tapped before the provinces arrive; a scroll while a level loads; a reply that comes after a later tab change is dropped. */
    @Test
    public void regionPickerKeepsToTheShownTab() throws Exception {
        // This array is the server's own store, so rows added here are served to the picker; the
        // finally block takes them out again.
        JSONArray regions = TestSupport.server().store().getJSONArray("regions");
        JSONArray added = new JSONArray();
        // Thirty extra provinces with an empty parent_id make the first level long enough that a
        // 600-pixel scroll moves rows in a 300-pixel list.
        for (int i = 0; i < 30; i++) {
            added.add(new JSONObject().fluentPut("id", "39" + i).fluentPut("parent_id", "").fluentPut("name", "J39省" + i));
        }
        regions.addAll(added);
        try {
            MsgCollectActivity activity = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
            View form = form(activity, "product");
            TestSupport.click(form.findViewById(R.id.address));
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog.findViewById(R.id.rvList);
            TabLayout tabs = dialog.findViewById(R.id.tlTabLayout);
            // The tabs are switched back and forth before the provinces arrive, and tab 1 ends up
            // selected.
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
            tabs.getTabAt(1).select();
            TestSupport.await(() -> {
                // A fixed size of 480 by 300 keeps only part of the province list as children, so
                // the scrolls below have something to move.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 300);
                return item(list, "河南省") != null;
            });
            // The province count is kept so it can be compared after going back to tab 0.
            int provinces = list.getAdapter().getItemCount();
            list.scrollBy(0, 600);
            list.scrollBy(0, -600);
            // This click starts loading the cities. The scroll and the switch to tab 0 then happen
            // while that load is pending, so its reply arrives after a later tab change.
            item(list, "河南省").performClick();
            list.scrollBy(0, 300);
            tabs.getTabAt(0).select();
            // Fifty rounds of idling with 20 ms sleeps, about one second, give background replies
            // time to reach the main looper.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Had the late city reply been applied, the adapter would hold cities instead of the
            // recorded province count.
            assertEquals(provinces, list.getAdapter().getItemCount());
        } finally {
            // Removes exactly the added objects, even when an assertion has failed.
            regions.removeAll(added);
        }
    }

    /** J39 土地信息: the soil type instead of a product, no output field. */
    @Test
    public void submitLand() throws Exception {
        TestSupport.server();
        MsgCollectActivity activity = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
        View form = form(activity, "land");
        assertEquals("孙丽 有8亩的黏土正在线上交易", marquee(form));
        // The land tab relabels the category field for soil type and hides the output field.
        assertEquals("土质", Ui.text(form, R.id.cate_text));
        assertTrue(form.findViewById(R.id.textChanliang).getVisibility() == View.GONE);
        category(form, "耕地", "旱地", "黑土");
        type(form, R.id.area, "40");
        region(form, "北坡", "河南省", "开封市", "龙亭区", "北郊乡");
        type(form, R.id.name, "吴土地");
        type(form, R.id.phone, "13500080031");
        TestSupport.click(form.findViewById(R.id.submit));
        TestSupport.await(() -> "已提交".equals(Ui.text(form, R.id.submit)));
        JSONObject row = lastListing();
        assertEquals("1", row.getString("type"));
        assertEquals("黑土", row.getString("cate_name"));
        // With no output field on the land form, output is stored as an empty string.
        assertEquals("", row.getString("output"));
    }

    /** Rules: an empty required field, or a category left at its second level, shows 输入错误 and sends nothing. */
    @Test
    public void incompleteFormRefused() throws Exception {
        TestSupport.server();
        // The row count is taken first, so the last assertion shows that neither refused submit
        // added a listing.
        int before = TestSupport.server().store().getJSONArray("supply_listings").size();
        MsgCollectActivity activity = Robolectric.buildActivity(MsgCollectActivity.class).setup().get();
        View form = form(activity, "product");
        category(form, "蔬菜", "茄果类");
        // The dialog is closed with only two levels chosen, and the category field stays empty.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("", Ui.text(form, R.id.category));
        type(form, R.id.area, "5");
        type(form, R.id.output, "100");
        region(form, "1号", "山东省", "潍坊市", "寿光市", "圣城街道");
        type(form, R.id.name, "郑规则");
        type(form, R.id.phone, "13500080032");
        TestSupport.click(form.findViewById(R.id.submit));
        // This first refusal is asserted at once, without awaiting, so the toast is shown within
        // the click.
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());

        // The category is now complete, and the name is cleared so that an empty required field is
        // tested on its own.
        category(form, "蔬菜", "茄果类", "辣椒");
        type(form, R.id.name, "");
        // Resetting the toasts makes the await below match a new toast rather than the one from
        // the first refusal.
        ShadowToast.reset();
        TestSupport.click(form.findViewById(R.id.submit));
        TestSupport.await(() -> "输入错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, TestSupport.server().store().getJSONArray("supply_listings").size());
    }
}
