/*
 * Robolectric tests of a user's subscription details screen and its payment screen. Each test logs
 * in a new number, seeds a project and a subscription through CrowdSeeds, and starts the screen
 * with the intent extras it reads: rgid and crowd_funding_id for details, rgdd_sn and type for
 * payment. Assertions wait on TestSupport.await, because the screen fields fill from the fake
 * server. The payment test also waits, through reflection, for the default address id before
 * submitting, then drives the pay popup.
 */
package com.branezo.ui.me.zhongchouguanli;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.home.zhongchoumore.ZhongchouOrderinfoActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.mall.OrderInfoActivityTest;
import com.branezo.ui.home.zhongchoumore.CrowdSeeds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My subscription's screen (J53) and its payment screen (J54). */
@RunWith(RobolectricTestRunner.class)
public class RenchouOrderTest {

    /**
     * Resets the account so each test logs in on its own.
     */
    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    /**
     * Reads a TextView's current text from the activity; the cast fails for other view types.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** J53: the project plus my order's state; the pay button carries rgdd_status_name and opens the payment. */
    @Test
    public void viewMySubscription() throws Exception {
        String me = CrowdSeeds.login("13500100013", false, false).getUser().getId();
        String project = CrowdSeeds.project("我的订单测试", "2", "50", "5", "0");
        String rgid = CrowdSeeds.subscription(me, project, "5", "2", "1", "");
        RenchouDetailsActivity activity = Robolectric.buildActivity(RenchouDetailsActivity.class,
                new Intent().putExtra("rgid", rgid).putExtra("crowd_funding_id", project)).setup().get();
        // Waits for the pay button's label, which the test takes to mean the screen has loaded.
        TestSupport.await(() -> "付尾款".equals(text(activity, R.id.btn_buy)));
        assertEquals("认筹详情", text(activity, R.id.title));
        assertEquals("我的订单测试", text(activity, R.id.name));
        // The expected 45.0 equals the seeded 50 minus 5.
        assertEquals("可众筹45.0亩", text(activity, R.id.canShare));
        TestSupport.click(activity.findViewById(R.id.btn_buy));
        Intent pay = TestSupport.started(activity, RenchouOrderinfoActivity.class);
        // The payment screen gets the order number as "T" plus the subscription id.
        assertEquals("T" + rgid, pay.getStringExtra("rgdd_sn"));
        assertEquals("2", pay.getStringExtra("type"));
    }

    /** J54: the deposit preview (address, mu × the price E61 charges, as money), then Alipay (answers unpaid): the order stays due. */
    @Test
    public void payDeposit() throws Exception {
        String me = CrowdSeeds.login("13500100014", false, false).getUser().getId();
        // Gives the logged-in user a default address (the last argument "1"), which the
        // subscription is then pointed at.
        String home = OrderInfoActivityTest.addAddress("孙默认", "13500100098", "菜园路2号", "1");
        String project = CrowdSeeds.project("定金测试", "2", "50", "2.4", "0");
        JSONObject sub = CrowdSeeds.row("subscriptions", "rgdd_id", CrowdSeeds.subscription(me, project, "2.4", "2", "0", ""));
        // Changes the stored subscription row itself, so the screen reads this address id.
        sub.put("address_id", home);
        RenchouOrderinfoActivity activity = Robolectric.buildActivity(RenchouOrderinfoActivity.class,
                new Intent().putExtra("rgdd_sn", sub.getString("rgdd_sn")).putExtra("type", "1")).setup().get();
        // mu_number shows 2.4, the subscribed mu, once loading is done.
        TestSupport.await(() -> "2.4".equals(text(activity, R.id.mu_number)));
        // The default address (E04) answers on its own: 付定金 needs the id it sets.
        java.lang.reflect.Field addressId = ZhongchouOrderinfoActivity.class.getDeclaredField("mAddressId");
        addressId.setAccessible(true);
        TestSupport.await(() -> {
            try {
                return addressId.get(activity) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown as an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
        assertEquals("孙默认", text(activity, R.id.name));
        // 2.4 mu × 300 per mu = 720.00, the deposit total that is also expected in the popup.
        assertEquals("￥720.00", text(activity, R.id.total_total_money));
        assertEquals("尾款：￥300.0元/亩", text(activity, R.id.price1));
        assertEquals("付定金", text(activity, R.id.submit));

        TestSupport.click(activity.findViewById(R.id.submit));
        // The pay popup is the latest PopupWindow the application shadow recorded.
        PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥720.00", ((TextView) pay.getContentView().findViewById(R.id.price)).getText().toString());
        TestSupport.click(pay.getContentView().findViewById(R.id.zhifubao));
        TestSupport.click(pay.getContentView().findViewById(R.id.btn_yes));
        // The toast shows that the payment came back unpaid.
        TestSupport.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // rgdd_status stays "0", so the order is still due after the unpaid answer.
        assertEquals("0", sub.getString("rgdd_status"));
    }

    /** J54 rule: a paid order (type 3) cannot be paid again. */
    @Test
    public void paidOrderDisablesButton() throws Exception {
        String me = CrowdSeeds.login("13500100015", false, false).getUser().getId();
        String project = CrowdSeeds.project("已付测试", "2", "50", "1", "0");
        JSONObject sub = CrowdSeeds.row("subscriptions", "rgdd_id", CrowdSeeds.subscription(me, project, "1", "2", "2", ""));
        RenchouOrderinfoActivity activity = Robolectric.buildActivity(RenchouOrderinfoActivity.class,
                new Intent().putExtra("rgdd_sn", sub.getString("rgdd_sn")).putExtra("type", "3")).setup().get();
        // The mu is shown as "1.0" even though "1" was seeded.
        TestSupport.await(() -> "1.0".equals(text(activity, R.id.mu_number)));
        assertEquals("已支付", text(activity, R.id.submit));
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
    }
}
