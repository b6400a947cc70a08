/*
 * Shows a dialog with a free-text field limited to 400 characters, a live character count and a
 * submit button that passes the text to an OnContent callback. The constructor inflates the
 * layout, wires the submit handler and a TextWatcher, and builds the MaterialDialog once; show()
 * reuses it. The watcher records the latest text in mLatestText and trims it when it goes past the
 * limit. Dismissal reaches the optional DismissListener with the dialog from dismiss() and with
 * null from the dialog's own listener.
 */
package com.branezo.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.branezo.R;

public class InputPopupWindow {

    public MaterialDialog mDialog;
    /**
     * Set in onTextChanged and read in afterTextChanged, which TextWatcher calls afterwards for
     * the same edit.
     */
    private CharSequence mLatestText;
    private View mContentView;
    private MaterialDialog.Builder mMaterialDialogBuilder;

    public EditText mEditText;
    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public InputPopupWindow(final Activity activity, final OnContent contentListener) {
        mContentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_input, null);

        final TextView countView = (TextView) mContentView.findViewById(R.id.count);
        mEditText = (EditText) mContentView.findViewById(R.id.editText);
        TextView submit = (TextView) mContentView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) {
                    // Submitting does not close the dialog, so the caller decides when to call
                    // dismiss().
                    contentListener.onContent(mEditText.getText().toString());
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mLatestText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against the fixed limit, for example
                // "37/400".
                countView.setText(String.valueOf(s.length()) + "/400");
                int selectionStart = mEditText.getSelectionStart();
                int selectionEnd = mEditText.getSelectionEnd();
                // For example, with 400 characters and the cursor at the end, typing one more
                // gives length 401 and cursor 401, so delete(400, 401) removes the character just
                // typed.
                if (mLatestText.length() > 400) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mEditText.setText(s);
                    // setText moves the cursor, so it is put back where the removed character was.
                    mEditText.setSelection(Math.min(selectionStart - 1, mEditText.length()));
                }
            }
        });

        mMaterialDialogBuilder = new MaterialDialog.Builder(activity);
        mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null){
                    mDismissListener.onDismiss(null);
                }
            }
        });
        mMaterialDialogBuilder.customView(mContentView, false);
        mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);
        mDialog = mMaterialDialogBuilder.build();
    }

    public void setIndicate(String indicate){
        // The view is looked up on each call, so the inflated layout must contain a view with the
        // id indicate.
        TextView indicateView = (TextView)mContentView.findViewById(R.id.indicate);
        indicateView.setText(indicate);
    }

    public interface OnContent {
        void onContent(String content);
    }

    public void show() {
        if (mDialog == null) {
            mDialog = mMaterialDialogBuilder.build();
        }
        mDialog.show();
    }

    /**
     * Relies on mDialog, which the constructor always sets.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
        if (mDismissListener != null) {
            mDismissListener.onDismiss(mDialog);
        }
    }

    public interface DismissListener{
        void onDismiss(MaterialDialog dialog);
    }
}
