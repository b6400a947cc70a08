/*
 * Runs a real-name verification screen with one form for individuals and one for organizations,
 * switched by two tabs. On creation it wires the picture tiles and submit buttons, then asks the
 * server for any saved certification, fills the matching form and locks fields according to its
 * status. Tapping a picture tile records that tile in mTargetImageView and opens a popup whose
 * camera or gallery choice launches another activity. onActivityResult scales the returned image,
 * shows it on the tile and uploads it, storing the returned string in a field the submit checks
 * require. uploadstatus, mImgUri and mTargetImageView are shared across these callbacks, so a tile
 * must be tapped before a picker result can be handled.
 */
package com.branezo.ui.me.shiming;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.utils.TakePhotoUtils;
import com.branezo.view.SelectPopupWindow;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShimingActivity extends BaseActivity {
    /**
     * These views are filled by x.view().inject in onCreate and are null before it runs; each form
     * layout holds its own child views with the same ids, so lookups always go through the right
     * layout.
     */
    @ViewInject(R.id.organization_layout)
    ViewGroup mOrganizationLayout;
    @ViewInject(R.id.individual_layout)
    ViewGroup mIndividualLayout;
    @ViewInject(R.id.title)
    TextView mTitle;

    /**
     * A new popup is built on every tile tap and kept here so that onActivityResult can dismiss it
     * when the picker is cancelled.
     */
    private SelectPopupWindow mSelectPopupWindow;
    /**
     * Each picker listener sets this to a fresh output file. The camera writes its photo there,
     * gallery results replace it with the picked Uri, and after scaling it holds the scaled file's
     * path, which is what gets uploaded.
     */
    private Uri mImgUri;

    /**
     * Strings returned by the three upload calls when the server answers with code 200. Submit
     * refuses while the needed ones are empty, and they are sent unchanged in the certification
     * requests.
     */
    private String mIdObversePic, mIdReversePic, mBusinessLicencePic;

    /**
     * The tile whose tap opened the popup. onActivityResult shows the new image on it and switches
     * on its id to pick the upload call.
     */
    ImageView mTargetImageView;

    /**
     * Handles the two tabs and the back button, and is also called directly from onCreate and
     * after loading the certification to change which form is visible.
     */
    @Event({R.id.tab_individual, R.id.tab_organization, R.id.back})
    private void onClick(View view) {
        // Both tabs are cleared first so the clicked tab ends up as the only selected one.
        findViewById(R.id.tab_individual).setSelected(false);
        findViewById(R.id.tab_organization).setSelected(false);
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.tab_individual://个人
                mIndividualLayout.setVisibility(View.VISIBLE);
                mOrganizationLayout.setVisibility(View.GONE);
                // The form's checkbox is forced on every time its tab is shown.
                mIndividualLayout.findViewById(R.id.checkbox).setSelected(true);
                break;
            case R.id.tab_organization://企业
                mIndividualLayout.setVisibility(View.GONE);
                mOrganizationLayout.setVisibility(View.VISIBLE);
                mOrganizationLayout.findViewById(R.id.checkbox).setSelected(true);
                break;
            // Back closes the screen without sending anything or touching either form.
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * This single flag covers all three pictures. Each upload sets it to 0, and it returns to 1
     * when the upload finishes, whether it succeeded or failed. Both submit buttons refuse to send
     * while it is 0.
     */
    private int uploadstatus = 1;//上传状态，0=正在上传，1=上传完成
    /**
     * Camera choice, request code 7. The file location is passed as EXTRA_OUTPUT, so the result
     * handler reads the photo from mImgUri instead of from the result intent.
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转到调用系统相机
            try {
                File outputImage = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(outputImage);
                if (mImgUri != null) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    startActivityForResult(intent, 7);

                }
            } catch (Exception e) {
                // Any failure while creating the file or starting the camera is only printed, so
                // no activity is started.
                e.printStackTrace();
            }
        }
    };


    /**
     * Gallery choice, request code 9. The result handler replaces mImgUri with the Uri that the
     * gallery returns.
     */
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转到相册
            try {
                File outputImage = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(outputImage);
                if (mImgUri != null) {
                    TakePhotoUtils.pickFromGallary(ShimingActivity.this, 9);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Display options for pictures loaded from server values in setupIndividual and
     * setupOrganization, cropped and centred inside the tile.
     */
    ImageOptions mImageOptions = new ImageOptions.Builder().setSize(-1, -1).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_INSIDE).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shiming);

        // Fills the @ViewInject fields and binds the @Event handler. Every use of mTitle and the
        // two layouts below depends on this running first.
        x.view().inject(this);

        mTitle.setText("实名认证");

        // Both checkboxes start selected, then the individual tab is chosen, so the individual
        // form shows by default until the server data says otherwise.
        mIndividualLayout.findViewById(R.id.checkbox).setSelected(true);
        mOrganizationLayout.findViewById(R.id.checkbox).setSelected(true);
        onClick(findViewById(R.id.tab_individual));

        //上传照片
        final ImageView face = (ImageView) mIndividualLayout.findViewById(R.id.face_id_image);
        // face and back are final so the submit and load callbacks below can detach their
        // listeners once the form is locked.
        final ImageView back = (ImageView) mIndividualLayout.findViewById(R.id.back_id_image);
        face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTargetImageView = face;
                // Each tile builds its own popup with the shared camera and gallery listeners.
                // Only mTargetImageView tells the later result which picture it belongs to.
                mSelectPopupWindow = new SelectPopupWindow(ShimingActivity.this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTargetImageView = back;
                mSelectPopupWindow = new SelectPopupWindow(ShimingActivity.this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
            }
        });

        //submit
        mIndividualLayout.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: name, ID number,
                // address, upload in progress, front picture, back picture. For example, with all
                // text filled and uploadstatus 0, only the wait toast appears, even if both
                // pictures were uploaded earlier.
                EditText name = (EditText) mIndividualLayout.findViewById(R.id.name);
                EditText id_num = (EditText) mIndividualLayout.findViewById(R.id.id_num);
                EditText address = (EditText) mIndividualLayout.findViewById(R.id.address);
                if (TextUtils.isEmpty(name.getText())) {
                    ToastUtils.showShort("请输入姓名");
                } else if (TextUtils.isEmpty(id_num.getText())) {
                    ToastUtils.showShort("请输入身份证号");
                } else if (TextUtils.isEmpty(address.getText())) {
                    ToastUtils.showShort("请输入住址");
                } else if (uploadstatus == 0) {
                    ToastUtils.showShort("图片上传未完成请稍等");
                } else if (TextUtils.isEmpty(mIdObversePic)) {
                    ToastUtils.showShort("未上传身份证正面");
                } else if (TextUtils.isEmpty(mIdReversePic)) {
                    ToastUtils.showShort("未上传身份证反面");
                } else {
                    // Sends the three trimmed-free text values exactly as typed, plus the two
                    // upload strings. Only onSuccess is handled here.
                    ShimingHttpDao.getInstance().editCertificationIndividual(name.getText().toString(), id_num.getText().toString(), address.getText().toString(), mIdObversePic, mIdReversePic, new HttpCallback<CommonBean>() {
                        @Override
                        public void onSuccess(CommonBean jsonBean) {
                            // A null body ends the callback with nothing shown and the form left
                            // as it was.
                            if (jsonBean == null) {
                                return;
                            }
                            ToastUtils.showShort(jsonBean.getMessage());
                            // Any code other than 200 leaves the form editable after the message
                            // toast, so the user can correct it and submit again.
                            if (jsonBean.getCode() != 200) {
                            } else {
                                // On acceptance the form is frozen: the button stops taking clicks
                                // and shows the pending label, both photo tiles lose their
                                // listeners, and the text fields are disabled.
                                mIndividualLayout.findViewById(R.id.submit).setClickable(false);
                                ((TextView) mIndividualLayout.findViewById(R.id.submit)).setText("待审核");
                                face.setOnClickListener(null);
                                back.setOnClickListener(null);

                                mIndividualLayout.findViewById(R.id.name).setEnabled(false);
                                mIndividualLayout.findViewById(R.id.id_num).setEnabled(false);
                                mIndividualLayout.findViewById(R.id.address).setEnabled(false);
                            }
                        }
                    });
                }
            }
        });


        //上传照片
        final ImageView business_licence_pic = (ImageView) mOrganizationLayout.findViewById(R.id.business_licence_pic);
        // The single licence tile sets itself as the target exactly as the two ID tiles do.
        business_licence_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTargetImageView = business_licence_pic;
                mSelectPopupWindow = new SelectPopupWindow(ShimingActivity.this, takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
            }
        });
        //submit
        mOrganizationLayout.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organization checks run in this order: name, registration code, address,
                // legal person, ID number, upload in progress, licence picture. The first empty
                // one shows its toast and nothing is sent.
                EditText name = (EditText) mOrganizationLayout.findViewById(R.id.name);
                EditText registration_code = (EditText) mOrganizationLayout.findViewById(R.id.registration_code);
                EditText address = (EditText) mOrganizationLayout.findViewById(R.id.address);
                EditText faren = (EditText) mOrganizationLayout.findViewById(R.id.faren);
                EditText id_num = (EditText) mOrganizationLayout.findViewById(R.id.id_num);
                if (TextUtils.isEmpty(name.getText())) {
                    ToastUtils.showShort("请输入企业名称");
                } else if (TextUtils.isEmpty(registration_code.getText())) {
                    ToastUtils.showShort("请输入注册代码");
                } else if (TextUtils.isEmpty(address.getText())) {
                    ToastUtils.showShort("注册地址");
                } else if (TextUtils.isEmpty(faren.getText())) {
                    ToastUtils.showShort("请输入法人");
                } else if (TextUtils.isEmpty(id_num.getText())) {
                    ToastUtils.showShort("请输入身份证号");
                } else if (uploadstatus == 0) {
                    ToastUtils.showShort("图片上传未完成请稍等");
                } else if (TextUtils.isEmpty(mBusinessLicencePic)) {
                    ToastUtils.showShort("未上传图片");
                } else {
                    // Arguments go in the order name, registration code, address, ID number,
                    // legal-person field, licence string.
                    ShimingHttpDao.getInstance().editCertificationOrganization(name.getText().toString(), registration_code.getText().toString(), address.getText().toString(), id_num.getText().toString(), faren.getText().toString(), mBusinessLicencePic, new HttpCallback<CommonBean>() {
                        @Override
                        public void onSuccess(CommonBean jsonBean) {
                            if (jsonBean == null) {
                                return;
                            }
                            ToastUtils.showShort(jsonBean.getMessage());
                            // On a non-200 code only the server message is shown. On 200 the
                            // organization form is frozen in the same way as the individual one.
                            if (jsonBean.getCode() != 200) {
                            } else {
                                mOrganizationLayout.findViewById(R.id.submit).setClickable(false);
                                ((TextView) mOrganizationLayout.findViewById(R.id.submit)).setText("待审核");
                                business_licence_pic.setOnClickListener(null);

                                mOrganizationLayout.findViewById(R.id.name).setEnabled(false);
                                mOrganizationLayout.findViewById(R.id.registration_code).setEnabled(false);
                                mOrganizationLayout.findViewById(R.id.address).setEnabled(false);
                                mOrganizationLayout.findViewById(R.id.faren).setEnabled(false);
                                mOrganizationLayout.findViewById(R.id.id_num).setEnabled(false);
                            }
                        }
                    });
                }
            }
        });


        //获取实名认证表数据
        ShimingHttpDao.getInstance().getCertification(new HttpCallback<ShimingBean>() {
            @Override
            public void onSuccess(ShimingBean jsonBean) {
                if (jsonBean == null) {
                    return;
                }

                // A failed response shows its message and leaves both forms editable in their
                // default state.
                if (jsonBean.getCode() != 200) {
                    ToastUtils.showShort(jsonBean.getMessage());
                    return;
                }

                //解析数据
                if (jsonBean.getData().getCertification() != null && !TextUtils.isEmpty(jsonBean.getData().getCertification().getName())) {
                    // A group_id of "1" fills and shows the individual form. Any other value fills
                    // and shows the organization form and also stops the individual tab from
                    // taking clicks.
                    if (jsonBean.getData().getCertification().getGroup_id().equals("1")) {//个人
                        setupIndividual(jsonBean.getData().getCertification());
                        onClick(findViewById(R.id.tab_individual));
                    } else {//企业
                        setupOrganization(jsonBean.getData().getCertification());
                        onClick(findViewById(R.id.tab_organization));
                        findViewById(R.id.tab_individual).setClickable(false);
                    }

                    // Status "1" locks both forms and labels both buttons with the status name.
                    // Status "2" makes both buttons clickable again. Any other status locks the
                    // individual form when the group is "1", and locks both forms otherwise.
                    if (jsonBean.getData().getCertification().getIs_status().equals("1")) {//禁止编辑

                        mIndividualLayout.findViewById(R.id.submit).setClickable(false);
                        mOrganizationLayout.findViewById(R.id.submit).setClickable(false);
                        ((TextView) mIndividualLayout.findViewById(R.id.submit)).setText(jsonBean.getData().getCertification().getIs_status_name());
                        ((TextView) mOrganizationLayout.findViewById(R.id.submit)).setText(jsonBean.getData().getCertification().getIs_status_name());
                        face.setOnClickListener(null);
                        back.setOnClickListener(null);
                        business_licence_pic.setOnClickListener(null);

                        mIndividualLayout.findViewById(R.id.name).setEnabled(false);
                        mIndividualLayout.findViewById(R.id.id_num).setEnabled(false);
                        mIndividualLayout.findViewById(R.id.address).setEnabled(false);

                        mOrganizationLayout.findViewById(R.id.name).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.registration_code).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.address).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.faren).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.id_num).setEnabled(false);
                    } else if (jsonBean.getData().getCertification().getIs_status().equals("2")) {//可以继续编辑

                        // Only clickability is restored here. The fields filled by the setup
                        // methods were never disabled, so they stay editable.
                        mIndividualLayout.findViewById(R.id.submit).setClickable(true);
                        mOrganizationLayout.findViewById(R.id.submit).setClickable(true);
                    } else if (jsonBean.getData().getCertification().getGroup_id().equals("1")) {//个人、禁止编辑
                        // For example, status "3" with group "1" reaches this branch: only the
                        // individual form is locked, and the organization tab and form stay
                        // usable.
                        mIndividualLayout.findViewById(R.id.submit).setClickable(false);
                        ((TextView) mIndividualLayout.findViewById(R.id.submit)).setText(jsonBean.getData().getCertification().getIs_status_name());
                        face.setOnClickListener(null);
                        back.setOnClickListener(null);

                        mIndividualLayout.findViewById(R.id.name).setEnabled(false);
                        mIndividualLayout.findViewById(R.id.id_num).setEnabled(false);
                        mIndividualLayout.findViewById(R.id.address).setEnabled(false);

                    } else { //企业、禁止编辑
                        mIndividualLayout.findViewById(R.id.submit).setClickable(false);
                        mOrganizationLayout.findViewById(R.id.submit).setClickable(false);
                        ((TextView) mIndividualLayout.findViewById(R.id.submit)).setText(jsonBean.getData().getCertification().getIs_status_name());
                        ((TextView) mOrganizationLayout.findViewById(R.id.submit)).setText(jsonBean.getData().getCertification().getIs_status_name());
                        face.setOnClickListener(null);
                        back.setOnClickListener(null);
                        business_licence_pic.setOnClickListener(null);

                        mIndividualLayout.findViewById(R.id.name).setEnabled(false);
                        mIndividualLayout.findViewById(R.id.id_num).setEnabled(false);
                        mIndividualLayout.findViewById(R.id.address).setEnabled(false);

                        mOrganizationLayout.findViewById(R.id.name).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.registration_code).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.address).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.faren).setEnabled(false);
                        mOrganizationLayout.findViewById(R.id.id_num).setEnabled(false);
                    }
                } else {//未填写、可以编辑
                }
            }
        });
    }

    /**
     * Copies the saved text into the individual form and loads both ID pictures from their server
     * values. It does not set mIdObversePic or mIdReversePic, so a resubmit still needs new
     * uploads to pass the picture checks.
     */
    private void setupIndividual(ShimingBean.Certification certification) {
        EditText name = (EditText) mIndividualLayout.findViewById(R.id.name);
        EditText id_num = (EditText) mIndividualLayout.findViewById(R.id.id_num);
        EditText address = (EditText) mIndividualLayout.findViewById(R.id.address);
        ImageView id_obverse_pic = (ImageView) mIndividualLayout.findViewById(R.id.face_id_image);
        ImageView id_reverse_pic = (ImageView) mIndividualLayout.findViewById(R.id.back_id_image);
        name.setText(certification.getName());
        id_num.setText(certification.getId_number());
        address.setText(certification.getAddress());

        x.image().bind(id_obverse_pic, certification.getId_obverse_pic(),mImageOptions);
        x.image().bind(id_reverse_pic, certification.getId_reverse_pic(),mImageOptions);
    }

    /**
     * Does the same for the organization form. mBusinessLicencePic is left untouched, so
     * submitting still requires a licence upload made on this screen.
     */
    private void setupOrganization(ShimingBean.Certification certification) {
        EditText name = (EditText) mOrganizationLayout.findViewById(R.id.name);
        EditText registration_code = (EditText) mOrganizationLayout.findViewById(R.id.registration_code);
        EditText address = (EditText) mOrganizationLayout.findViewById(R.id.address);
        EditText faren = (EditText) mOrganizationLayout.findViewById(R.id.faren);
        EditText id_num = (EditText) mOrganizationLayout.findViewById(R.id.id_num);
        ImageView business_licence_pic = (ImageView) mOrganizationLayout.findViewById(R.id.business_licence_pic);
        name.setText(certification.getName());
        registration_code.setText(certification.getRegistration_code());
        address.setText(certification.getAddress());
        faren.setText(certification.getCorporate_representative());
        id_num.setText(certification.getId_number());

        x.image().bind(business_licence_pic, certification.getBusiness_licence_pic(),mImageOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK, including a cancel, dismisses the popup and stops here, so
        // the tile and the upload strings stay unchanged.
        if (resultCode != RESULT_OK) {
            mSelectPopupWindow.dismiss();
            return;
        }
        switch (requestCode) {
            case 7://调用系统照相
                //对照片进行压缩处理
                mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath());
                // The tile shows the local scaled image at once and keeps the Uri as its tag,
                // before the upload has finished.
                mTargetImageView.setImageURI(mImgUri);
                mTargetImageView.setTag(mImgUri);
                break;

            case 9://图库选择
                // A gallery result with no data returns before the upload switch, leaving the tile
                // and the upload state as they were.
                if (data != null) {
                    mImgUri = data.getData();
                    mImgUri = Uri.parse(TakePhotoUtils.scaleBitmap(TakePhotoUtils.getRealFilePath(this, mImgUri), 800).getAbsolutePath());
                    mTargetImageView.setImageURI(mImgUri);
                    mTargetImageView.setTag(mImgUri);
                } else {
                    return;
                }
                break;
        }

        // The upload target comes from which image tile opened the popup, not from the request
        // code, so camera and gallery results share this step. mTargetImageView must be set
        // before either picker starts.
        switch (mTargetImageView.getId()) {
            case R.id.face_id_image://身份证正面
                // The flag is set before the request starts, so a submit tapped while this upload
                // runs is held back.
                uploadstatus = 0;
                ShimingHttpDao.getInstance().uploadIdObversePic(mImgUri, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean jsonBean) {
                        if (jsonBean == null) {
                            return;
                        }
                        // For this picture the server message is toasted on every non-null
                        // response, success included, and a success toast follows it.
                        ToastUtils.showShort(jsonBean.getMessage());
                        if (jsonBean.getCode() != 200) {
                        } else {
                            uploadstatus = 1;
                            // The returned string becomes the front-picture value that the
                            // individual submit checks and sends.
                            mIdObversePic = jsonBean.getData();
                            ToastUtils.showShort("上传成功");
                        }

                    }

                    @Override
                    public void onFinished() {
                        // Resetting here means a null body or a non-200 code, which skip the reset
                        // in onSuccess, still leave the flag at 1 once the callback finishes.
                        uploadstatus = 1;
                    }
                });
                break;
            case R.id.back_id_image://身份证反面
                uploadstatus = 0;
                ShimingHttpDao.getInstance().uploadIdReversePic(mImgUri, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean jsonBean) {
                        if (jsonBean == null) {
                            return;
                        }
                        // Unlike the front picture, this upload toasts the server message only on
                        // failure.
                        if (jsonBean.getCode() != 200) {
                            ToastUtils.showShort(jsonBean.getMessage());
                        } else {
                            uploadstatus = 1;
                            // This becomes the back-picture value that the individual submit
                            // requires.
                            mIdReversePic = jsonBean.getData();
                            ToastUtils.showShort("上传成功");
                        }
                    }

                    @Override
                    public void onFinished() {
                        uploadstatus = 1;
                    }
                });
                break;
            // The licence upload follows the same flag handling as the two ID pictures.
            case R.id.business_licence_pic://营业执照
                uploadstatus = 0;
                ShimingHttpDao.getInstance().uploadBusinessLicencePic(mImgUri, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean jsonBean) {
                        if (jsonBean == null) {
                            return;
                        }
                        if (jsonBean.getCode() != 200) {
                            ToastUtils.showShort(jsonBean.getMessage());
                        } else {
                            uploadstatus = 1;
                            // Stored for the organization submit's picture check and its request.
                            mBusinessLicencePic = jsonBean.getData();
                            ToastUtils.showShort("上传成功");
                            Log.v("111", "mBusinessLicencePic" + mBusinessLicencePic);
                        }
                    }

                    @Override
                    public void onFinished() {
                        // This puts the flag back to 1 on this path too, so the organization
                        // submit is not blocked after a failed licence upload.
                        uploadstatus = 1;
                    }
                });
                break;
        }


    }
}
