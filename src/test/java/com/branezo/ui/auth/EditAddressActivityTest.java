/*
 * Robolectric tests for the add-address form. The first test fills name and phone, picks a region
 * level by level in the apvAddress picker, confirms it, types a street, marks it default and
 * saves. It then reads the server's first address to check every field. The pick helper searches
 * the same ListView at each level, so each pick is expected to replace the list with the next
 * level's places. The second test shows that saving without a region is refused on the spot.
 */
package com.branezo.ui.auth;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {

    @After
    public void logOut() {
        // Clears the login so the next test starts logged out.
        AccountUtils.setAccount(null);
    }

    /** Taps the place with this name in the picker's list. */
    private static void pick(ViewGroup picker, String name) {
        // The picker's layout is relied on here: child 0 is the button bar and child 1 is the list
        // of places.
        ListView list = (ListView) picker.getChildAt(1);
        // Items are compared by exact string equality. performItemClick, with no view and the
        // position as the id, fires the list's item-click listener.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A place that is not listed fails with its name instead of being skipped.
        throw new AssertionError(name + " not listed");
    }

    /** J28: name, phone, region from the picker, street, default, 保存: the server holds the address and the screen closes. */
    @Test
    public void addAddress() throws Exception {
        // The login supplies the token the save request needs.
        TestSupport.login("13700000401");
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("孙四");
        ((EditText) activity.findViewById(R.id.phone)).setText("13700000411");
        // Tapping choose_address shows the picker, as the visibility check confirms.
        TestSupport.click(activity.findViewById(R.id.choose_address));
        ViewGroup picker = activity.findViewById(R.id.apvAddress);
        assertEquals(View.VISIBLE, picker.getVisibility());
        pick(picker, "浙江省");
        pick(picker, "杭州市");
        pick(picker, "上城区");
        ViewGroup bar = (ViewGroup) picker.getChildAt(0);
        // The last child of the bar is the confirm button; it hides the picker and writes the
        // chosen region to address_ret.
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // 确定
        assertEquals(View.GONE, picker.getVisibility());
        // Each name is followed by a space, including the last, so the text ends with a trailing
        // space.
        assertEquals("浙江省 杭州市 上城区 ", ((TextView) activity.findViewById(R.id.address_ret)).getText().toString());
        ((EditText) activity.findViewById(R.id.address)).setText("解放路8号 3#楼 1单元&2单元");
        // Ticking the checkbox marks the address default, read back as "1".
        TestSupport.click(activity.findViewById(R.id.checkbox));
        TestSupport.click(activity.findViewById(R.id.save));
        // Saving is asynchronous; the screen finishing marks the server write as done.
        TestSupport.await(activity::isFinishing);

        // A fresh account has only this address, so the first row is the one just saved.
        JSONObject row = TestSupport.call("http://api.example/api/order/get_addresslist?token="
                + AccountUtils.getAccount().getToken()).getJSONArray("data").getJSONObject(0);
        assertEquals("孙四", row.getString("consignee"));
        assertEquals("13700000411", row.getString("mobile"));
        assertEquals("浙江省", row.getString("province"));
        assertEquals("杭州市", row.getString("city"));
        assertEquals("上城区", row.getString("district"));
        assertEquals("解放路8号 3#楼 1单元&2单元", row.getString("address"));
        assertEquals("1", row.getString("is_default"));
    }

    /** J28 rule: 保存 with no region chosen shows 输入不正确 and keeps the screen open. */
    @Test
    public void saveWithoutRegionRefused() throws Exception {
        TestSupport.login("13700000402");
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText("孙五");
        ((EditText) activity.findViewById(R.id.phone)).setText("13700000412");
        ((EditText) activity.findViewById(R.id.address)).setText("解放路9号");
        // No region was picked, so the refusal comes before any request. That is why the toast can
        // be checked right away, with no await.
        TestSupport.click(activity.findViewById(R.id.save));
        assertEquals("输入不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
