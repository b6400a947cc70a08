/*
 * Shows one record's details taken from Intent string extras. id, time, bname and address go into
 * text views, and the image extra is loaded through xUtils with the shared
 * MyApplication.sImageOptions. The view fields are filled by xUtils injection, so
 * x.view().inject(this) must run after setContentView and before any field is touched.
 */
package com.branezo.ui.me.shibieguanli;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShibieDetailsActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.id)
    TextView mId;

    @ViewInject(R.id.time)
    TextView mTime;

    @ViewInject(R.id.bname)
    TextView mBname;

    @ViewInject(R.id.address)
    TextView mAddress;

    @ViewInject(R.id.image)
    ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shibie_details);
        x.view().inject(this);

        mTitle.setText("识别详情");

        mId.setText(getIntent().getStringExtra("id"));
        mTime.setText(getIntent().getStringExtra("time"));
        mBname.setText(getIntent().getStringExtra("bname"));
        mAddress.setText(getIntent().getStringExtra("address"));
        x.image().bind(mImage, getIntent().getStringExtra("image"), MyApplication.sImageOptions);
    }

    /**
     * xUtils routes clicks on the back view here. The switch closes the screen only for that id.
     */
    @Event(R.id.back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
