/*
 * Robolectric tests of the 我的 tab inside MainActivity: the profile header, the menu grids with
 * their enterprise gate, and changing the avatar by camera or gallery. openMe starts MainActivity,
 * switches to the tab and keeps the controller and activity in fields that the other helpers read,
 * so each test logs in first and then calls openMe. Tests change user rows in the test server's
 * store, then pause and resume the controller so the tab loads again. startedNow drains the
 * started-activity queue, so its result covers only what a given tap opened. Before each test the
 * camera permission is granted and MediaScanner is registered, and after each test the account is
 * cleared.
 */
package com.branezo.ui.me;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.AddressManagerActivity;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.auth.SettingActivity;
import com.branezo.ui.me.dingdanfabu.DingdanfabuActivity;
import com.branezo.ui.me.dingdanguanli.DingdanguanliActivity;
import com.branezo.ui.me.fav.FavouriteActivity;
import com.branezo.ui.me.nongziguanli.OrderListActivity;
import com.branezo.ui.me.realTimeMonitor.RealTimeMonitoringActivity;
import com.branezo.ui.me.shibieguanli.ShibieListActivity;
import com.branezo.ui.me.shiming.ShimingActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.ui.me.zhongchouguanli.RenchouListActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliActivity;
import com.branezo.ui.me.zijinguanli.ZijinguanliActivity;
import com.branezo.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Stays null until openMe runs. The pause and resume calls that make the tab reload go through
     * this controller.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void grantCamera() {
        // Runs before each test. It grants CAMERA and registers MediaScanner under the MediaStore
        // authority, so provider calls to that authority reach the class below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media scanner as far as a camera request needs it: Android scans a file:// EXTRA_OUTPUT, here keeping its Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Query, getType and insert return null, and delete and update return 0. Only call
            // gives an answer.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void logOut() {
        // The account is static state, so clearing it here makes every test start logged out.
        AccountUtils.setAccount(null);
    }

    private static JSONObject serverUser(String mobile) throws Exception {
        // Returns the store's own row object. Tests call put on it in place and expect later
        // server replies to carry the change.
        return find(TestSupport.server().store().getJSONArray("users"), mobile);
    }

    private static JSONObject find(List<Object> users, String mobile) {
        // Linear scan that returns the first row whose mobile matches, or null. A row that is not
        // a JSONObject throws ClassCastException.
        for (Object row : users) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Starts the app and opens the 我的 tab. */
    private View openMe() throws Exception {
        TestSupport.server();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        TestSupport.click(mActivity.findViewById(R.id.tab_me));
        // The fragment is looked up by the tag "me". If no fragment has that tag,
        // findFragmentByTag returns null and getView throws.
        View me = mActivity.getSupportFragmentManager().findFragmentByTag("me").getView();
        TestSupport.await(me::isShown);
        return me;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The classes of the activities started since the last look. */
    private List<String> startedNow() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(mActivity).getNextStartedActivity()) != null) {
            // A started intent with no component is recorded as "", so it is counted but never
            // matches a class name.
            names.add(intent.getComponent() == null ? "" : intent.getComponent().getClassName());
        }
        return names;
    }

    /** J25: the cached name, then 已实名认证 from the server; back on the tab the server's name and avatar; logged out, 首页. */
    @Test
    public void headerShowsCachedThenServerProfile() throws Exception {
        TestSupport.login("13500130011");
        // The name is read before the server row is edited, so it is the name cached at login.
        String cached = AccountUtils.getAccount().getUser().getName();
        JSONObject user = serverUser("13500130011");
        // These edits come before openMe. The header must first show the cached name, and show 孙七
        // and the avatar only after the resume.
        user.put("name", "孙七");
        user.put("is_really", 1);
        user.put("head_img", "http://api.example/static/avatar-13500130011.png");
        View me = openMe();
        assertEquals(cached, text(me, R.id.tv_user_name));
        TestSupport.await(() -> "已实名认证".equals(text(me, R.id.tv_vip_info)));

        // Position 2 of the centre grid is SettingActivity in CENTER. After the tap, the pause and
        // resume stand for leaving that screen and coming back.
        TestSupport.tap(me.findViewById(R.id.rv_center_menu), 2);
        mController.pause().resume(); // leaves for 基本设置 and comes back
        assertEquals("孙七", text(me, R.id.tv_user_name));
        TestSupport.await(() -> loaded(me.findViewById(R.id.iv_user_avatar)));

        // Logout is clicked in a separate SettingActivity. The resume and the idle main looper
        // then let MainActivity react and show the home fragment.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.click(settings.findViewById(R.id.logout));
        mController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(me.isShown());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentByTag("home").getView().isShown());
    }

    static boolean loaded(ImageView view) {
        // True only when the drawable exists and was not created from a resource id. A placeholder
        // from R.drawable has a positive id, so it does not count as loaded.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() <= 0;
    }

    /**
     * The array order must match the tile positions, because index i is tapped and then expected
     * to start CENTER[i].
     */
    private static final Class<?>[] CENTER = {FavouriteActivity.class, ZijinguanliActivity.class,
            SettingActivity.class, ShimingActivity.class};
    /**
     * Positions 4 and 5, DingdanfabuActivity and DingdanguanliActivity, are the tiles behind the
     * enterprise gate that the tests below check.
     */
    private static final Class<?>[] BOTTOM = {RenchouListActivity.class, OrderListActivity.class,
            ZhongzhiGuanliActivity.class, ShibieListActivity.class, DingdanfabuActivity.class,
            DingdanguanliActivity.class, XinxiGuanliActivity.class, RealTimeMonitoringActivity.class};

    /** J14 rule on the Me grid: 订单发布 and 企业管理 need an enterprise (real-name, group 2); the other tiles open their screens, 实时监控 without the address list. */
    @Test
    public void gridTilesBehindEnterpriseGate() throws Exception {
        TestSupport.login("13500130012");
        View me = openMe();
        RecyclerView center = me.findViewById(R.id.rv_center_menu);
        RecyclerView bottom = me.findViewById(R.id.rv_bottom_menu);
        // Discards the starts left over from launching MainActivity.
        startedNow();
        for (int i = 0; i < CENTER.length; i++) {
            TestSupport.tap(center, i);
            assertTrue(CENTER[i].getSimpleName(), startedNow().contains(CENTER[i].getName()));
        }
        for (int i = 0; i < BOTTOM.length; i++) {
            // Reset before each tap, so the latest toast can only come from this tap.
            ShadowToast.reset();
            TestSupport.tap(bottom, i);
            List<String> started = startedNow();
            if (i == 4 || i == 5) {
                assertEquals("未通过企业认证", ShadowToast.getTextOfLatestToast());
                assertFalse(started.contains(BOTTOM[i].getName()));
            } else {
                assertTrue(BOTTOM[i].getSimpleName(), started.contains(BOTTOM[i].getName()));
            }
            // Checked for every bottom tile: none of them may open the address list.
            assertFalse(started.contains(AddressManagerActivity.class.getName()));
        }

        // Makes the user real-name verified and sets group 2 on the server. The resume then has to
        // fetch the profile again before the gated tiles open.
        serverUser("13500130012").put("is_really", 1);
        serverUser("13500130012").put("group_id", "2");
        mController.pause().resume();
        TestSupport.await(() -> "2".equals(AccountUtils.getAccount().getUser().getGroup_id()));
        TestSupport.tap(bottom, 4);
        assertTrue(startedNow().contains(DingdanfabuActivity.class.getName()));
        TestSupport.tap(bottom, 5);
        assertTrue(startedNow().contains(DingdanguanliActivity.class.getName()));
    }

    /** J14 rule on the Me grid: a user logged out while on 我的 gets login from 订单发布 and 企业管理. */
    @Test
    public void enterpriseTilesLoggedOutOpenLogin() throws Exception {
        TestSupport.login("13500130014");
        RecyclerView bottom = openMe().findViewById(R.id.rv_bottom_menu);
        // The account is cleared after the tab is already showing, so the tiles are on screen
        // while logged out.
        AccountUtils.setAccount(null);
        startedNow();
        for (int i : new int[]{4, 5}) {
            TestSupport.tap(bottom, i);
            assertTrue(startedNow().contains(LoginActivity.class.getName()));
        }
    }

    /** Taps 拍照 (0) or 相册 (1) in the picker sheet. */
    private static void choose(int item) throws Exception {
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The sheet's list is measured at 480 wide and at most 400 tall, then laid out, so its
        // rows exist as children before one is clicked.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, 400);
        TestSupport.click(items.getChildAt(item));
    }

    /** The next request for a result with the given action; the app's camera, crop or gallery writes a JPEG where it asks and answers OK. */
    private void answer(String action, int width, int height) throws Exception {
        ShadowActivity.IntentForResult request;
        // Skips requests whose action differs. If the queue runs out first, request is null and
        // the loop throws NullPointerException.
        do {
            request = shadowOf(mActivity).getNextStartedActivityForResult();
        } while (!action.equals(request.intent.getAction()));
        // EXTRA_OUTPUT must be a Uri with a file path, because a black JPEG of width by height is
        // written there before RESULT_OK is delivered with an empty Intent.
        Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** J24: avatar → 拍照 → crop, then avatar → 相册 (cropped pick): each picture is uploaded, stored, saved as head_img and shown. */
    @Test
    public void changeAvatarByCameraAndGallery() throws Exception {
        TestSupport.login("13500130013");
        View me = openMe();
        ImageView avatar = me.findViewById(R.id.iv_user_avatar);
        // The store's live list is held so the waits below see head_img change as soon as the
        // server writes it.
        List<Object> users = TestSupport.server().store().getJSONArray("users");

        TestSupport.click(avatar);
        choose(0);
        // Capture is answered at 640x480 and then the crop at 200x200, in the order the app
        // requests them.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, 640, 480);
        answer("com.android.camera.action.CROP", 200, 200);
        // Waits for head_img to stop being empty, which shows the upload finished and the profile
        // was saved.
        TestSupport.await(() -> !find(users, "13500130013").getString("head_img").isEmpty());
        String first = serverUser("13500130013").getString("head_img");
        assertTrue(first.startsWith("http://api.example/uploads/"));
        TestSupport.await(() -> first.equals(AccountUtils.getAccount().getUser().getHead_img()));
        // The URL must also appear in the account JSON saved in the "account" preferences under
        // "account_key".
        assertTrue(SPUtils.getPre("account").getString("account_key", "").contains(first));
        TestSupport.await(() -> loaded(avatar));

        TestSupport.click(avatar);
        choose(1);
        // The gallery path is answered with a single GET_CONTENT request.
        answer(Intent.ACTION_GET_CONTENT, 200, 200);
        // The gallery upload must replace the first URL.
        TestSupport.await(() -> !first.equals(find(users, "13500130013").getString("head_img")));
        String second = serverUser("13500130013").getString("head_img");
        assertNotEquals(first, second);
        TestSupport.await(() -> second.equals(AccountUtils.getAccount().getUser().getHead_img()));
    }
}
