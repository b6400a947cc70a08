/*
 * Drives CameraActivity under Robolectric through both ways of producing a photo and checks that
 * each one hands off to PreviewActivity. One test opens a fresh activity for each path through
 * open(), which supplies the zhiwu_id and type_id extras that the preview intent must carry
 * forward. The capture path waits for the activity to finish before it reads the started intent.
 * The gallery path answers the pick request with a synthetic file and then checks that the
 * forwarded image was rescaled.
 */
package com.branezo.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.branezo.R;
import com.branezo.TestSupport;
import com.camerakit.CameraKit;
import com.camerakit.CameraKitView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** J72: the guide dismisses, flash and camera switch, a capture and a gallery pick (scaled to 800) each open the preview. */
    @Test
    public void captureAndGalleryOpenThePreview() throws Exception {
        // The guide, flash and switch clicks are checked first, so the capture below runs with
        // flash on and the front camera.
        CameraActivity activity = open();
        CameraKitView camera = activity.findViewById(R.id.camera);
        TestSupport.click(activity.findViewById(R.id.guide));
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.guide).getVisibility());
        TestSupport.click(activity.findViewById(R.id.flash));
        assertEquals(CameraKit.FLASH_ON, camera.getFlash());
        TestSupport.click(activity.findViewById(R.id.switch_cam));
        assertEquals(CameraKit.FACING_FRONT, camera.getFacing());

        TestSupport.click(activity.findViewById(R.id.capture));
        // Capture completes asynchronously, and finishing is the sign that the preview was
        // started; reading the started intent earlier could find nothing.
        TestSupport.await(activity::isFinishing);
        Intent preview = TestSupport.started(activity, PreviewActivity.class);
        // A non-empty file at the "image" path shows that the picture was written to disk, not
        // just that a path was passed.
        assertTrue(new File(preview.getStringExtra("image")).length() > 0);
        assertEquals("101", preview.getStringExtra("zhiwu_id"));
        assertEquals("1", preview.getStringExtra("type_id"));

        // A second activity is needed because the first one finished after the capture.
        activity = open();
        TestSupport.click(activity.findViewById(R.id.gallery));
        // The gallery button does not open the preview directly; it starts a pick request for a
        // result, which the test answers itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // At 2000 by 1500 the source is larger than the target, so the resize is observable;
            // only the width of 800 is asserted.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.await(activity::isFinishing);
        preview = TestSupport.started(activity, PreviewActivity.class);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the saved file's dimensions without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(preview.getStringExtra("image"), options);
        assertEquals(800, options.outWidth);
        assertEquals("101", preview.getStringExtra("zhiwu_id"));
    }

    private static CameraActivity open() {
        Intent intent = new Intent().putExtra("zhiwu_id", "101").putExtra("type_id", "1");
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }
}
