/*
 * Lets the user publish an order with a name, a category, a photo, a mu count, a period and
 * details. onCreate fetches the categories into the spinner. Tapping the image opens a popup to
 * take or pick a photo; onActivityResult scales it, shows it and uploads it, and the upload's
 * returned address is kept in mPicUrl. Saving needs every field filled, including that address, so
 * a photo must finish uploading first. Only then is addOrder sent, and the screen closes on code
 * 200.
 */
package com.branezo.ui.me.dingdanfabu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.me.shiming.ShimingHttpDao;
import com.branezo.utils.TakePhotoUtils;
import com.branezo.view.SelectPopupWindow;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DingdanfabuActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.image)
    ImageView mImage;

    @ViewInject(R.id.name)
    EditText mName;

    @ViewInject(R.id.category)
    AppCompatSpinner mSpinner;

    @ViewInject(R.id.mu_num)
    EditText mMuNum;

    @ViewInject(R.id.period)
    EditText mPeriod;

    @ViewInject(R.id.details)
    EditText mDetails;

    /**
     * Created anew on each tap of the image, so the one dismissed in onActivityResult is the popup
     * from the latest tap.
     */
    private SelectPopupWindow mSelectPopupWindow;//定义自定义的弹框对象
    /**
     * First points at the staging file from TakePhotoUtils.getOutputImage(); onActivityResult then
     * replaces it with the scaled copy that is shown and uploaded.
     */
    private Uri mImgUri;
    //上传后的图片地址
    private String mPicUrl;

    @Event({R.id.back, R.id.image, R.id.save})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.image:
                mSelectPopupWindow = new SelectPopupWindow(this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
                break;
            case R.id.save:
                String name = mName.getText().toString();
                String pic = mPicUrl;
                // The server gets the id of the chosen category, not the text shown in the
                // spinner. Before the categories arrive nothing is selected, and type stays empty.
                String type = mSpinner.getSelectedItem() == null ? "" : ((TypeBean.Type) mSpinner.getSelectedItem()).getId();
                String muNum = mMuNum.getText().toString();
                String period = mPeriod.getText().toString();
                String detail = mDetails.getText().toString();

                // Any empty field, including a missing upload or a category list that has not
                // loaded, stops the request and only shows the "输入错误" toast.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pic) || TextUtils.isEmpty(type)
                        || TextUtils.isEmpty(muNum) || TextUtils.isEmpty(period) || TextUtils.isEmpty(detail)) {
                    ToastUtils.showShort("输入错误");
                    return;
                }

                ZhongchouHttpDao.getInstance().addOrder(name, pic, type, muNum, period, detail, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean result) {
                        if (result == null) {
                            return;
                        }
                        ToastUtils.showShort(result.getMessage());

                        // Other codes leave the form as typed, so the user can correct it and save
                        // again after reading the server message.
                        if (result.getCode() == 200) {
                            finish();
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdanfabu);
        x.view().inject(this);
        // Categories load asynchronously, so until this returns the spinner has no adapter and
        // save sees an empty type.
        mTitle.setText("订单发布");

        ZhongchouHttpDao.getInstance().getAddOrderType(new HttpCallback<TypeBean>() {
            @Override
            public void onSuccess(TypeBean result) {
                if (result == null) {
                    return;
                }
                // On a non-200 code the spinner stays empty, which keeps save blocked.
                if (result.getCode() != 200) {
                    ToastUtils.showShort(result.getMessage());
                    return;
                }
                MySpinnerAdapter adapter = new MySpinnerAdapter(result.getList());
                mSpinner.setAdapter(adapter);
                // Selecting the first entry gives save a category id without the user having to
                // open the spinner.
                mSpinner.setSelection(0);
            }
        });
    }

    //为弹出窗口实现监听类
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {

        public void onClick(View v) {
            try {
                File stagingFile = TakePhotoUtils.getOutputImage();
                // The camera writes its photo to this URI through EXTRA_OUTPUT, and the result
                // handler reads the file back from mImgUri.
                mImgUri = Uri.fromFile(stagingFile);
                if (mImgUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    // Request code 7 is matched in onActivityResult to handle the camera result.
                    startActivityForResult(intent, 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //从相册选取图片
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                File stagingFile = TakePhotoUtils.getOutputImage();
                // For the gallery this staging URI is only a placeholder; onActivityResult
                // overwrites mImgUri with the URI the picker returns.
                mImgUri = Uri.fromFile(stagingFile);
                if (mImgUri != null) {
                    // Request code 9 is matched in onActivityResult to handle the gallery result.
                    TakePhotoUtils.pickFromGallary(DingdanfabuActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        //相机，相册不执行任何操作
        if (resultCode != RESULT_OK) {
            mSelectPopupWindow.dismiss();
            return;
        }

        switch (requestCode) {
            case 7:  //照相
                // Turns the camera URI into a file path, scales it with argument 800 and keeps the
                // scaled file's path as the new URI. The view shows that file and also holds the
                // URI as its tag.
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath());
                mImage.setImageURI(mImgUri);
                mImage.setTag(mImgUri);
                break;
            case 9: // 从相册选取
                if (data != null) {
                    mImgUri = data.getData();
                    mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath());
                    mImage.setImageURI(mImgUri);
                    mImage.setTag(mImgUri);
                } else {
                    // Without returned data nothing is shown or uploaded.
                    return;
                }
                break;
        }

        // Any other OK result skips the switch and uploads whatever mImgUri currently holds.
        ShimingHttpDao.getInstance().uploadIdObversePic(mImgUri, new HttpCallback<CommonBean>() {
            @Override
            public void onSuccess(CommonBean result) {
                if (result == null) {
                    return;
                }

                ToastUtils.showShort(result.getMessage());
                if (result.getCode() != 200) {
                    return;
                }

                // Only a successful upload replaces the address, so a failed retry keeps the
                // previous photo's address for save.
                mPicUrl = result.getData();
            }
        });
    }

    /**
     * ArrayAdapter shows each entry's toString() in the spinner rows, while save reads getId()
     * from the selected entry.
     */
    private class MySpinnerAdapter extends ArrayAdapter<TypeBean.Type> {

        public MySpinnerAdapter(List<TypeBean.Type> data) {
            super(DingdanfabuActivity.this, android.R.layout.simple_spinner_item, data);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
    }
}
