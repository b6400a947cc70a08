/*
 * Tests the order detail screen for orders in three states. The helpers of OrderListActivityTest
 * place three orders with statuses 1, 2 and 5. The shipped one's stored row is then given shipping
 * fields before any screen opens. open builds the screen for one order number and waits for its
 * details. Each screen's submit button is then checked: it opens the pay sheet, it sends a
 * shipping reminder, or it is hidden while the tracking number can be copied.
 */
package com.branezo.ui.me.nongziguanli;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.mall.OrderInfoActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.branezo.ui.home.mall.OrderInfoActivityTest.latestPopup;
import static com.branezo.ui.home.mall.OrderInfoActivityTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoToPayActivityTest {

    @After
    public void logOut() {
        // Clears the static account so this test's login does not reach later tests.
        AccountUtils.setAccount(null);
    }

    /**
     * Returns only once the address text is non-empty, so the field checks that follow do not see
     * the empty layout shown before the details request answers.
     */
    private static Activity open(String sn) throws Exception {
        Activity activity = Robolectric.buildActivity(OrderInfoToPayActivity.class,
                new Intent().putExtra("order_sn", sn)).setup().get();
        View root = activity.getWindow().getDecorView();
        // The order's details (E30) fill the address with the rest of the screen.
        TestSupport.await(() -> !text(root, R.id.address).isEmpty());
        return activity;
    }

    /** J47: a pending order shows its own address (none is the default), product and total, and 待付款 opens the pay sheet (Alipay: unpaid toast); a paid one reminds shipping; a shipped one copies its tracking number. */
    @Test
    public void viewPayRemindAndCopy() throws Exception {
        TestSupport.login("13500090007");
        String address = OrderInfoActivityTest.addAddress("王八", "13500090071", "人民路8号", "0");
        // Goods 4, quantity 2, status 1; at the 98.00 unit price asserted below this gives the
        // 196.00 total.
        String pending = OrderListActivityTest.order(address, "4", 2, 1);
        String paid = OrderListActivityTest.order(address, "5", 1, 2);
        String shipped = OrderListActivityTest.order(address, "6", 1, 5);
        // These fields are put into the order's stored row before the shipped screen is opened, so
        // its details request already carries them.
        OrderListActivityTest.serverRow(shipped).fluentPut("shipping_status", 1)
                .fluentPut("shipping_name", "顺丰速运").fluentPut("invoice_no", "SF900000007");

        Activity activity = open(pending);
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.address_layout).getVisibility());
        // The order has its own address, so the address layout shows and the choose-address layout
        // stays hidden.
        assertEquals(View.GONE, root.findViewById(R.id.choose_address_layout).getVisibility());
        assertEquals("王八", text(root.findViewById(R.id.address_layout), R.id.name));
        assertEquals("河南省郑州市金水区人民路8号", text(root, R.id.address));
        View goods = root.findViewById(R.id.goods_layout);
        assertEquals("尿素", text(goods, R.id.name));
        assertEquals("98.00", text(goods, R.id.price));
        assertEquals("2", text(goods, R.id.tv_goodsNumber));
        // 98.00 × 2 = 196.00, shown with a currency sign.
        assertEquals("￥196.00", text(root, R.id.total_total_money));
        assertEquals("待付款", text(root, R.id.submit));
        TestSupport.click(root.findViewById(R.id.submit));
        View sheet = latestPopup();
        assertEquals("￥196.00", text(sheet, R.id.price));
        // Alipay is selected and confirmed; the test expects the 用户中途取消 toast rather than a
        // payment.
        TestSupport.click(sheet.findViewById(R.id.zhifubao));
        TestSupport.click(sheet.findViewById(R.id.btn_yes));
        TestSupport.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
        // Status stays 1, so the cancelled payment left the order pending.
        assertEquals(1, OrderListActivityTest.serverRow(pending).getIntValue("status"));

        View paidRoot = open(paid).getWindow().getDecorView();
        assertEquals("待发货", text(paidRoot, R.id.submit));
        TestSupport.click(paidRoot.findViewById(R.id.submit));
        assertEquals("提醒发货成功", ShadowToast.getTextOfLatestToast());

        Activity shippedScreen = open(shipped);
        View shippedRoot = shippedScreen.getWindow().getDecorView();
        assertEquals("快递：顺丰速运", text(shippedRoot, R.id.transport));
        // For a shipped order the submit button is INVISIBLE, which keeps its space, not GONE.
        assertEquals(View.INVISIBLE, shippedRoot.findViewById(R.id.submit).getVisibility());
        TestSupport.click(shippedRoot.findViewById(R.id.transport_sn));
        View copy = latestPopup();
        // The popup here is itself the TextView reading 复制, and clicking it does the copy.
        assertEquals("复制", ((android.widget.TextView) copy).getText().toString());
        TestSupport.click(copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) shippedScreen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip holds the invoice_no put into the stored row above.
        assertEquals("SF900000007", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
