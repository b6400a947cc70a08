/*
 * Exercises PreviewActivity from a photo file on disk, through the upload, to the result screen.
 * preview() writes a small JPEG and opens the activity with the same three extras the camera
 * sends; diagnose() then taps OK and waits for a fragment tagged "result" together with a
 * ViewPager. Tests seed the server's store (pests, tokens) and the static location fields on
 * NearbyFragment, then read the stored "recognitions" row to check what was uploaded. Store
 * changes are undone in tearDown or in a finally block so that later tests see the original data.
 * The last test adds RecognitionFragment directly, with no server answer, to cover the empty case.
 */
package com.branezo.ui.camera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.branezo.ui.nearby.NearbyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * Holds every pest row added by addPest so that tearDown can remove exactly those rows from
     * the shared store.
     */
    private final JSONArray mAddedPests = new JSONArray();

    @After
    public void tearDown() throws Exception {
        AccountUtils.setAccount(null);
        // Without this removal the added entries would stay in the store and could show up as
        // candidates in later tests.
        TestSupport.server().store().getJSONArray("pests").removeAll(mAddedPests);
    }

    /** J73: OK uploads the photo with crop, type and location; the candidates show; 查看病害 and 重新拍摄 go on. */
    @Test
    public void photoIsDiagnosedIntoCandidates() throws Exception {
        String user = TestSupport.login("13500120003").getUser().getId();
        // Two pest-library entries of a crop of this test's own, so that they are the only candidates.
        addPest("9912", "J73叶斑病");
        String second = addPest("9912", "J73炭疽病");
        // The upload reads the location from these static fields, so they must be set before
        // diagnose(); the stored row's lat, lng and address are checked against them below.
        NearbyFragment.sCurrentLat = 34.7701;
        NearbyFragment.sCurrentLon = 113.6802;
        NearbyFragment.sCurrentAddress = "河南省郑州市金水区J73路";
        PreviewActivity activity = diagnose("9912", "1");

        TextView name = activity.findViewById(R.id.name);
        assertEquals("J73叶斑病", name.getText().toString());
        // The first page shows the first-added entry with the higher similarity. Moving the pager
        // to page 1 changes both the name and the similarity in the same header views.
        assertEquals("相似度92%", ((TextView) activity.findViewById(R.id.similar)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("J73炭疽病", name.getText().toString());
        assertEquals("相似度83%", ((TextView) activity.findViewById(R.id.similar)).getText().toString());

        // last() takes the final element, which is the row written by this upload.
        JSONObject row = last(TestSupport.server().store().getJSONArray("recognitions"));
        assertEquals(user, row.getString("user_id"));
        assertEquals("9912", row.getString("cat_id"));
        assertEquals("1", row.getString("type"));
        assertEquals("34.7701", row.getString("lat"));
        assertEquals("113.6802", row.getString("lng"));
        assertEquals("河南省郑州市金水区J73路", row.getString("address"));
        // The image field holds a server path under /uploads/ rather than the local file path,
        // which shows the file itself was uploaded.
        assertTrue(row.getString("image").contains("/uploads/"));

        TestSupport.click(activity.findViewById(R.id.chakanbinghai));
        // The details button follows the current pager page, which is now page 1, so it opens the
        // second entry's id.
        assertEquals(second, TestSupport.started(activity, BingchonghaikuDetailsActivity.class).getStringExtra("id"));
        TestSupport.click(activity.findViewById(R.id.zhongzhiguanli));
        Intent camera = TestSupport.started(activity, CameraActivity.class);
        assertEquals("9912", camera.getStringExtra("zhiwu_id"));
        assertEquals("1", camera.getStringExtra("type_id"));
        // Retaking restarts the camera with the same zhiwu_id and type_id and closes this preview.
        assertTrue(activity.isFinishing());
    }

    /** J73 rule: with no entry for the crop and type the answer is id "0": 未识别病害, 重新拍摄 and 选择种类. */
    @Test
    public void unrecognisedPhotoOffersRetakeAndChooseKind() throws Exception {
        TestSupport.login("13500120005");
        // No pest entry exists for zhiwu_id "101" with type "3", so the answer has no match.
        PreviewActivity activity = diagnose("101", "3");
        assertEquals("未识别病害", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("相似度过低", ((TextView) activity.findViewById(R.id.similar)).getText().toString());
        TextView left = activity.findViewById(R.id.chakanbinghai), right = activity.findViewById(R.id.zhongzhiguanli);
        // In this state the same two buttons are relabelled: the left one retakes and keeps
        // type_id, and the right one opens FenleiActivity.
        assertEquals("重新拍摄", left.getText().toString());
        assertEquals("选择种类", right.getText().toString());
        TestSupport.click(left);
        assertEquals("3", TestSupport.started(activity, CameraActivity.class).getStringExtra("type_id"));

        // A fresh activity lets the right-hand button be checked on its own.
        activity = diagnose("101", "3");
        TestSupport.click(activity.findViewById(R.id.zhongzhiguanli));
        TestSupport.started(activity, FenleiActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** J73 rule: a refused upload (here the session has expired on the server) shows the server's message and closes the progress dialog. */
    @Test
    public void refusedUploadClosesProgress() throws Exception {
        String token = TestSupport.login("13500120006").getToken();
        JSONArray tokens = TestSupport.server().store().getJSONArray("tokens");
        // Removing the session row from the store makes the server refuse this token while the
        // client still holds it.
        Object session = tokens.stream().filter(t -> token.equals(((JSONObject) t).getString("token"))).findFirst().get();
        tokens.remove(session);
        try {
            PreviewActivity activity = preview("101", "3");
            TestSupport.click(activity.findViewById(R.id.ok));
            // The latest dialog right after the click is the progress dialog shown during the
            // upload.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            TestSupport.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(progress.isShowing());
        } finally {
            // Restores the session even if an assertion fails, since other tests read the same
            // store.
            tokens.add(session);
        }
    }

    /** J73 rule: an answer with no candidate at all shows 未识别病害 with 重新拍摄 and 选择种类. */
    @Test
    public void noCandidateShowsUnrecognised() throws Exception {
        PreviewActivity activity = preview("101", "3");
        // The fragment receives only the preview's extras and no candidates, which covers an
        // answer with nothing in it.
        RecognitionFragment result = new RecognitionFragment();
        result.setArguments(activity.getIntent().getExtras());
        // commitNow attaches the fragment synchronously, so its views can be read on the next line
        // without waiting.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_view, result, "result").commitNow();
        assertEquals("未识别病害", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("重新拍摄", ((TextView) activity.findViewById(R.id.chakanbinghai)).getText().toString());
        assertEquals("选择种类", ((TextView) activity.findViewById(R.id.zhongzhiguanli)).getText().toString());
    }

    /** Opens the preview of a fresh photo as the camera does. */
    private static PreviewActivity preview(String crop, String type) throws Exception {
        TestSupport.server();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The 64 by 48 picture keeps the file small; these tests only need a valid file to
            // upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Intent intent = new Intent().putExtra("image", photo.getPath()).putExtra("zhiwu_id", crop).putExtra("type_id", type);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** Opens the preview of a fresh photo, taps OK and waits for the result. */
    private static PreviewActivity diagnose(String crop, String type) throws Exception {
        PreviewActivity activity = preview(crop, type);
        TestSupport.click(activity.findViewById(R.id.ok));
        // Both conditions are needed because the fragment can be added before its ViewPager has
        // been inflated.
        TestSupport.await(() -> activity.getSupportFragmentManager().findFragmentByTag("result") != null
                && activity.findViewById(R.id.viewPager) != null);
        return activity;
    }

    private String addPest(String crop, String name) throws Exception {
        JSONObject pest = new JSONObject(true);
        // Each id is the store's size plus 9000, as a string; for example, 40 rows give "9040",
        // and the next call gives "9041" because the size has grown.
        pest.put("id", TestSupport.server().store().getJSONArray("pests").size() + 9000 + "");
        pest.put("crop_id", crop);
        pest.put("type_id", "1");
        pest.put("name", name);
        pest.put("img", new JSONArray().fluentAdd("http://api.example/static/pest-j73.png"));
        TestSupport.server().store().getJSONArray("pests").add(pest);
        mAddedPests.add(pest);
        return pest.getString("id");
    }

    private static JSONObject last(JSONArray rows) {
        // Throws when rows is empty, because size() - 1 is then -1.
        return rows.getJSONObject(rows.size() - 1);
    }
}
