/*
 * Tests the order confirm screen and payment: the quantity from the product popup, address choice,
 * order creation, Alipay and WeChat results, and the no-address rule. The helpers talk to the
 * server directly with the logged-in user's token, so addresses can be set up and orders checked
 * without the UI. confirmScreen() opens the screen with the extras the product popup would send
 * and waits until it has decided whether an address exists. logOut() clears the account after each
 * test because the helpers read it.
 */
package com.branezo.ui.home.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.AddressManagerActivity;
import com.branezo.ui.home.Ui;
import com.branezo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoActivityTest {

    @After
    public void logOut() {
        // Clears the account, which addAddress() and serverOrders() read for their token.
        AccountUtils.setAccount(null);
    }

    /** Saves an address on the server for the logged-in user, as another client would; returns its id. */
    public static String addAddress(String consignee, String mobile, String street, String isDefault) throws Exception {
        // address_id=0 asks the server for a new address; non-ASCII values are URL-encoded, and
        // the reply's "data" is taken as the new id.
        return TestSupport.call("http://api.example/api/order/edit_address?address_id=0&token=" + AccountUtils.getAccount().getToken()
                + "&consignee=" + URLEncoder.encode(consignee, "UTF-8") + "&mobile=" + mobile
                + "&province=" + URLEncoder.encode("河南省", "UTF-8") + "&city=" + URLEncoder.encode("郑州市", "UTF-8")
                + "&district=" + URLEncoder.encode("金水区", "UTF-8") + "&address=" + URLEncoder.encode(street, "UTF-8")
                + "&is_default=" + isDefault).getString("data");
    }

    /** The logged-in user's orders on the server, newest first. */
    public static JSONArray serverOrders() throws Exception {
        // An empty type asks for orders in every state.
        return TestSupport.call("http://api.farm-app.example/api/order/get_orderlist?type=&page=1&token="
                + AccountUtils.getAccount().getToken()).getJSONArray("data");
    }

    public static View latestPopup() {
        // The buy panel and the pay sheet are PopupWindows, so the newest one is read from the
        // application shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The confirm screen as the product popup opens it for goods 1 (45.00), once the default address has loaded. */
    private static Activity confirmScreen() throws Exception {
        Intent intent = new Intent().putExtra("goods_id", "1").putExtra("num", 1)
                .putExtra("goods_name", "郑单958玉米种子").putExtra("goods_unit_price", 45.0);
        Activity activity = Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
        // Returns once either layout is visible: the address one when the user has an address, the
        // choose one when not.
        TestSupport.await(() -> activity.findViewById(R.id.address_layout).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.choose_address_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** J45: the product popup's quantity goes to the confirm screen; a chosen address; 提交 + Alipay creates the order (over https), the stand-in answers unpaid. */
    @Test
    public void buyWithChosenAddressAndAlipay() throws Exception {
        TestSupport.login("13500090001");
        // The first address is the default, so the confirm screen should show 孙一 first; the second
        // one's id is kept for the chooser result.
        addAddress("孙一", "13500090011", "人民路1号", "1");
        String second = addAddress("孙二", "13500090012", "人民路2号", "0");
        Activity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("good_id", "3")).setup().get();
        TestSupport.await(() -> text(goods.getWindow().getDecorView(), R.id.tv_GoodsName).length() > 0);
        TestSupport.click(goods.findViewById(R.id.btn_buy));
        View popup = latestPopup();
        TestSupport.click(popup.findViewById(R.id.tv_jia));
        TestSupport.click(popup.findViewById(R.id.tv_jia));
        // Two pluses give quantity 3, and 405.00 means a unit price of 135.00 for goods 3.
        assertEquals("405.00", text(popup, R.id.tv_money));
        TestSupport.click(popup.findViewById(R.id.btn_yes));
        Intent order = TestSupport.started(goods, OrderInfoActivity.class);
        assertEquals(3, order.getIntExtra("num", 0));

        Activity activity = Robolectric.buildActivity(OrderInfoActivity.class, order).setup().get();
        View address = activity.findViewById(R.id.address_layout);
        TestSupport.await(() -> text(address, R.id.name).equals("孙一"));
        assertEquals("河南省郑州市金水区人民路1号", text(address, R.id.address));
        View goodsRow = activity.findViewById(R.id.goods_layout);
        assertEquals("复合肥15-15-15", text(goodsRow, R.id.name));

        TestSupport.click(address);
        // Tapping the address opens the address manager for a result, with "choose" set to true.
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressManagerActivity.class.getName(), choose.intent.getComponent().getClassName());
        assertTrue(choose.intent.getBooleanExtra("choose", false));
        // Feeds back the result the manager would return; the screen takes the chosen address from
        // these extras.
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("address_id", second)
                .putExtra("name", "孙二").putExtra("phone", "13500090012").putExtra("address", "河南省郑州市金水区人民路2号"));
        assertEquals("孙二", text(address, R.id.name));

        TestSupport.click(goodsRow.findViewById(R.id.tv_jia));
        assertEquals("4", text(goodsRow, R.id.tv_goodsNumber));
        // Plus on the confirm screen gives 4, and 4 × 135.00 = 540.00.
        assertEquals("￥540.00", text(activity.getWindow().getDecorView(), R.id.total_total_money));
        TestSupport.click(activity.findViewById(R.id.submit));
        View sheet = latestPopup();
        assertEquals("￥540.00", text(sheet, R.id.price));
        TestSupport.click(sheet.findViewById(R.id.zhifubao));
        // Runs the pay step inside httpsOnly(); try-with-resources closes it again before the
        // server checks below.
        try (AutoCloseable https = TestSupport.httpsOnly()) {
            TestSupport.click(sheet.findViewById(R.id.btn_yes));
            // The Alipay path ends in a cancel, shown as this toast, and the order screen stays
            // open.
            TestSupport.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(activity.isFinishing());

        JSONArray orders = serverOrders();
        // The server holds one order for this user, unpaid, with the edited quantity and the
        // address picked through the chooser.
        assertEquals(1, orders.size());
        JSONObject row = orders.getJSONObject(0);
        assertEquals("待付款", row.getString("state_name"));
        assertEquals("540.00", row.getString("total_amount"));
        assertEquals("4", row.getJSONArray("goods").getJSONObject(0).getString("goods_num"));
        assertEquals("孙二", row.getJSONObject("address").getString("consignee"));
    }

    /** Rule: with no address on file, 提交 asks for one and opens no pay sheet. */
    @Test
    public void submitWithoutAddressAsksForOne() throws Exception {
        TestSupport.login("13500090003");
        Activity activity = confirmScreen();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_address_layout).getVisibility());
        TestSupport.click(activity.findViewById(R.id.submit));
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        // No pay sheet was created, and no order reached the server.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(0, serverOrders().size());
    }

    /** The Intent WeChat sends back to WXPayEntryActivity after a payment. */
    private static Intent fromWeChat(int errCode) {
        // Wraps a PayResp with the given error code as the intent WeChat sends back.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return TestSupport.fromWeChat(resp);
    }

    /** J08 with J45's WeChat branch: WeChat gets the PayReq of the server's payload; a failed payment keeps the screen, a paid one closes it (pay_ok). */
    @Test
    public void weChatPaymentClosesOrderScreen() throws Exception {
        Ui.installWeChat();
        TestSupport.login("13500090002");
        addAddress("周五", "13500090021", "人民路5号", "1");
        Activity activity = confirmScreen();
        // confirmScreen() also returns on the no-address layout, so this wait makes sure the saved
        // address has loaded before submitting.
        TestSupport.await(() -> activity.findViewById(R.id.address_layout).getVisibility() == View.VISIBLE);
        TestSupport.click(activity.findViewById(R.id.submit));
        TestSupport.click(latestPopup().findViewById(R.id.btn_yes));
        Intent pay = Ui.weChatRequest(activity);
        JSONObject order = serverOrders().getJSONObject(0);
        assertEquals("weixin", order.getString("pay_code"));
        // The PayReq fields come from the server's payment payload, whose prepay id is "wx"
        // followed by the order number.
        assertEquals("wx" + order.getString("order_sn"), pay.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("1900000109", pay.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("YOUR_WECHAT_APP_ID", pay.getStringExtra("_wxapi_payreq_appid"));

        // A failed payment closes only the entry screen; the order screen stays open for another
        // try.
        WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_COMM)).setup().get();
        TestSupport.await(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(failed.isFinishing());
        assertFalse(activity.isFinishing());

        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(BaseResp.ErrCode.ERR_OK)).setup();
        // A successful result closes the order screen, which is awaited because it happens after
        // the toast-free result handling.
        TestSupport.await(activity::isFinishing);
    }
}
