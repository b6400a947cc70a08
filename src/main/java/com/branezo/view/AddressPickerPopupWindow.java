/*
 * Wraps an address picker view in a cancelable MaterialDialog and passes dismissal on to an
 * optional listener. Each constructor inflates a layout, hooks up the picker's confirm listener
 * and builds the dialog at once from a builder it keeps. A listener set after construction still
 * works, because the dialog callback reads the field only when it fires.
 */
package com.branezo.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branezo.R;

import java.util.List;

public class AddressPickerPopupWindow {


    private MaterialDialog mDialog;

    private MaterialDialog.Builder mMaterialDialogBuilder;

    /**
     * Gets null when the dialog closes through the builder callback (back press or outside tap),
     * but gets the dialog itself from dismiss().
     */
    private DismissListener mDismissListener;

    public interface DismissListener {
        void onDismiss(MaterialDialog dialog);
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public AddressPickerPopupWindow(Activity mContext, AddressPickerView2.OnAddressPickerSureListener mOnAddressPickerSureListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.addresspicker_popwindow, null);

        AddressPickerView2 pickerView = (AddressPickerView2) view.findViewById(R.id.picker);
        pickerView.setOnAddressPickerSure(mOnAddressPickerSureListener);
        mMaterialDialogBuilder = new MaterialDialog.Builder(mContext);
        mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    // Passes null rather than casting the DialogInterface, so callers can't reach
                    // the dialog on this path.
                    mDismissListener.onDismiss(null);
                }
            }
        });
        // The false argument places the picker directly in the dialog without wrapping it in a
        // scroll view.
        mMaterialDialogBuilder.customView(view, false);
        mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);

        mDialog = mMaterialDialogBuilder.build();
    }

    public AddressPickerPopupWindow(Activity mContext, List<String> addressList, AddressPickerViewByName.OnAddressPickerSureListener mOnAddressPickerSureListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.addresspickerbyname_popwindow, null);

        AddressPickerViewByName pickerView = (AddressPickerViewByName) view.findViewById(R.id.picker);
        // Fills the picker from the given names before its confirm listener is attached.
        pickerView.initData(addressList);
        pickerView.setOnAddressPickerSure(mOnAddressPickerSureListener);
        mMaterialDialogBuilder = new MaterialDialog.Builder(mContext);
        mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(null);
                }
            }
        });
        mMaterialDialogBuilder.customView(view, false);
        mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);

        mDialog = mMaterialDialogBuilder.build();
    }

    public void show() {
        // The constructors always build the dialog, so this rebuild only runs if the field is
        // later cleared.
        if (mDialog == null){
            mDialog = mMaterialDialogBuilder.build();
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
        // Dialog.dismiss also triggers the builder's dismiss callback, so the listener may be
        // notified a second time with null.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(mDialog);
        }
    }

}
