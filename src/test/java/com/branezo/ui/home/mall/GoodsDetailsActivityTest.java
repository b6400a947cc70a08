/*
 * Tests the product details screen: product fields, the nearest store, the store picker, and the
 * quantity rules of the buy popup. open() sets a position in NearbyFragment's static fields before
 * building the screen, so the nearest store follows from it, and forgetLocation() resets them
 * after each test. pick() walks the region picker one level at a time, polling until the named row
 * has loaded. typeQuantity() drives the quantity dialog that the buy popup opens.
 */
package com.branezo.ui.home.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.nearby.NearbyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

    /**
     * The position lives in static fields shared by the whole app, so it is cleared after each
     * test.
     */
    @After
    public void forgetLocation() {
        NearbyFragment.sCurrentLat = 0;
        NearbyFragment.sCurrentLon = 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the product as the mall grid does, located in Shouguang, and waits for the product and its store. */
    private static Activity open(String goodsId) throws Exception {
        TestSupport.server();
        // Set before the activity is built, because the screen reads the position when it asks for
        // the nearest store.
        NearbyFragment.sCurrentLat = 36.86;
        NearbyFragment.sCurrentLon = 118.78;
        Activity activity = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("good_id", goodsId)).setup().get();
        // Product and store arrive in separate replies, so the wait needs both texts to be
        // non-empty.
        TestSupport.await(() -> text(activity, R.id.tv_GoodsName).length() > 0 && text(activity, R.id.tv_store).length() > 0);
        return activity;
    }

    /** J43: product fields, the HTML description, the two tabs, and the store nearest to the current position. */
    @Test
    public void showsProductAndNearestStore() throws Exception {
        Activity activity = open("5");
        assertEquals("吡虫啉可湿性粉剂", text(activity, R.id.tv_GoodsName));
        assertEquals("￥12.5元/100g/袋", text(activity, R.id.tv_money));
        assertEquals("购买量:53", text(activity, R.id.tv_number));
        assertEquals("发布时间:2026-03-05", text(activity, R.id.tv_date));
        WebView web = activity.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>吡虫啉可湿性粉剂，正品保障，产地直供。</p>"));

        assertEquals("寿光农资超市", text(activity, R.id.tv_store));
        assertEquals("山东省 潍坊市 寿光市 圣城街道", text(activity, R.id.tv_city));
        assertEquals("姓名:孙店长", text(activity, R.id.tv_name));
        assertEquals("联系电话:0536-50000003", text(activity, R.id.tv_phone));
        assertEquals("详细地址:圣城街道农圣街12号", text(activity, R.id.tv_address));

        // The recommendation tab hides the description WebView and shows the recommendation list;
        // the detail tab restores the opposite state.
        TestSupport.click(activity.findViewById(R.id.tv_tj));
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_tuijian).getVisibility());
        TestSupport.click(activity.findViewById(R.id.tv_gd));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_tuijian).getVisibility());
    }

    /** Taps the picker row with this name once the level's names have arrived. */
    private static void pick(View picker, String name) throws Exception {
        RecyclerView list = picker.findViewById(R.id.rvList);
        View[] row = new View[1];
        TestSupport.await(() -> {
            MallActivityTest.rows(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        TestSupport.click(row[0]);
    }

    /** J44: 切换门店 walks the store regions from the provinces by name (E37); the store of the picked town replaces the panel. */
    @Test
    public void pickStoreByRegion() throws Exception {
        Activity activity = open("1");
        assertEquals("寿光农资超市", text(activity, R.id.tv_store));

        TestSupport.click(activity.findViewById(R.id.switchStore));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View picker = dialog.findViewById(R.id.picker);
        RecyclerView list = picker.findViewById(R.id.rvList);
        // The province level shows two rows, with 山东省 second.
        TestSupport.await(() -> MallActivityTest.rows(list) && list.getChildCount() == 2);
        assertEquals("山东省", ((TextView) list.getChildAt(1)).getText().toString());

        pick(picker, "河南省");
        pick(picker, "郑州市");
        // Waits until the level after 郑州市 shows its two rows before picking a district by name.
        TestSupport.await(() -> MallActivityTest.rows(list) && list.getChildCount() == 2);
        pick(picker, "中牟县");
        pick(picker, "韩寺镇");
        TabLayout tabs = picker.findViewById(R.id.tlTabLayout);
        // Each picked level adds a tab, so after province, city, district and town the fourth tab,
        // index 3, holds the town.
        assertEquals("韩寺镇", tabs.getTabAt(3).getText().toString());
        TestSupport.click(picker.findViewById(R.id.tvSure));

        TestSupport.await(() -> !dialog.isShowing());
        assertEquals("中牟农资店", text(activity, R.id.tv_store));
        assertEquals("河南省 郑州市 中牟县 韩寺镇", text(activity, R.id.tv_city));
        assertEquals("姓名:赵师傅", text(activity, R.id.tv_name));
        // Applying a picked store updates the panel in place and leaves the product screen open.
        assertFalse(activity.isFinishing());
    }

    /** Types a number into the quantity dialog and submits it. */
    private static void typeQuantity(View popup, String number) throws Exception {
        // Tapping the number opens the quantity dialog, which is then the latest dialog.
        TestSupport.click(popup.findViewById(R.id.tv_goodsNumber));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(number);
        TestSupport.click(dialog.findViewById(R.id.submit));
    }

    /** Rules of 购买: the quantity stays at least 1 (minus and typed), a typed number is cut to a whole one, and confirm needs a login. */
    @Test
    public void buyQuantityRulesAndLoginGate() throws Exception {
        Activity activity = open("2");
        TestSupport.click(activity.findViewById(R.id.btn_buy));
        // The buy panel is a PopupWindow, not a dialog, so it is read through latestPopup().
        View popup = OrderInfoActivityTest.latestPopup();
        // Minus at quantity 1 does nothing, so the quantity stays 1.
        TestSupport.click(popup.findViewById(R.id.tv_jian));
        assertEquals("1", OrderInfoActivityTest.text(popup, R.id.tv_goodsNumber));
        TestSupport.click(popup.findViewById(R.id.tv_jia));
        // Plus gives 2, and 76.00 for 2 means a unit price of 38.00.
        assertEquals("76.00", OrderInfoActivityTest.text(popup, R.id.tv_money));
        typeQuantity(popup, "0");
        // A typed 0 is refused and the quantity stays 2.
        assertEquals("2", OrderInfoActivityTest.text(popup, R.id.tv_goodsNumber));
        typeQuantity(popup, "3.6");
        // 3.6 is cut to 3, so the total becomes 3 × 38.00 = 114.00.
        assertEquals("3", OrderInfoActivityTest.text(popup, R.id.tv_goodsNumber));
        assertEquals("114.00", OrderInfoActivityTest.text(popup, R.id.tv_money));
        typeQuantity(popup, "0.5");
        // 0.5 cuts to 0, which is below 1, so it is refused and 3 stays.
        assertEquals("3", OrderInfoActivityTest.text(popup, R.id.tv_goodsNumber));

        TestSupport.click(popup.findViewById(R.id.btn_yes));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The login screen is the only one started, so the confirm screen never opens without a
        // login.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
