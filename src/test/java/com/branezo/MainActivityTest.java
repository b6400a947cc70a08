package com.branezo;

import android.view.View;

import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** J09: the home tab shows first; the tabs switch fragments; 我的 asks for a login while logged out. */
    @Test
    public void tabsSwitchFragmentsAndMeNeedsLogin() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> true);
        assertTrue(activity.findViewById(R.id.title_bar).isShown());
        assertTrue(activity.findViewById(R.id.main_bottombar).isShown());
        assertShown(activity, "home");

        TestSupport.click(activity.findViewById(R.id.tab_zz));
        TestSupport.await(() -> true);
        assertShown(activity, "zhongzhi");

        TestSupport.click(activity.findViewById(R.id.tab_nearby));
        TestSupport.await(() -> true);
        assertShown(activity, "nearby");

        TestSupport.click(activity.findViewById(R.id.tab_me));
        assertNotNull(TestSupport.started(activity, LoginActivity.class));
        assertShown(activity, "nearby");
    }

    private static void assertShown(MainActivity activity, String shownTag) {
        for (String tag : new String[]{"home", "zhongzhi", "nearby", "me"}) {
            View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
            if (tag.equals(shownTag)) {
                assertTrue(tag, view != null && view.isShown());
            } else {
                assertFalse(tag, view != null && view.isShown());
            }
        }
    }
}
