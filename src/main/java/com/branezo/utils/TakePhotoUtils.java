/*
 * Intent starters answer through the calling Activity's onActivityResult under the given request
 * code, and the crop helpers write into a file Uri fixed before the Intent starts, so that Uri
 * must be kept to read the result. getOutputImage supplies both the crop and the scaling outputs;
 * getRealFilePath turns a Uri into the path that rotateAngle reads EXIF from.
 */
package com.branezo.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.branezo.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photo files, gallery picking, cropping and scaling for the camera and gallery flows.
 */
public class TakePhotoUtils {

    /**
     * A new, not yet existing jpg file in the app's picture folder.
     */
    public static File getOutputImage() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder is the fallback.
        File dir = MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = MyApplication.getAppContext().getFilesDir();
        }
        dir.mkdirs();
        // Only a path is made, no file; names come from the current millisecond, so two calls in
        // the same millisecond get the same name.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static void pickFromGallary(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Crops uri to width x height; returns the Uri of the file the crop is written to.
     */
    public static Uri cropImage(Activity activity, Uri uri, int width, int height, int requestCode) {
        // With return-data off, the cropper writes into this file instead of the result Intent, so
        // the caller must keep the returned Uri.
        Uri out = Uri.fromFile(getOutputImage());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        putCropExtras(intent, out, width, height);
        activity.startActivityForResult(intent, requestCode);
        return out;
    }

    /**
     * Picks an image from the gallery and crops it to width x height into out.
     */
    public static void cropImageAsPick(Activity activity, Uri out, int width, int height, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        putCropExtras(intent, out, width, height);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putCropExtras(Intent intent, Uri out, int width, int height) {
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 fix a square crop frame whatever width and height are passed.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * File path of a file:// or content:// Uri, or of a Uri parsed from a plain path.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme was parsed from a plain path, so its path is the file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Writes the image at path, scaled so its longer side is at most maxSize px, to a new jpg file.
     */
    public static File scaleBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the longer side at the next step still reaches maxSize,
        // which must be above 0 for the loop to end. Example: 3000x2000 with maxSize 1000:
        // 3000/2=1500 gives 2, 3000/4=750 stops, so decoding yields 1500x1000.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File file = getOutputImage();
        if (bitmap == null) {
            // An undecodable path still returns a path, with nothing written to it.
            return file;
        }
        // Finishes the fit the power-of-two sample left: 1000/1500 gives 0.667 and a 1000x667
        // result; images already within maxSize keep scale 1.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try {
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // On a write failure the file is still returned and may be empty or partial.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Turns bitmap upright according to the EXIF orientation of the file behind uri.
     */
    public static Bitmap rotateAngle(Uri uri, Bitmap bitmap) {
        // Stays 0 when reading EXIF fails or the orientation is not one of the three plain
        // rotations, such as a mirrored one, and the bitmap then comes back unchanged.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(getRealFilePath(MyApplication.getAppContext(), uri));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Returns a new bitmap, with width and height swapped for 90 and 270; the input bitmap is
        // not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
