/*
 * Shows the photo path received from CameraActivity as a circular image and, on confirm, sends it
 * with the crop id, type id and the location held in NearbyFragment's static fields to the
 * recognition call. A successful reply fills a new RecognitionFragment, which slides up over
 * content_view; back and cancel restart at FenleiActivity.
 */
package com.branezo.ui.camera;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ShibieHttpDao;
import com.branezo.ui.nearby.NearbyFragment;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PreviewActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTitle;

    /**
     * Image file path from the "image" extra; shown here, uploaded on confirm and handed to the
     * result fragment.
     */
    private String mPhoto;
    private RecognitionFragment mRecognitionFragment;
    @ViewInject(R.id.image)
    ImageView mImage;

    private String mZhiwuId;
    private String mTypeId;

    @Event({R.id.back, R.id.cancel, R.id.ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.cancel:
                startActivity(new Intent(PreviewActivity.this, FenleiActivity.class));
                finish();
                break;
            case R.id.ok:
                mProgressDialog.show();
                // Longitude and latitude are turned into strings by concatenating them with an
                // empty string.
                ShibieHttpDao.getInstance().shibie(mPhoto, mZhiwuId, mTypeId,""+NearbyFragment.sCurrentLon,""+NearbyFragment.sCurrentLat,NearbyFragment.sCurrentAddress,  new HttpCallback<ShibieBean>() {
                    @Override
                    public void onSuccess(ShibieBean bean) {
                        // Dismissed before any check, so the dialog also closes for a null reply
                        // or an error code.
                        mProgressDialog.dismiss();
                        if(bean==null){return;}
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            return;
                        }
                        mRecognitionFragment = new RecognitionFragment();
                        // Candidates are copied into the fragment's public list before it is
                        // attached, since its view setup reads mDataList.
                        mRecognitionFragment.mDataList.addAll(bean.getData());
                        // The fragment reads the photo and both ids from these arguments to show
                        // the photo and to restart capture with the same crop and type.
                        Bundle bundle = new Bundle();
                        bundle.putString("image", mPhoto);
                        bundle.putString("zhiwu_id", mZhiwuId);
                        bundle.putString("type_id", mTypeId);
                        mRecognitionFragment.setArguments(bundle);

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Added rather than replaced, under the tag "result", so the preview stays
                        // beneath the sliding result panel.
                        transaction.setCustomAnimations(R.anim.fragment_bottom_slide_in, R.anim.fragment_bottom_slide_out)
                                .add(R.id.content_view, mRecognitionFragment, "result");
                        transaction.commit();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        x.view().inject(this);
        mTitle.setText("病虫害识别");

        mPhoto = getIntent().getStringExtra("image");
        // 280 dp square, circular and centre-cropped, with the same grey colour while loading and
        // on failure.
        ImageOptions options = new ImageOptions.Builder()
                    .setCircular(true)
                    .setSize(DensityUtil.dip2px(280), DensityUtil.dip2px(280))
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawable(new ColorDrawable(Color.parseColor("#c6c5c5")))
                    .setFailureDrawable(new ColorDrawable(Color.parseColor("#c6c5c5")))
                    .build();
        x.image().bind(mImage,mPhoto, options);

        mZhiwuId = getIntent().getStringExtra("zhiwu_id");
        mTypeId = getIntent().getStringExtra("type_id");
    }
}
