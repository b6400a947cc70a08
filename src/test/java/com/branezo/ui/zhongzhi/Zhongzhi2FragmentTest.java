/*
 * Checks the planting tab of the main screen: with five plantings created through Plantings.create
 * it shows a tip, a month calendar and the four newest plantings, and its add button depends on
 * the login state. Each test gets the server and builds MainActivity; openTab waits until the
 * fragment tagged "zhongzhi" is shown before any view is read.
 */
package com.branezo.ui.zhongzhi;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class Zhongzhi2FragmentTest {

    @After
    public void logOut() {
        // Clears the account so the next test, including the logged-out check, starts without a
        // user.
        AccountUtils.setAccount(null);
    }

    private static MainActivity openTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(activity.findViewById(R.id.tab_zz));
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("zhongzhi").getView().isShown());
        return activity;
    }

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        // Formats the calendar header's label: Calendar months count from 0, hence the + 1, and
        // add rolls the year, so offset 1 from December gives January of the next year.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    /** J59: the season tip, the month calendar, my first four plantings (newest first) opening their dashboard, 更多. */
    @Test
    public void tabShowsTipCalendarAndMyPlantings() throws Exception {
        TestSupport.server();
        TestSupport.login("13500110001");
        String newest = null;
        // Creates 地块1 to 地块5 in that order, so 地块5 is the newest and the variable ends up holding
        // its id.
        for (int i = 1; i <= 5; i++) {
            newest = Plantings.create("地块" + i, "1", 1);
        }
        MainActivity activity = openTab();
        View root = activity.getSupportFragmentManager().findFragmentByTag("zhongzhi").getView();
        TextView tip = root.findViewById(R.id.tip);
        ViewGroup list = root.findViewById(R.id.list);
        // Only four rows show, newest first, 地块5 down to 地块2, with 地块1 left out; each row's second
        // child holds the name.
        TestSupport.await(() -> tip.getText().length() > 0 && list.getChildCount() == 4);
        assertEquals(View.VISIBLE, root.findViewById(R.id.zhongzhi_layout).getVisibility());
        assertEquals("地块5", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("地块2", ((TextView) ((ViewGroup) list.getChildAt(3)).getChildAt(1)).getText().toString());

        TextView current = root.findViewById(R.id.currentDay);
        assertEquals(month(0), current.getText().toString());
        TestSupport.click(root.findViewById(R.id.next));
        assertEquals(month(1), current.getText().toString());
        // next_end lands on the month 13 after now; from there pre followed by pre_end comes back
        // to the current month.
        TestSupport.click(root.findViewById(R.id.next_end));
        assertEquals(month(13), current.getText().toString());
        TestSupport.click(root.findViewById(R.id.pre));
        TestSupport.click(root.findViewById(R.id.pre_end));
        assertEquals(month(0), current.getText().toString());
        TestSupport.click(root.findViewById(R.id.pre));
        // Tapping the month label itself brings the calendar back to the current month.
        TestSupport.click(root.findViewById(R.id.currentDay));
        assertEquals(month(0), current.getText().toString());

        TestSupport.click(list.getChildAt(0));
        Intent detail = TestSupport.started(activity, ZhongzhiDetailsActivity.class);
        assertEquals(newest, detail.getStringExtra("id"));
        TestSupport.click(root.findViewById(R.id.more));
        assertNotNull(TestSupport.started(activity, ZhongzhiGuanliActivity.class));
    }

    /** J59 rule: 添加种植 asks for a login while logged out, and opens the crop choice once logged in. */
    @Test
    public void addPlantingNeedsLogin() throws Exception {
        TestSupport.server();
        MainActivity activity = openTab();
        View add = activity.getSupportFragmentManager().findFragmentByTag("zhongzhi").getView().findViewById(R.id.add_zhongzhi);
        TestSupport.click(add);
        assertNotNull(TestSupport.started(activity, LoginActivity.class));

        TestSupport.login("13500110002");
        TestSupport.click(add);
        assertNotNull(TestSupport.started(activity, ZhongzhiActivity.class));
    }
}
