// Stand-in for leefeng's PromptDialog: the action sheet is a plain AlertDialog list; a tap closes it and calls that button's listener.
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

public class PromptDialog {
    private final Activity mActivity;

    public PromptDialog(Activity activity) {
        mActivity = activity;
    }

    public void showAlertSheet(String title, boolean cancelable, final PromptButton... buttons) {
        String[] items = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            items[i] = buttons[i].mText;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setCancelable(cancelable)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (buttons[which].mListener != null) buttons[which].mListener.onClick(buttons[which]);
                    }
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.show();
    }
}
