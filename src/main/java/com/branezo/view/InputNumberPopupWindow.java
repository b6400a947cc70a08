/*
 * Shows a dialog with a numeric text field and a submit button, and hands the typed value to an
 * OnContent callback as a float. The constructor inflates the layout, wires the submit handler and
 * builds a MaterialDialog once, and show() reuses that dialog. Dismissal reaches the optional
 * DismissListener two ways: dismiss() passes the dialog, while the builder's dismiss listener
 * passes null.
 */
package com.branezo.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;

public class InputNumberPopupWindow {

    private MaterialDialog mDialog;
    private MaterialDialog.Builder mMaterialDialogBuilder;

    public TextView mTitle;

    public EditText mEditText;
    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public InputNumberPopupWindow(final Activity activity, final OnContent contentListener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_input_number, null);
        mTitle = (TextView) contentView.findViewById(R.id.title);
        mEditText = (EditText) contentView.findViewById(R.id.editText);
        // The submit handler compares the whole input type with this exact value. If a caller
        // changes the input type on the public mEditText, parsing switches to Integer.parseInt.
        mEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        TextView submit = (TextView) contentView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentListener != null) {
                    try {
                        // For example, "12.5" gives 12.5f. An empty field makes parseFloat throw
                        // NumberFormatException, which the catch below handles. In the integer
                        // branch the int is widened to float for onNumber.
                        if (mEditText.getInputType()== InputType.TYPE_NUMBER_FLAG_DECIMAL){
                            contentListener.onNumber(Float.parseFloat(mEditText.getText().toString()));
                        }else {
                            contentListener.onNumber(Integer.parseInt(mEditText.getText().toString()));
                        }
                    } catch (Exception e) {
                        // The toast uses the same input-type check as the parse, so its message
                        // matches the format that failed.
                        if (mEditText.getInputType() == InputType.TYPE_NUMBER_FLAG_DECIMAL) {
                            ToastUtils.showShort("请输入正确的数字");
                        } else {
                            ToastUtils.showShort("请输入整数");
                        }
                    }
                }

                // This runs whether or not parsing succeeded and whether or not a listener was
                // set, so the keyboard hides and the dialog closes even after invalid input.
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dismiss();
            }
        });

        mMaterialDialogBuilder = new MaterialDialog.Builder(activity);
        mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Back press and outside touch are enabled below, so those dismissals reach
                // DismissListener through here with null instead of the dialog.
                if (mDismissListener != null){
                    mDismissListener.onDismiss(null);
                }
            }
        });
        mMaterialDialogBuilder.customView(contentView, false);
        mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);
        mDialog = mMaterialDialogBuilder.build();
    }

    public interface OnContent {
        void onNumber(float number);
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
        mDialog.dismiss();
        if (mDismissListener != null){
            mDismissListener.onDismiss(mDialog);
        }
    }

    public interface DismissListener{
        void onDismiss(MaterialDialog dialog);
    }
}
