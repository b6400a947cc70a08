/*
 * Captures a photo through the CameraKit preview or takes one from the gallery, stores it as a
 * file and opens PreviewActivity with that file's path plus the zhiwu_id and type_id extras this
 * activity was started with. Both sources hand the path to mHandler, whose handleMessage calls
 * showPreView, which starts the preview and finishes this activity. The activity lifecycle and
 * permission callbacks are forwarded to the camera view so its preview follows the activity.
 */
package com.branezo.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.camerakit.CameraKit;
import com.camerakit.CameraKitView;
import com.branezo.R;
import com.branezo.common.CommonFragmentActivity;
import com.branezo.utils.TakePhotoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class CameraActivity extends CommonFragmentActivity {
    private CameraKitView mCamera;
    private String mImagePath;
    /**
     * Crop id and type id are read from the launching intent in onCreate and passed unchanged to
     * PreviewActivity.
     */
    private String mZhiwuId;
    private String mTypeId;

    /**
     * Created during field initialisation, so the handler uses the main thread's looper; the
     * capture callback and onActivityResult both put the image path in obj and end in showPreView
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String imagePath = (String) msg.obj;
            showPreView(imagePath);
        }
    };

    @Event({R.id.switch_cam, R.id.flash, R.id.capture, R.id.gallery, R.id.close, R.id.guide})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.switch_cam:
                // Anything other than front facing switches to front; front switches to back.
                if (mCamera.getFacing() == CameraKit.FACING_FRONT) {
                    mCamera.setFacing(CameraKit.FACING_BACK);
                } else {
                    mCamera.setFacing(CameraKit.FACING_FRONT);
                }
                break;
            case R.id.flash: {
                // Only FLASH_OFF turns the flash on; any other mode turns it off, and the tapped
                // ImageView's icon is changed to match.
                if (mCamera.getFlash() == CameraKit.FLASH_OFF) {
                    mCamera.setFlash(CameraKit.FLASH_ON);
                    ((ImageView)v).setImageResource(R.drawable.ic_flash_on);
                } else {
                    mCamera.setFlash(CameraKit.FLASH_OFF);
                    ((ImageView)v).setImageResource(R.drawable.ic_flash_off);
                }
            }
            break;
            case R.id.capture:
                mCamera.captureImage(new CameraKitView.ImageCallback() {
                    @Override
                    public void onImage(CameraKitView cameraView, byte[] photo) {
                        // The captured bytes are written unchanged to a new file from
                        // TakePhotoUtils.getOutputImage; the path is posted only after a
                        // successful write, so an IOException leaves the user on the camera
                        // screen.
                        File file = TakePhotoUtils.getOutputImage();
                        FileOutputStream outputStream;
                        try {
                            outputStream = new FileOutputStream(file.getPath());
                            outputStream.write(photo);
                            outputStream.close();
                            Message message = Message.obtain();
                            message.obj = file.getAbsolutePath();
                            mHandler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.gallery:
                try {
                    // Request code 9 is the one onActivityResult matches to read the picked image.
                    mImagePath = TakePhotoUtils.getOutputImage().getAbsolutePath();
                    if (mImagePath != null) {
                        TakePhotoUtils.pickFromGallary(this, 9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.guide:
                // Tapping the guide overlay hides it; this is the last case, so no break is
                // needed.
                v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        x.view().inject(this);
        mCamera = (CameraKitView) findViewById(R.id.camera);
        mCamera.setPermissions(CameraKitView.PERMISSION_CAMERA | CameraKitView.PERMISSION_STORAGE);
        // The results arrive in onRequestPermissionsResult, which hands them back to the camera
        // view.
        mCamera.requestPermissions(this);
        mZhiwuId = getIntent().getStringExtra("zhiwu_id");
        mTypeId = getIntent().getStringExtra("type_id");
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCamera.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is paused and stopped before the superclass calls, the reverse of onStart and
        // onResume where super runs first.
        mCamera.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mCamera.onStop();
        super.onStop();
    }

    @Override
    public void finish() {
        // Stops the camera as soon as finishing is requested, before the activity's own onStop
        // arrives.
        mCamera.onStop();
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 只处理成功返回的结果
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 9: { //调用相册后返回
                if (data == null) {
                    return;
                }
                // Resolves the returned Uri to a file path; scaleBitmap then writes the file whose
                // absolute path goes through mHandler like a captured photo.
                String path = TakePhotoUtils.getRealFilePath(this, data.getData());
                String image = TakePhotoUtils.scaleBitmap(path, 800).getAbsolutePath();
                Message message = Message.obtain();
                message.obj = image;
                mHandler.sendMessage(message);
            }
            break;
        }
    }

    /**
     * Finishing after startActivity takes the camera screen off the back stack.
     */
    private void showPreView(String image) {
        Intent preIntent = new Intent(CameraActivity.this, PreviewActivity.class);
        preIntent.putExtra("image", image);
        preIntent.putExtra("zhiwu_id", mZhiwuId);
        preIntent.putExtra("type_id", mTypeId);
        startActivity(preIntent);
        finish();
    }
}
