/*
 * Shows a full-screen guide dialog until the user taps its guide2 view, which saves a true
 * "showed" flag in the "show_guide" preferences; show() checks that flag first. Back presses and
 * outside touches cannot cancel the dialog, so it closes only through guide2 or dismiss().
 */
package com.branezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branezo.R;
import com.branezo.utils.SPUtils;

public class GuidePopupWindow {
    Activity mActivity;
    private Dialog mDialog;

    public void setDismissListener(DismissListener mDismissListener) {
        this.mDismissListener = mDismissListener;
    }

    private DismissListener mDismissListener;

    public GuidePopupWindow(Activity activity) {
        mDialog = new Dialog(activity, R.style.guide_dialog);
        View viewLayout = LayoutInflater.from(activity).inflate(R.layout.popwindow_guide, null);
        mDialog.addContentView(viewLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        View guide2 = viewLayout.findViewById(R.id.guide2);
        guide2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SharedPreferences pre = SPUtils.getPre("show_guide");
                pre.edit().putBoolean("showed", true).apply();
                // This path closes the dialog without calling the DismissListener.
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        SharedPreferences pre = SPUtils.getPre("show_guide");
        // The false default makes the guide appear until the flag has been written.
        if (!pre.getBoolean("showed", false)) {
            mDialog.show();
        }
    }


    public boolean isShowing() {
        return mDialog.isShowing();
    }


    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // The listener fires on every call, whether or not the dialog was showing.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(mDialog);
        }
    }

    public interface DismissListener {
        void onDismiss(Dialog dialog);
    }
}
