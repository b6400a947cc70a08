/*
 * Tests the order list screen: paging, the action button chosen by status, confirming receipt,
 * refund requests and swipe-to-delete. The static helpers order and serverRow are also used by
 * OrderInfoToPayActivityTest to place orders through the API and then edit the server's stored
 * rows. list forces a fixed layout so rows exist without a window, row and shownRow find a row by
 * its order-number text, and touch and swipe send raw motion events. open waits for the first rows
 * and for the refresh header to close.
 */
package com.branezo.ui.me.nongziguanli;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.mall.OrderInfoActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import static com.branezo.ui.home.mall.OrderInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @After
    public void logOut() {
        // Clears the static account so the login does not carry into other tests.
        AccountUtils.setAccount(null);
    }

    /** Orders goods through E25 as the confirm screen does, then puts the order in a state; returns its number. */
    static String order(String addressId, String goodsId, int num, int status) throws Exception {
        // The specs parameter is a one-line JSON array, URL-encoded; goods "3" with num 1 gives
        // [{"goods_id":3,"num":1}] before encoding.
        String specs = URLEncoder.encode("[{\"goods_id\":" + goodsId + ",\"num\":" + num + "}]", "UTF-8");
        TestSupport.call("http://api.farm-app.example/api/order/get_add_order?pay_code=alipay&token="
                + AccountUtils.getAccount().getToken() + "&address_id=" + addressId + "&specs=" + specs);
        // The new order's number is read from entry 0 of serverOrders(), so this relies on that
        // entry being the order just placed.
        String sn = OrderInfoActivityTest.serverOrders().getJSONObject(0).getString("order_sn");
        // The status is set directly in the server store, skipping any payment or shipping steps.
        serverRow(sn).put("status", status);
        return sn;
    }

    /**
     * Scans the store's orders for a matching order_sn; callers put fields into the returned row
     * to change what the server reports later.
     */
    static JSONObject serverRow(String sn) throws Exception {
        JSONArray orders = TestSupport.server().store().getJSONArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            if (sn.equals(orders.getJSONObject(i).getString("order_sn"))) return orders.getJSONObject(i);
        }
        // Reached when no stored order carries this number.
        return null;
    }

    private static ViewGroup list(Activity activity) {
        View refresh = activity.findViewById(R.id.refreshLayout);
        // Each call measures and lays out the refresh layout at exactly 480×3000. Without a window
        // nothing else gives it a size, and the height is enough that all 11 rows checked below
        // become children.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 480, 3000);
        return activity.findViewById(R.id.recyclerView);
    }

    /** The shown row of the order with this number, or null. */
    private static View row(Activity activity, String sn) {
        ViewGroup list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows laid out as children are searched, and they are matched on the 订单编号: label
            // followed by the number.
            if (text(list.getChildAt(i), R.id.kuaidi).equals("订单编号:" + sn)) return list.getChildAt(i);
        }
        return null;
    }

    private static View shownRow(Activity activity, String sn) throws Exception {
        // The row is looked up again after the wait, which polls until the order appears, for
        // example after a further page loads.
        TestSupport.await(() -> row(activity, sn) != null);
        return row(activity, sn);
    }

    private static void touch(View view, int action, float x, float y) {
        // The event's down time and event time are the same instant, with meta state 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Swipes a row leftwards, which opens its menu when it has one. */
    private static void swipe(Activity activity, View row) {
        ViewGroup list = list(activity);
        // Touches run along the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        // The gesture moves from x 400 to 150 in two steps, 250 px leftwards, then lifts.
        touch(list, MotionEvent.ACTION_DOWN, 400, y);
        touch(list, MotionEvent.ACTION_MOVE, 300, y);
        touch(list, MotionEvent.ACTION_MOVE, 150, y);
        touch(list, MotionEvent.ACTION_UP, 150, y);
    }

    private static Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Waits for the first page to arrive before the header delay below.
        TestSupport.await(() -> list(activity).getChildCount() > 0);
        // The pull-to-refresh header stays for 2 s after each refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /** J46: rows of page 1, more by pulling up, confirm receipt (code 5) and swipe 删除 (code 4), each refreshing the list. */
    @Test
    public void listPageConfirmAndDelete() throws Exception {
        TestSupport.login("13500090005");
        String address = OrderInfoActivityTest.addAddress("吴六", "13500090051", "人民路6号", "1");
        String shipped = order(address, "3", 1, 5);
        // The shipped order is the oldest, then nine status-1 orders, then the done order, the
        // newest. With 10 per page and newest first, done is row 0 and shipped appears only on
        // page 2.
        for (int i = 0; i < 9; i++) order(address, "1", 1, 1);
        String done = order(address, "2", 2, 4);
        Activity activity = open();
        // 10 is one full page of the 11 orders.
        assertEquals(10, list(activity).getChildCount());
        View first = list(activity).getChildAt(0);
        assertEquals("订单编号:" + done, text(first, R.id.kuaidi));
        assertEquals("济麦22小麦种子x2", text(first, R.id.name));
        assertEquals("已完成", text(first, R.id.status));
        assertEquals("查看商品", text(first, R.id.cancel_ok));
        assertNull(row(activity, shipped));

        View refresh = activity.findViewById(R.id.refreshLayout);
        // Dragging up from y 2500 to 2000 on the refresh layout loads the next page, which holds
        // only the shipped order.
        touch(refresh, MotionEvent.ACTION_DOWN, 240, 2500);
        touch(refresh, MotionEvent.ACTION_MOVE, 240, 2300);
        touch(refresh, MotionEvent.ACTION_UP, 240, 2000);
        View last = shownRow(activity, shipped);
        assertEquals(11, list(activity).getChildCount());
        assertEquals("已发货", text(last, R.id.status));

        // On a shipped row the button confirms receipt; the stored status moves from 5 to 4 and
        // the list reloads to a single page of 10.
        TestSupport.click(last.findViewById(R.id.cancel_ok));
        TestSupport.await(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, serverRow(shipped).getIntValue("status"));
        TestSupport.await(() -> list(activity).getChildCount() == 10);

        // Swiping opens the done row's menu, shown by its non-zero translation.
        swipe(activity, row(activity, done));
        View opened = row(activity, done);
        assertNotEquals(0f, opened.getTranslationX());
        // The tap lands 20 px in from the row's right edge, in the strip the swipe uncovered.
        float x = opened.getRight() - 20, y = opened.getTop() + opened.getHeight() / 2f;
        touch(list(activity), MotionEvent.ACTION_DOWN, x, y);
        touch(list(activity), MotionEvent.ACTION_UP, x, y);
        TestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && row(activity, done) == null);
        // Deleting sets the stored status to 0, and serverOrders() then counts 10 of the 11 orders
        // placed.
        assertEquals(0, serverRow(done).getIntValue("status"));
        assertEquals(10, OrderInfoActivityTest.serverOrders().size());
    }

    /** Rule: the action button by operate_code — 1 to 3 (here 2) go through refund_order, 4 and 6 open the product; only 4 and up swipe open. */
    @Test
    public void operateCodeBranches() throws Exception {
        TestSupport.login("13500090006");
        String address = OrderInfoActivityTest.addAddress("郑七", "13500090061", "人民路7号", "1");
        // The array is indexed by status code, so sn[2], sn[4] and sn[6] are filled and the other
        // slots stay null.
        String[] sn = new String[7];
        for (int code : new int[]{2, 4, 6}) {
            // The goods id equals the code, so the good_id extra checked later must equal it too.
            sn[code] = order(address, String.valueOf(code), 1, code);
        }
        Activity activity = open();
        View row = shownRow(activity, sn[2]);
        assertEquals("申请退款", text(row, R.id.cancel_ok));
        swipe(activity, row);
        // A code-2 row stays put when swiped, having no menu to open.
        assertEquals(0f, row(activity, sn[2]).getTranslationX(), 0f);
        TestSupport.click(row.findViewById(R.id.cancel_ok));
        TestSupport.await(() -> "退款申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The refund request moves the stored status from 2 to 3.
        assertEquals(3, serverRow(sn[2]).getIntValue("status"));
        for (int code : new int[]{4, 6}) {
            // Copied into a fresh local each pass so the lambda captures an effectively final
            // value.
            String orderSn = sn[code];
            // Waits because the list reloads after the refund, and the row may be rebuilt.
            TestSupport.await(() -> row(activity, orderSn) != null && text(row(activity, orderSn), R.id.cancel_ok).equals("查看商品"));
            TestSupport.click(row(activity, orderSn).findViewById(R.id.cancel_ok));
            assertEquals(String.valueOf(code), TestSupport.started(activity, GoodsDetailsActivity.class).getStringExtra("good_id"));
        }
    }
}
