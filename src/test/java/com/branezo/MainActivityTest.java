/*
 * Drives MainActivity and CommonFragmentActivity under Robolectric. The tests cover tab switching,
 * Back handling, the guide and update dialogs, permission answers, the drawer header and item
 * gates, and the message bell. start makes sure the local API server from TestSupport is running
 * before each activity is built. Because server replies arrive on other threads, the tests run the
 * main looper through idle, await or settle until the app has posted its results. State shared
 * across tests (the server's store, preferences and the account) is either cleared after each test
 * or restored in finally.
 */
package com.branezo;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.branezo.common.BaseFragment;
import com.branezo.common.CommonFragmentActivity;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.auth.SettingActivity;
import com.branezo.ui.me.dingdanfabu.DingdanfabuActivity;
import com.branezo.ui.me.dingdanguanli.DingdanguanliActivity;
import com.branezo.ui.me.fav.FavouriteActivity;
import com.branezo.ui.me.nongziguanli.OrderListActivity;
import com.branezo.ui.me.shibieguanli.ShibieListActivity;
import com.branezo.ui.me.shiming.ShimingActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.ui.me.zhongchouguanli.RenchouListActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliActivity;
import com.branezo.ui.me.zijinguanli.ZijinguanliActivity;
import com.branezo.utils.SPUtils;
import com.github.dfqin.grantor.PermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Fragment tags of the four tabs. assertShown and the bell test check every one of them, so a
     * tab added to the activity must be added here too.
     */
    private static final String[] TABS = {"home", "zhongzhi", "nearby", "me"};

    @After
    public void logOut() {
        // Tests log in through TestSupport.login, and this clears that account once each test
        // ends.
        AccountUtils.setAccount(null);
    }

    private static MainActivity start() throws Exception {
        // Called first so the HTTP proxy properties point at the local server before the activity
        // sends its start-up requests.
        TestSupport.server();
        // setup runs the full create, start and resume sequence. Each call builds a new activity,
        // and the started-activity queues read through shadowOf(activity) belong to that instance
        // only.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the start posted to the main looper, such as fragment transactions,
        // before the caller looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper for a second of real time, long enough for the stand-in to answer the start-up calls. */
    private static void settle() throws Exception {
        // Fifty passes of an idle plus a 20 ms sleep take about a second. This is used where a
        // test asserts that something does not appear, so there is no condition that await could
        // wait for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static JSONObject serverUser(String mobile) throws Exception {
        // A linear scan by mobile that returns the first matching row, or null if none matches, in
        // which case callers fail when they call put on it. Tests edit the returned row before a
        // start and then wait for the app to pick up the new values.
        for (Object row : TestSupport.server().store().getJSONArray("users")) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private static boolean shown(MainActivity activity, String tag) {
        // findFragmentByTag returns null for a tag that was never added, so this requires the tab
        // fragment to exist. isShown also needs every parent to be visible, not just this view.
        View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        return view != null && view.isShown();
    }

    private static void assertShown(MainActivity activity, String shownTag) {
        for (String tag : TABS) {
            // The expected value is whether this tag is the shown one, and the tag doubles as the
            // failure message. With "nearby", home, zhongzhi and me must be hidden and nearby
            // shown.
            assertEquals(tag, tag.equals(shownTag), shown(activity, tag));
        }
    }

    private static View inTab(MainActivity activity, String tag, int id) {
        // Searching inside one fragment's view lets ids that occur in several tabs, such as
        // red_dot or right, resolve to that tab's own view.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private static MaterialDialog updateDialog() {
        // Goes through every dialog shown so far in the test, including those of earlier
        // activities. Dismissed dialogs are skipped, and the first MaterialDialog still showing is
        // returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    /** J09: the home tab shows first; the tabs switch fragments; 我的 asks for a login while logged out. */
    @Test
    public void tabsSwitchFragmentsAndMeNeedsLogin() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.findViewById(R.id.title_bar).isShown());
        assertTrue(activity.findViewById(R.id.main_bottombar).isShown());
        assertShown(activity, "home");

        // The switch is awaited because the fragment change may be posted rather than done at
        // once.
        TestSupport.click(activity.findViewById(R.id.tab_zz));
        TestSupport.await(() -> shown(activity, "zhongzhi"));
        assertShown(activity, "zhongzhi");

        TestSupport.click(activity.findViewById(R.id.tab_nearby));
        TestSupport.await(() -> shown(activity, "nearby"));
        assertShown(activity, "nearby");

        TestSupport.click(activity.findViewById(R.id.tab_me));
        // While logged out, the me tab starts the login screen instead of switching tabs.
        assertNotNull(TestSupport.started(activity, LoginActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The tab shown before the tap stays in front.
        assertShown(activity, "nearby");
    }

    /** A fragment that leaves Back to its activity. */
    public static class Panel extends BaseFragment {
        @Override
        protected int getLayoutId() {
            // Any layout serves here; Panel only needs a BaseFragment with a view.
            return R.layout.fragment_recognition_item;
        }

        @Override
        protected void onViewInited(View v) {
        }
    }

    /** A visible fragment that is not a BaseFragment. */
    public static class Plain extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough to make the fragment visible.
            return new View(getContext());
        }
    }

    /** Back on a fragment screen reaches the activity once: two visible fragments that leave it pop the back stack's one only; a visible plain fragment does not keep the screen open. */
    @Test
    public void backReachesTheActivityOnce() throws Exception {
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class).setup().get();
        // a and b are the two visible fragments that leave Back to the activity.
        activity.addFragment(new Panel(), "a");
        activity.addFragment(new Panel(), "b");
        // c is added with a back stack entry, so the back stack holds exactly one entry.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_view, new Panel(), "c").addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A single Back press pops c.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("c"));
        // The activity stays open after that one press, since a and b are still there.
        assertFalse(activity.isFinishing());

        // A separate activity, so the back stack above does not affect this case.
        CommonFragmentActivity plain = Robolectric.buildActivity(CommonFragmentActivity.class).setup().get();
        plain.addFragment(new Plain(), "p");
        shadowOf(Looper.getMainLooper()).idle();
        plain.onBackPressed();
        // With only a plain Fragment visible, Back finishes the activity.
        assertTrue(plain.isFinishing());
    }

    /** J10: the guide shows at the first start until tapped, which stores show_guide/showed; the next start shows none. */
    @Test
    public void guideShowsUntilTappedOnce() throws Exception {
        // Preferences start empty in each Robolectric test, so this start counts as the first one.
        start();
        // Taken as the guide because it is the latest dialog right after the first start.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        // Tapping guide2 both dismisses the guide and stores the flag checked next.
        TestSupport.click(guide.findViewById(R.id.guide2));
        assertFalse(guide.isShowing());
        assertTrue(SPUtils.getPre("show_guide").getBoolean("showed", false));
        start();
        // The same instance is still the latest, so the second start showed no new dialog.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    /** The address of the page last opened in the browser, or null. */
    private static String browsed(MainActivity activity) {
        String url = null;
        Intent intent;
        // Draining the queue keeps the data of the last ACTION_VIEW. It also empties the queue, so
        // a later call only sees newer starts.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                url = intent.getDataString();
            }
        }
        return url;
    }

    /** J11 rule: a server version equal to versionCode shows nothing; a greater one the dialog, whose 确定 opens the link and 取消 closes it. */
    @Test
    public void updateDialogOnlyForGreaterVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The versionCode of the installed test package is the value the app compares with the
        // server's.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        JSONObject version = TestSupport.server().store().getJSONObject("app_version");
        // The server is started once for the whole JVM, so the seeded value is saved here and
        // restored in finally for later tests.
        Object seeded = version.get("version");
        try {
            version.put("version", installed);
            start();
            // settle is used rather than await because the expected result is that no dialog
            // appears.
            settle();
            assertNull(updateDialog());
            // One above the installed code, for example 1 becomes 2, is enough to show the dialog.
            version.put("version", installed + 1);
            MainActivity activity = start();
            TestSupport.await(() -> updateDialog() != null);
            MaterialDialog dialog = updateDialog();
            assertEquals(version.getString("title"), dialog.getTitleView().getText().toString());
            assertEquals(version.getString("content"), dialog.getContentView().getText().toString());
            // The positive button should start an ACTION_VIEW whose data is the server's link.
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals(version.getString("link"), browsed(activity));

            // A fresh start shows the dialog again so the negative button can be checked on its
            // own.
            activity = start();
            TestSupport.await(() -> updateDialog() != null);
            updateDialog().getActionButton(DialogAction.NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(updateDialog());
            // Cancelling started no browser Intent.
            assertNull(browsed(activity));
        } finally {
            version.put("version", seeded);
        }
    }

    /** The permission screen asked for with the given first permission, answered as the user does. */
    private static void answerPermissions(String first, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Intent ask;
        do {
            // The permission screen is started from the application context, so the application's
            // queue is searched. Requests for other first permissions, such as a start-up request
            // during a camera test, are skipped. If none matches, ask becomes null and the loop
            // fails.
            ask = shadowOf(app).getNextStartedActivity();
        } while (ask.getStringArrayExtra("permission") == null || !first.equals(ask.getStringArrayExtra("permission")[0]));
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, all granted or all denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The shadow application is also told about a grant, so later permission checks see
            // it.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog(); // grantor's "missing permission" help, where asked for: 取消
        // The help dialog only appears after some denials, so it is closed only when it is
        // showing.
        if (tip instanceof AlertDialog && tip.isShowing()) {
            ((AlertDialog) tip).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** J12: a denial of the start-up permissions (location, camera, storage) shows the code's toast, a grant lets the start go on; the photo picker's camera request likewise. */
    @Test
    public void permissionDenialShowsToast() throws Exception {
        start();
        // Denies the location request that the first start makes.
        answerPermissions(Manifest.permission.ACCESS_FINE_LOCATION, false);
        assertEquals("用户拒绝了权限，程序将发生意想不到的问题", ShadowToast.getTextOfLatestToast());

        // Logging in is needed because the me tab otherwise starts the login screen instead of the
        // avatar action.
        TestSupport.login("13500130004");
        MainActivity activity = start();
        TestSupport.click(activity.findViewById(R.id.tab_me));
        TestSupport.click(inTab(activity, "me", R.id.iv_user_avatar));
        // The location request from this second start is passed over, and only the camera request
        // is answered.
        answerPermissions(Manifest.permission.CAMERA, false);
        assertEquals("用户拒绝了访问摄像头", ShadowToast.getTextOfLatestToast());

        // Cleared so that the null check below shows that the granted start produced no toast at
        // all.
        ShadowToast.reset();
        activity = start();
        answerPermissions(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // A grant produces no toast, and the start carries on to the home tab.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity, "home"));
    }

    /** J13: logged in, the start replaces the cached user with the server's; opening the drawer shows its name, avatar and 已实名认证. */
    @Test
    public void drawerHeaderShowsServerProfile() throws Exception {
        // The login caches the server's user as it was at login time.
        TestSupport.login("13500130001");
        JSONObject user = serverUser("13500130001");
        // Changing the server row after login makes the start's profile reload differ from the
        // cache.
        user.put("name", "赵六农场");
        user.put("is_really", 1);
        user.put("head_img", "http://api.example/static/avatar-13500130001.png");
        MainActivity activity = start();
        // The start replaces the cached user with the server's, which now carries the edited name.
        TestSupport.await(() -> "赵六农场".equals(AccountUtils.getAccount().getUser().getName()));
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        // Until the drawer opens, the header still shows the not-verified text even though the
        // account is verified.
        assertEquals("未实名认证", ((TextView) header.findViewById(R.id.vip_info)).getText().toString());

        // The home tab's back button opens the drawer.
        TestSupport.click(inTab(activity, "home", R.id.back));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Runs up to 60 frames of 16 ms, about a second of looper time, stopping as soon as the
        // drawer reports open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // what each drawn frame does while the drawer slides
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("赵六农场", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("已实名认证", ((TextView) header.findViewById(R.id.vip_info)).getText().toString());
        ImageView avatar = header.findViewById(R.id.imageView);
        TestSupport.await(() -> loaded(avatar));
    }

    /** An image that xUtils loaded from the network, not a drawable from resources (its placeholder or failure image). */
    static boolean loaded(ImageView view) {
        Drawable d = view.getDrawable();
        // getCreatedFromResId is positive for drawables loaded from resources, so zero or less
        // means the image came from somewhere else.
        return d != null && shadowOf(d).getCreatedFromResId() <= 0;
    }

    /**
     * Parallel arrays: the item at index i is expected to open SCREENS[i], so both need the same
     * length and order.
     */
    private static final int[] ITEMS = {R.id.menu_fav, R.id.menu_money, R.id.menu_setting, R.id.menu_auth,
            R.id.menu_zhongchou, R.id.menu_nongzi, R.id.menu_zhongzhi, R.id.menu_shibie, R.id.menu_dingdanfabu,
            R.id.menu_dingdanguanli, R.id.menu_xinxi};
    private static final Class<?>[] SCREENS = {FavouriteActivity.class, ZijinguanliActivity.class,
            SettingActivity.class, ShimingActivity.class, RenchouListActivity.class, OrderListActivity.class,
            ZhongzhiGuanliActivity.class, ShibieListActivity.class, DingdanfabuActivity.class,
            DingdanguanliActivity.class, XinxiGuanliActivity.class};

    private static void pick(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** The classes of the activities started since the last look. */
    private static List<String> startedNow(MainActivity activity) {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are recorded as "", so they never match a
            // class name.
            names.add(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        }
        return names;
    }

    /** J14 rule: every drawer item needs a login (one check; here 收藏); 订单发布 and 企业管理 also an enterprise (real-name, group 2); otherwise each opens its screen. */
    @Test
    public void drawerItemsBehindLoginAndEnterpriseGates() throws Exception {
        MainActivity activity = start();
        pick(activity, R.id.menu_fav);
        // One item is enough to check the login gate while logged out.
        assertNotNull(TestSupport.started(activity, LoginActivity.class));

        // This user is neither verified nor in group 2, so the two enterprise items are refused.
        TestSupport.login("13500130002");
        activity = start();
        for (int i = 0; i < ITEMS.length; i++) {
            // Reset before each pick so the latest toast belongs to this item.
            ShadowToast.reset();
            pick(activity, ITEMS[i]);
            if (SCREENS[i] == DingdanfabuActivity.class || SCREENS[i] == DingdanguanliActivity.class) {
                assertEquals("未通过企业认证", ShadowToast.getTextOfLatestToast());
                // The queue is drained on every pass, so only starts from this pick are checked.
                assertFalse(startedNow(activity).contains(SCREENS[i].getName()));
            } else {
                assertTrue(startedNow(activity).contains(SCREENS[i].getName()));
            }
        }

        // Both real-name and group "2" are set, since the enterprise gate needs both.
        serverUser("13500130002").put("is_really", 1);
        serverUser("13500130002").put("group_id", "2");
        MainActivity enterprise = start();
        // group_id is compared as the string "2".
        TestSupport.await(() -> "2".equals(AccountUtils.getAccount().getUser().getGroup_id()));
        pick(enterprise, R.id.menu_dingdanfabu);
        assertNotNull(TestSupport.started(enterprise, DingdanfabuActivity.class));
        pick(enterprise, R.id.menu_dingdanguanli);
        assertNotNull(TestSupport.started(enterprise, DingdanguanliActivity.class));
    }

    /** J15: the bell of each tab opens the message centre and hides the red dot on all four tabs. */
    @Test
    public void bellOpensMessagesAndHidesEveryDot() throws Exception {
        TestSupport.login("13500130003");
        // Each tab gets a fresh start, because the previous pass has already hidden the dots.
        for (String tab : TABS) {
            MainActivity activity = start();
            for (String t : TABS) {
                // This account starts with the dot visible on all four tabs.
                assertEquals(View.VISIBLE, inTab(activity, t, R.id.red_dot).getVisibility());
            }
            // The bell is the right view inside the tab under test.
            TestSupport.click(inTab(activity, tab, R.id.right));
            assertNotNull(tab, TestSupport.started(activity, XinxiGuanliActivity.class));
            shadowOf(Looper.getMainLooper()).idle();
            for (String t : TABS) {
                // Every tab's dot must be gone, not only the dot of the tab whose bell was tapped.
                assertEquals(tab + " → " + t, View.GONE, inTab(activity, t, R.id.red_dot).getVisibility());
            }
        }
    }
}
