/*
 * Settings screen with links to address management, feedback and the profile page, plus logout and
 * a push switch. Address and profile need a stored account and otherwise open LoginActivity
 * instead. Logout clears the account with setAccount(null) and closes this screen.
 */
package com.branezo.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.branezo.R;
import com.branezo.common.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.push)
    SwitchCompat mSwitchCompat;

    @Event({R.id.back, R.id.address, R.id.feedback, R.id.logout, R.id.personal})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address:
                // No result is awaited from LoginActivity, so the address page does not open on
                // its own after signing in.
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                    return;
                }
                startActivity(new Intent(this, AddressManagerActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.logout:
                // Logging out only clears the stored account and closes this screen.
                AccountUtils.setAccount(null);
                finish();
                break;
            case R.id.personal:
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                    return;
                }
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        x.view().inject(this);
        ((TextView) findViewById(R.id.title)).setText("基本设置");

        // The switch starts checked when JPush is not stopped. The listener is attached after
        // setChecked, so this starting value does not call stopPush or resumePush.
        mSwitchCompat.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
        // Unchecked stops JPush for the app and checked resumes it.
        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    JPushInterface.resumePush(getApplicationContext());
                }
            }
        });
    }
}
