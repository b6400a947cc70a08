/*
 * Shows a two-item picker dialog whose first item calls takePhotoClick and second calls
 * pickPhotoClick, and asks for camera permission as soon as it is constructed. The dialog cannot
 * be closed by back press or outside touch; the negative button routes through dismiss(), which
 * also notifies the optional DismissListener. The builder is kept so setTitles and show() can
 * rebuild the dialog from it.
 */
package com.branezo.view;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

public class SelectPopupWindow {
    private MaterialDialog mDialog;
    private MaterialDialog.Builder mMaterialDialogBuilder;
    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Both click listeners are called without a null check, so each must be non-null if its item
     * can be chosen.
     */
    public SelectPopupWindow(final Activity activity, final View.OnClickListener takePhotoClick, final View.OnClickListener pickPhotoClick) {
        mMaterialDialogBuilder = new MaterialDialog.Builder(activity)
                .items("拍照", "相册")
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dismiss();
                    }
                })
                .cancelable(false).canceledOnTouchOutside(false)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The choice goes by position only. After setTitles the first title still
                        // takes a photo and the second picks one, while any further item does
                        // nothing.
                        if (position == 0) {
                            takePhotoClick.onClick(itemView);
                        } else if (position == 1) {
                            pickPhotoClick.onClick(itemView);
                        }
                    }
                });
        mDialog = mMaterialDialogBuilder.build();
        requestCemera(activity);

    }

    public void setTitles(String[] titles) {
        // The dialog was built in the constructor, so it is built again with the new items.
        mDialog = mMaterialDialogBuilder.items(titles).build();
    }

    public void show() {
        if (mDialog == null) {
            mDialog = mMaterialDialogBuilder.build();
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        // The negative button also calls this, so the listener hears about that close with the
        // dialog as its argument.
        mDialog.dismiss();
        if (mDismissListener != null) {
            mDismissListener.onDismiss(mDialog);
        }
    }

    public interface DismissListener {
        void onDismiss(MaterialDialog dialog);
    }

    /**
     * The request starts from the constructor. A grant does nothing, and a denial shows a long
     * toast.
     */
    private void requestCemera(final Activity activity) {
        PermissionsUtil.requestPermission(activity, new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {

                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        Toast.makeText(activity, "用户拒绝了访问摄像头", Toast.LENGTH_LONG).show();
                    }
                },
                Manifest.permission.CAMERA);
    }
}
