package com.branezo.ui.jpush;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.branezo.ui.me.xinxiguanli.ChartListActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsReceiverTest {

    /** Sends a JPush broadcast to the app as the push service does and returns the activity it started, if any. */
    private static Intent push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.ALERT", "小麦出苗了");
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** J03: an opened notification starts the message centre with the push extras (NEW_TASK, CLEAR_TOP); the other actions only log. */
    @Test
    public void openedNotificationStartsMessageCentre() {
        Intent started = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"1\",\"content\":\"3\"}");
        assertEquals(XinxiGuanliActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("小麦出苗了", started.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals("{\"type\":\"1\",\"content\":\"3\"}", started.getStringExtra("cn.jpush.android.EXTRA"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());

        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "CONNECTION"}) {
            assertNull(action, push("cn.jpush.android.intent." + action, "{\"type\":\"6\",\"content\":\"2\"}"));
        }
    }

    /** J03 rule: an opened notification whose EXTRA has type "6" opens the chat of the planting named by its content instead. */
    @Test
    public void typeSixOpensChatOfPlanting() {
        Intent started = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"6\",\"content\":\"2\"}");
        assertEquals(ChartListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra("aplant_gr_id"));
        assertNull(started.getStringExtra("cn.jpush.android.EXTRA"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }
}
