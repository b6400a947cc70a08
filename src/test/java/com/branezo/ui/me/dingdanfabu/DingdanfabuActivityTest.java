/*
 * Robolectric tests for publishing a crowdfunding project from DingdanfabuActivity. open() builds
 * the screen and waits until its category spinner has an adapter, so every test types into a form
 * whose categories have loaded. One test fills the whole form, uploads a gallery photo, saves, and
 * checks both the stored project row and its listing in DingdanguanliActivity. Two tests leave the
 * photo or the categories out and expect 输入错误 with the screen left open. Each test logs in a fresh
 * enterprise account, and @After clears the account.
 */
package com.branezo.ui.me.dingdanfabu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.zhongchoumore.CrowdSeeds;
import com.branezo.ui.me.dingdanguanli.DingdanguanliActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DingdanfabuActivityTest {

    @Before
    public void grantCamera() {
        // The picture sheet on this screen includes a 拍照 choice, and CAMERA is granted before
        // every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void logOut() {
        AccountUtils.setAccount(null);
    }

    private static DingdanfabuActivity open() throws Exception {
        DingdanfabuActivity activity = Robolectric.buildActivity(DingdanfabuActivity.class).setup().get();
        Spinner category = activity.findViewById(R.id.category);
        // The spinner gets an adapter only after the categories arrive, so the fields are not
        // filled against an empty form.
        TestSupport.await(() -> category.getAdapter() != null);
        return activity;
    }

    /**
     * Sets the text directly with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** J55: a gallery photo (uploaded at once), name, category, mu, cycle, details, 保存: the project is stored whole (&, # in the text) and listed. */
    @Test
    public void publishProject() throws Exception {
        CrowdSeeds.login("13500100021", true, true);
        DingdanfabuActivity activity = open();
        Spinner category = activity.findViewById(R.id.category);
        // Position 0 must read 个人认购. The test selects position 1 and later expects user_type "2"
        // in the stored row.
        assertEquals("个人认购", category.getItemAtPosition(0).toString());
        category.setSelection(1);

        TestSupport.click(activity.findViewById(R.id.image));
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The sheet's list is laid out so that child 1, the gallery entry, exists to be clicked.
        CrowdSeeds.layout(items);
        TestSupport.click(items.getChildAt(1));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        // The first request for a result after choosing the gallery must be ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = File.createTempFile("project", ".jpg");
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // A 64x40 temp JPEG is returned as the picked item's data Uri.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload happens as soon as the photo is picked, before 保存 is pressed.
        TestSupport.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The & in the name and the # in the details check that the text reaches the server
        // unchanged.
        type(activity, R.id.name, "发布测试 玉米&大豆");
        type(activity, R.id.mu_num, "30");
        type(activity, R.id.period, "90");
        type(activity, R.id.details, "优质玉米 #1");
        TestSupport.click(activity.findViewById(R.id.save));
        // Success finishes the activity, so waiting for isFinishing is waiting for the save to
        // complete.
        TestSupport.await(activity::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject project = CrowdSeeds.row("projects", "name", "发布测试 玉米&大豆");
        // The stored description comes back wrapped in a p tag, while the name is found as typed.
        assertEquals("<p>优质玉米 #1</p>", project.getString("xm_describ"));
        assertEquals(AccountUtils.getAccount().getUser().getId(), project.getString("user_id"));
        assertTrue(project.getString("pic").startsWith("http://app.example/uploads/"));
        assertEquals("2", project.getString("user_type"));
        assertEquals("30", project.getString("all_share"));
        assertEquals("90", project.getString("crop_cycle"));

        DingdanguanliActivity mine = Robolectric.buildActivity(DingdanguanliActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        // Layout runs inside each check, because the list only gets child views after it is laid
        // out. A fresh account must list exactly this one project.
        TestSupport.await(() -> {
            CrowdSeeds.layout(list);
            return list.getChildCount() == 1;
        });
        assertEquals("发布测试 玉米&大豆", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    /** J55 rule: 保存 with a field left empty (here the photo) says 输入错误 and stores nothing. */
    @Test
    public void saveNeedsEveryField() throws Exception {
        CrowdSeeds.login("13500100022", true, true);
        DingdanfabuActivity activity = open();
        // Every field is filled except the photo.
        type(activity, R.id.name, "未上传图片");
        type(activity, R.id.mu_num, "30");
        type(activity, R.id.period, "90");
        type(activity, R.id.details, "说明");
        TestSupport.click(activity.findViewById(R.id.save));
        assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
        // Nothing is stored, and the activity stays open.
        assertNull(CrowdSeeds.row("projects", "name", "未上传图片"));
        assertTrue(!activity.isFinishing());
    }

    /** J55 rule: 保存 while no category is selected (none came back) says 输入错误 too. */
    @Test
    public void saveWithoutCategory() throws Exception {
        CrowdSeeds.login("13500100023", true, true);
        List<Object> types = TestSupport.server().store().getJSONArray("cf_types");
        // The removed category rows are copied first so the finally block can put them back for
        // later tests.
        List<Object> kept = new ArrayList<>(types);
        // The list is changed while holding the server object's monitor.
        synchronized (TestSupport.server()) {
            types.removeIf(t -> "user_type".equals(((JSONObject) t).getString("kind")));
        }
        try {
            DingdanfabuActivity activity = open();
            type(activity, R.id.name, "无类别");
            // Only the name is set before 保存.
            TestSupport.click(activity.findViewById(R.id.save));
            assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
            assertTrue(!activity.isFinishing());
        } finally {
            synchronized (TestSupport.server()) {
                types.clear();
                types.addAll(kept);
            }
        }
    }
}
