/*
 * Checks the application start under Robolectric. It writes an account JSON into the "account"
 * preferences, runs the application's onCreate, and then checks the static app context, the
 * restored token and both static image option fields. The @After clears the account that this
 * start restored.
 */
package com.branezo;


import com.branezo.ui.auth.AccountUtils;
import com.branezo.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** J01: the app start restores the stored account and builds the shared image options. */
    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    @Test
    public void startRestoresStoredAccount() {
        // commit writes synchronously, so the value is stored before onCreate reads it.
        SPUtils.getPre("account").edit().putString("account_key", "{\"token\":\"t-123\"}").commit();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already created the application before the test body runs, so onCreate
        // is called again to read the preference written above.
        app.onCreate();
        assertSame(app, MyApplication.getAppContext());
        assertEquals("t-123", AccountUtils.getAccount().getToken());
        assertNotNull(MyApplication.sImageOptions);
        assertNotNull(MyApplication.sW60_H60_Circle_ImageOptions);
    }
}
