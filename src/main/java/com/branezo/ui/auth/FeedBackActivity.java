/*
 * Shows a text input popup as soon as the screen opens and sends the entered text to the server as
 * feedback. The activity only hosts that popup and closes when it is submitted or dismissed.
 */
package com.branezo.ui.auth;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FeedbackHttpDao;
import com.branezo.view.InputPopupWindow;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class FeedBackActivity extends BaseActivity {

    @Event(R.id.back)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back:finish();
            default:;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        x.view().inject(this);

        InputPopupWindow inputPopupWindow = new InputPopupWindow(this, new InputPopupWindow.OnContent() {
            @Override
            public void onContent(String content) {
                // The reply's message is toasted whatever its code.
                FeedbackHttpDao.getInstance().feedback(content, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean result) {
                        if (result == null) return;
                        ToastUtils.showShort(result.getMessage());
                        finish();
                    }
                });
                // The screen closes right after the request is started, without waiting for the
                // reply.
                finish();
            }
        });
        inputPopupWindow.setDismissListener(new InputPopupWindow.DismissListener() {
            @Override
            public void onDismiss(MaterialDialog dialog) {
                // Dismissing the popup without sending also closes the activity.
                finish();
            }
        });
        inputPopupWindow.show();
    }
}
