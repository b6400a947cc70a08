// Stand-in for CameraKit's CameraKitView: no camera device here; a capture yields a small dark JPEG, as a camera with nothing in front of it.
package com.camerakit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {
    public static final int PERMISSION_CAMERA = 1;
    public static final int PERMISSION_STORAGE = 4;

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private int mFacing = CameraKit.FACING_BACK;
    private int mFlash = CameraKit.FLASH_OFF;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public int getFacing() {
        return mFacing;
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public int getFlash() {
        return mFlash;
    }

    public void setFlash(int flash) {
        mFlash = flash;
    }

    /**
     * Facing and flash are only stored and never change the output. The callback runs before this
     * method returns, whereas CameraKit reports the picture later, once the camera has taken it.
     */
    public void captureImage(ImageCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x20, 0x20, 0x20));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        callback.onImage(this, out.toByteArray());
    }

    public void setPermissions(int permissions) {
    }

    public void requestPermissions(Activity activity) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
