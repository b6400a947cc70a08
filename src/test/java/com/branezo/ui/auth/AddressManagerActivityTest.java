/*
 * Robolectric tests for the address list screen, run against the test server that TestSupport
 * reaches. Each test logs in with its own phone number and seeds addresses through the server API
 * with addAddress. It then opens AddressManagerActivity and calls rows, which waits until the
 * RecyclerView has laid out the expected number of rows before anything is read or tapped.
 * serverList reads the list back so assertions also check what the server holds. addAddress and
 * serverList read the account token, so they need a login first.
 */
package com.branezo.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.branezo.R;
import com.branezo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerActivityTest {

    @After
    public void logOut() {
        // Clearing the account after every test keeps one test's login from carrying into the
        // next.
        AccountUtils.setAccount(null);
    }

    /** Saves an address on the server for the logged-in user, as another client would. */
    private static void addAddress(String consignee, String mobile, String street, String isDefault) throws Exception {
        // Only the text values are URL-encoded, as UTF-8 percent escapes; mobile and isDefault go
        // in raw, so they must be plain digits. Province, city and district are fixed, so every
        // seeded address is formatted on screen as those three followed by the street.
        TestSupport.call("http://api.example/api/order/edit_address?address_id=0&token=" + AccountUtils.getAccount().getToken()
                + "&consignee=" + URLEncoder.encode(consignee, "UTF-8") + "&mobile=" + mobile
                + "&province=" + URLEncoder.encode("河南省", "UTF-8") + "&city=" + URLEncoder.encode("郑州市", "UTF-8")
                + "&district=" + URLEncoder.encode("金水区", "UTF-8") + "&address=" + URLEncoder.encode(street, "UTF-8")
                + "&is_default=" + isDefault);
    }

    /**
     * Returns the server's data array for the logged-in user, so it needs a login like addAddress.
     */
    private static JSONArray serverList() throws Exception {
        return TestSupport.call("http://api.example/api/order/get_addresslist?token="
                + AccountUtils.getAccount().getToken()).getJSONArray("data");
    }

    /** The list's rows once laid out; waits until there are count of them. */
    private static RecyclerView rows(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Each poll measures and lays out the list at a fixed 480x1600, which binds its children.
        // Because this repeats on every poll, rows added or removed after a later reply show up in
        // getChildCount. The 1600 height has to fit all the expected rows.
        TestSupport.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            return list.getChildCount() == count;
        });
        return list;
    }

    /**
     * Reads a TextView inside a row; an id that is not a TextView would throw a
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** J27: the list shows the server's rows; delete (confirmed) removes one; ticking default re-saves the row and closes. */
    @Test
    public void listDeleteAndSetDefault() throws Exception {
        // A distinct phone number gives this test its own server-side address list.
        TestSupport.login("13700000301");
        // The first address is saved as default ("1") and the second is not, which is why only the
        // first row's checkbox is expected to be selected.
        addAddress("赵一", "13700000311", "文化路1号", "1");
        addAddress("赵二", "13700000312", "文化路2号", "0");
        Activity activity = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        RecyclerView list = rows(activity, 2);
        View first = list.getChildAt(0);
        assertEquals("赵一", text(first, R.id.name));
        assertEquals("13700000311", text(first, R.id.phone));
        assertEquals("河南省郑州市金水区文化路1号", text(first, R.id.address));
        // The default flag shows as the selected state of the checkbox view, not as a checked
        // state.
        assertTrue(first.findViewById(R.id.checkbox).isSelected());
        assertEquals("赵二", text(list.getChildAt(1), R.id.name));

        TestSupport.click(first.findViewById(R.id.delete));
        // Delete asks first; clicking the positive button of the latest MaterialDialog confirms
        // it.
        TestSupport.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        // Waits for the refreshed list to drop to one row and rebinds list, because the old child
        // views may have been replaced.
        list = rows(activity, 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("赵二", text(list.getChildAt(0), R.id.name));
        assertEquals(1, serverList().size());

        // Ticking the remaining row's checkbox saves it as default and closes the screen,
        // asynchronously, hence the await.
        TestSupport.click(list.getChildAt(0).findViewById(R.id.checkbox));
        TestSupport.await(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", serverList().getJSONObject(0).getString("is_default"));
        // The street is unchanged after the re-save, so ticking default sends the row's existing
        // fields along with the flag.
        assertEquals("文化路2号", serverList().getJSONObject(0).getString("address"));
    }

    /** J29: with choose=true, tapping a row returns its id, name, phone and formatted address. */
    @Test
    public void chooseReturnsAddress() throws Exception {
        TestSupport.login("13700000302");
        addAddress("钱三", "13700000321", "经三路3号", "1");
        // The id is read from the server before the screen opens, to compare with the returned
        // extra.
        String id = serverList().getJSONObject(0).getString("address_id");
        // The choose extra makes a row tap return a result instead of acting on the row.
        Activity activity = Robolectric.buildActivity(AddressManagerActivity.class,
                new Intent().putExtra("choose", true)).setup().get();
        RecyclerView list = rows(activity, 1);
        View row = list.getChildAt(0);
        // Centre of the row in the list's coordinates, which is where the touch events land.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, well under the long-press timeout, are
        // read as a tap. They are sent through the list's own dispatchTouchEvent, so the list's
        // touch handling sees them.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Checked without waiting: choosing a row finishes the screen during the tap itself.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(id, result.getStringExtra("address_id"));
        assertEquals("钱三", result.getStringExtra("name"));
        assertEquals("13700000321", result.getStringExtra("phone"));
        // The formatted address joins province, city, district and street with no separators.
        assertEquals("河南省郑州市金水区经三路3号", result.getStringExtra("address"));
    }
}
