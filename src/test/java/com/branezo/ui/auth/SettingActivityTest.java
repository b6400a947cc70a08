/*
 * Robolectric tests for the settings screen. One test logs in, taps logout and checks that both
 * the in-memory account and the account preferences are empty and the screen closes. The other
 * checks that the push switch starts as the opposite of JPush's stopped state and that each tap
 * stops or resumes push.
 */
package com.branezo.ui.auth;

import android.support.v7.widget.SwitchCompat;

import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void logOut() {
        // Clears the login so the next test starts logged out.
        AccountUtils.setAccount(null);
    }

    /** J21: 退出 clears the account and its prefs and closes the screen. */
    @Test
    public void logoutClearsAccount() throws Exception {
        TestSupport.login("13700000101");
        // Logging in must have written the account prefs; otherwise finding them empty after
        // logout would prove nothing.
        assertFalse(SPUtils.getPre("account").getAll().isEmpty());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.click(activity.findViewById(R.id.logout));
        assertNull(AccountUtils.getAccount());
        assertTrue(SPUtils.getPre("account").getAll().isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** J04: the switch starts as !isPushStopped, and every tap, the first one included, stops or resumes push. */
    @Test
    public void pushSwitchFollowsJPush() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat push = activity.findViewById(R.id.push);
        // The switch's starting state must match JPush before any tap.
        assertEquals(!JPushInterface.isPushStopped(activity), push.isChecked());
        // Two taps switch push one way and back, and each is checked against JPush, so even the
        // first tap must take effect.
        for (int i = 0; i < 2; i++) {
            TestSupport.click(push);
            // After every tap, a checked switch means push is not stopped.
            assertEquals(!push.isChecked(), JPushInterface.isPushStopped(activity));
        }
    }
}
