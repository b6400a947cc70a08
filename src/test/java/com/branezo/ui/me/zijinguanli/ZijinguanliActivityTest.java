/*
 * Robolectric tests of the funds screen: a money log paged by pulls, and a bank card form that
 * binds, modifies and unbinds through confirmation dialogs. The mActivity field is shared by every
 * helper. open() replaces it with a fresh activity, so reopening shows what the fake server holds.
 * card() reads the bank_cards store directly to check each server-side effect. confirm() clicks a
 * button, accepts its dialog and waits for the resulting toast.
 */
package com.branezo.ui.me.zijinguanli;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ZijinguanliActivityTest {
    /**
     * The activity under test; set by open(), which each test calls before the other helpers.
     */
    private ZijinguanliActivity mActivity;

    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    /**
     * Builds and fully sets up a new activity; the previous one is simply dropped.
     */
    private void open() {
        mActivity = Robolectric.buildActivity(ZijinguanliActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /**
     * Returns the first bank card row whose user_id matches, or null when the user has none.
     */
    private static JSONObject card(String userId) throws Exception {
        for (Object row : TestSupport.server().store().getJSONArray("bank_cards")) {
            if (userId.equals(((JSONObject) row).getString("user_id"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Taps a button, confirms its dialog and waits for the toast. */
    private void confirm(int button, String toast) throws Exception {
        // Clearing old toasts keeps an earlier toast with the same text from satisfying the wait.
        ShadowToast.reset();
        TestSupport.click(mActivity.findViewById(button));
        // Takes the newest AlertDialog; if the click opened no dialog, this reads an older one or
        // null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J79: the money log pages by pulls; the card is bound (over https), modified and unbound, each after its dialog, and the server holds it. */
    @Test
    public void moneyLogAndCard() throws Exception {
        String userId = TestSupport.login("13500130021").getUser().getId();
        JSONArray log = TestSupport.server().store().getJSONArray("money_log");
        // Twelve rows, an hour apart, with money "+" + i + "0.00"; for example, i = 12 gives
        // "+120.00" and is the newest.
        for (int i = 1; i <= 12; i++) {
            JSONObject row = new JSONObject();
            row.put("id", "130021" + i);
            row.put("user_id", userId);
            row.put("msg", "认购收入" + i);
            row.put("money", "+" + i + "0.00");
            row.put("create_time", 1767225600L + i * 3600);
            log.add(row);
        }
        open();
        RecyclerView list = mActivity.findViewById(R.id.recyclerView);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("认购收入12", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());
        assertEquals("+120.00", ((TextView) list.getChildAt(0).findViewById(R.id.money)).getText().toString());
        // The bind button is visible while no card is stored.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.confirm).getVisibility());
        View pull = mActivity.findViewById(R.id.refreshLayout);
        // Scrolls to the tenth row so the upward drag loads the next page (10 to 12 rows).
        list.scrollToPosition(9);
        TestSupport.await(() -> !list.canScrollVertically(1));
        TestSupport.drag(pull, -300);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 12);

        type(R.id.bankCardNum, "6217000010001234567");
        type(R.id.bankName, "中国建设银行");
        type(R.id.name, "周八");
        // The https-only mode is closed when the block ends, so only the bind request runs under
        // it.
        try (AutoCloseable https = TestSupport.httpsOnly()) {
            confirm(R.id.confirm, "绑定成功");
        }
        assertEquals("中国建设银行", card(userId).getString("bank_name"));
        // After binding, the modify button is visible.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.modify).getVisibility());

        type(R.id.bankName, "中国农业银行");
        confirm(R.id.modify, "修改成功");
        assertEquals("中国农业银行", card(userId).getString("bank_name"));
        // Modifying leaves the stored card number unchanged.
        assertEquals("6217000010001234567", card(userId).getString("bank_number"));
        // A fresh activity has to load the card from the server, showing the data survived.
        open();
        TestSupport.await(() -> text(R.id.bankName).equals("中国农业银行"));
        assertEquals("周八", text(R.id.name));

        confirm(R.id.unbind, "解绑成功");
        assertNull(card(userId));
        // Unbinding clears the form in the current activity as well as the stored row.
        assertEquals("", text(R.id.bankCardNum));
        open();
        TestSupport.await(() -> mActivity.findViewById(R.id.confirm).getVisibility() == View.VISIBLE);
        assertEquals("", text(R.id.bankName));
    }

    /** J79 rule: 确认绑定 with a field left empty says 输入不正确, asks nothing and stores nothing. */
    @Test
    public void emptyFieldIsRefused() throws Exception {
        String userId = TestSupport.login("13500130022").getUser().getId();
        open();
        TestSupport.await(() -> mActivity.findViewById(R.id.confirm).getVisibility() == View.VISIBLE);
        // Records the current latest dialog, so an unchanged reference later shows no new dialog
        // opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // The bank name is left empty on purpose.
        type(R.id.bankCardNum, "6217000010007654321");
        type(R.id.name, "吴九");
        TestSupport.click(mActivity.findViewById(R.id.confirm));
        assertEquals("输入不正确", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(card(userId));
    }
}
