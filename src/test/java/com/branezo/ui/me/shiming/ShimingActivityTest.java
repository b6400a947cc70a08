/*
 * Tests the real-name certification forms for a person and for a company. open logs in a fresh
 * mobile number and builds the screen into mActivity, which pickFromGallery then reads, so open
 * must run first in each test. Fields are filled with type, photos are picked and uploaded through
 * pickFromGallery, and submit clicks the form's button. The stored result is read back through the
 * certification API. pickFromGallery drives the chooser dialog, answers its ACTION_PICK request
 * with a JPEG written to a temp file, and waits for the upload's toast.
 */
package com.branezo.ui.me.shiming;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;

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

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShimingActivityTest {
    /**
     * Set by open; pickFromGallery uses it to read and answer the requests the screen starts.
     */
    private ShimingActivity mActivity;

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void logOut() {
        // Clears the static account so each test's login stays its own.
        AccountUtils.setAccount(null);
    }

    private void open(String mobile) throws Exception {
        TestSupport.login(mobile);
        mActivity = Robolectric.buildActivity(ShimingActivity.class).setup().get();
    }

    private void type(ViewGroup form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private void submit(ViewGroup form) throws Exception {
        TestSupport.click(form.findViewById(R.id.submit));
    }

    /** Taps a photo tile, then 相册 in the sheet, and hands back a small JPEG written in the test; the screen uploads it at once. */
    private void pickFromGallery(ViewGroup form, int tile) throws Exception {
        pickFromGallery(form, tile, "上传成功");
    }

    /** As above, awaiting the given toast of the upload. */
    private void pickFromGallery(ViewGroup form, int tile, String toast) throws Exception {
        TestSupport.click(form.findViewById(tile));
        // The chooser is a MaterialDialog list. It is measured 480 wide and at most 400 tall, then
        // laid out by hand, because no window does so; after that child 1, the gallery item,
        // exists to click.
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 480, 400);
        TestSupport.click(items.getChildAt(1));
        ShadowActivity.IntentForResult request;
        // Requests are drained until the ACTION_PICK one, skipping any other started-for-result
        // intents the click recorded.
        do {
            request = shadowOf(mActivity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(request.intent.getAction()));
        File file = File.createTempFile("photo", ".jpg");
        // A black 64×40 JPEG is written so the upload has a real image file.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Toasts are reset so an earlier toast with the same text cannot satisfy the wait below.
        ShadowToast.reset();
        // The pick is answered as if the gallery returned the temp file's URI.
        shadowOf(mActivity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the logged-in user's certification from the API; it is null when none was stored, as
     * missingFieldsAreNamed asserts.
     */
    private static JSONObject certification() throws Exception {
        String token = AccountUtils.getAccount().getToken();
        return TestSupport.call("http://app.example/api/user/get_certification?token=" + token)
                .getJSONObject("data").getJSONObject("certification");
    }

    /** J30 individual: name, ID number, address, both ID photos from the gallery, submit (over https) → stored, 待审核, locked. */
    @Test
    public void individualSubmit() throws Exception {
        open("13700000501");
        ViewGroup form = mActivity.findViewById(R.id.individual_layout);
        type(form, R.id.name, "周五");
        type(form, R.id.id_num, "410105199001011234");
        type(form, R.id.address, "郑州市金水区");
        pickFromGallery(form, R.id.face_id_image);
        pickFromGallery(form, R.id.back_id_image);
        TextView button = form.findViewById(R.id.submit);
        // httpsOnly returns an AutoCloseable, and try-with-resources ends it once the submit and
        // its wait are done.
        try (AutoCloseable https = TestSupport.httpsOnly()) {
            submit(form);
            TestSupport.await(() -> "待审核".equals(button.getText().toString()));
        }
        // After submitting, the form is locked: its fields are disabled and the button no longer
        // takes clicks.
        assertFalse(form.findViewById(R.id.name).isEnabled());
        assertFalse(button.isClickable());

        JSONObject row = certification();
        // group_id "1" marks an individual; the company test expects "2".
        assertEquals("1", row.getString("group_id"));
        assertEquals("周五", row.getString("name"));
        assertEquals("410105199001011234", row.getString("id_number"));
        // Both ID photos are stored as URLs under the uploads path, so the uploads reached the
        // server.
        assertTrue(row.getString("id_obverse_pic").startsWith("http://app.example/uploads/"));
        assertTrue(row.getString("id_reverse_pic").startsWith("http://app.example/uploads/"));
    }

    /** J30 company: the 企业 tab's fields and a licence photo, submit → stored, 待审核, locked. */
    @Test
    public void companySubmit() throws Exception {
        open("13700000502");
        // The 企业 tab shows the organisation layout, which has fields of its own.
        TestSupport.click(mActivity.findViewById(R.id.tab_organization));
        ViewGroup form = mActivity.findViewById(R.id.organization_layout);
        assertEquals(View.VISIBLE, form.getVisibility());
        type(form, R.id.name, "吴六农业有限公司");
        type(form, R.id.registration_code, "91410100MA00000000");
        type(form, R.id.address, "郑州市高新区");
        type(form, R.id.faren, "吴六");
        type(form, R.id.id_num, "410105198001011234");
        pickFromGallery(form, R.id.business_licence_pic);
        submit(form);
        TextView button = form.findViewById(R.id.submit);
        TestSupport.await(() -> "待审核".equals(button.getText().toString()));
        assertFalse(form.findViewById(R.id.registration_code).isEnabled());

        JSONObject row = certification();
        assertEquals("2", row.getString("group_id"));
        assertEquals("吴六农业有限公司", row.getString("name"));
        assertEquals("91410100MA00000000", row.getString("registration_code"));
        assertEquals("吴六", row.getString("corporate_representative"));
        assertEquals("410105198001011234", row.getString("id_number"));
        assertTrue(row.getString("business_licence_pic").startsWith("http://app.example/uploads/"));
    }

    /** J30 rule: submit checks the fields in order and names the first one missing. */
    @Test
    public void missingFieldsAreNamed() throws Exception {
        open("13700000503");
        ViewGroup form = mActivity.findViewById(R.id.individual_layout);
        // On an empty form the name is the first field checked.
        submit(form);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.name, "郑七");
        type(form, R.id.id_num, "410105199201011234");
        type(form, R.id.address, "开封市");
        // With the three text fields filled, the next check is the front ID photo.
        submit(form);
        assertEquals("未上传身份证正面", ShadowToast.getTextOfLatestToast());
        TestSupport.click(mActivity.findViewById(R.id.tab_organization));
        // The company form, still empty, reports its first field, the company name.
        submit(mActivity.findViewById(R.id.organization_layout));
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        // None of the failed submits stored a certification.
        assertNull(certification());
    }

    /** J30 rule: a refused upload (here 请先登录) does not leave submit waiting for it; the photo is named as missing. */
    @Test
    public void failedUploadDoesNotBlockSubmit() throws Exception {
        open("13700000504");
        ViewGroup form = mActivity.findViewById(R.id.individual_layout);
        type(form, R.id.name, "冯八");
        type(form, R.id.id_num, "410105199301011234");
        type(form, R.id.address, "洛阳市");
        String token = AccountUtils.getAccount().getToken();
        // The token is replaced so the upload is refused with 请先登录, then restored before the
        // submit so that only the upload failed.
        AccountUtils.getAccount().setToken("expired");
        pickFromGallery(form, R.id.face_id_image, "请先登录");
        AccountUtils.getAccount().setToken(token);
        // The sleep gives the upload's answer time to arrive before the main looper runs what it
        // posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle(); // the upload's end follows its answer
        submit(form);
        // Submit goes ahead without waiting on the refused upload and names the front ID photo as
        // missing.
        assertEquals("未上传身份证正面", ShadowToast.getTextOfLatestToast());
    }
}
