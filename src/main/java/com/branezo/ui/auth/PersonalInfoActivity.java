/*
 * Shows and edits the signed-in user's profile. onCreate inflates a separate phone-change layout
 * and fetches user info to fill both the page fields and that layout's phone box. Edits to name or
 * address set mChanged through this class's own TextWatcher methods, while the phone views set
 * mPhoneChanged. Submit sends five text fields only when mChanged is set, and tapping the phone
 * opens a dialog around the pre-inflated layout whose positive button calls editPhone.
 */
package com.branezo.ui.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.LoginHttpDao;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PersonalInfoActivity extends BaseActivity implements TextWatcher {
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.name)
    EditText mName;
    @ViewInject(R.id.phone)
    TextView mPhone;
    @ViewInject(R.id.address)
    EditText mAddress;
    @ViewInject(R.id.qq)
    EditText mQQ;
    @ViewInject(R.id.weixin)
    EditText mWeixin;
    @ViewInject(R.id.email)
    EditText mEmail;
    /**
     * Set by any edit to name or address and never reset. After one change, every later submit
     * sends a request.
     */
    private boolean mChanged = false;
    /**
     * Set by text changes in mPhone and in the dialog's phone box.
     */
    private boolean mPhoneChanged = false;
    /**
     * Inflated once in onCreate and reused as the custom view of every phone dialog, so its fields
     * keep whatever was typed earlier.
     */
    private View mEditPhoneLayout;

    @Event({R.id.back, R.id.phone, R.id.submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // When nothing was edited, the press does nothing and shows no message. Name and
                // address are required, while QQ, WeChat and email may be empty.
                if (mChanged) {
                    final String name = mName.getText().toString();
                    final String address = mAddress.getText().toString();
                    final String qq = mQQ.getText().toString();
                    final String weixin = mWeixin.getText().toString();
                    final String email = mEmail.getText().toString();
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
                        ToastUtils.showShort("输入错误");
                        return;
                    }
                    LoginHttpDao.getInstance().editInfo(name, address, qq, weixin,email, new HttpCallback<CommonBean>() {
                        @Override
                        public void onSuccess(CommonBean dataBean) {
                            if (dataBean == null) {
                                return;
                            }
                            // Only name and address are copied into the cached user before
                            // saveUser. The QQ, WeChat and email values are sent but not written
                            // to the cached copy. The server message is shown for any non-null
                            // reply.
                            if (dataBean.getCode() == 200) {
                                AccountUtils.getAccount().getUser().setName(name);
                                AccountUtils.getAccount().getUser().setAddress(address);
                                AccountUtils.saveUser();
                            }
                            ToastUtils.showShort(dataBean.getMessage());
                        }
                    });
                }
                break;
            case R.id.phone:
                // The dialog wraps the layout inflated in onCreate. With both cancel flags false,
                // it closes only through its buttons.
                final EditText etPhone = (EditText) mEditPhoneLayout.findViewById(R.id.et_phone);
                final EditText etCode = (EditText) mEditPhoneLayout.findViewById(R.id.et_code);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("修改手机号");
                builder.customView(mEditPhoneLayout, false);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String phone = etPhone.getText().toString();
                        String code = etCode.getText().toString();
                        // Phone and code are read when the positive button is pressed. On 200 the
                        // new mobile number is saved into the cached user and the whole activity
                        // finishes, not just the dialog.
                        LoginHttpDao.getInstance().editPhone(phone, code, new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean dataBean) {
                                super.onSuccess(dataBean);
                                if (dataBean == null) {
                                    return;
                                }
                                if (dataBean.getCode() == 200) {
                                    AccountUtils.getAccount().getUser().setMobile(phone);
                                    AccountUtils.saveUser();
                                    finish();
                                }
                                ToastUtils.showShort(dataBean.getMessage());
                            }
                        });
                    }
                })
                        .positiveText("确定")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .negativeText("取消")
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                builder.canceledOnTouchOutside(false);
                builder.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info2);
        x.view().inject(this);
        mTitle.setText("个人中心");

        // Inflated with a null parent so it can later be handed to the dialog builder as its
        // custom view.
        mEditPhoneLayout = LayoutInflater.from(this).inflate(R.layout.activity_personalinfo_changephone, null);
        final EditText etPhone = (EditText) mEditPhoneLayout.findViewById(R.id.et_phone);
        // On a 200 reply, fills the six page fields and the dialog's phone box from the returned
        // user. If this callback runs after the watchers below are added, the setText calls on
        // name and address also set mChanged.
        LoginHttpDao.getInstance().getUserInfo(new HttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean dataBean) {
                if (dataBean == null) {
                    return;
                }
                if (dataBean.getCode() != 200) {
                    ToastUtils.showShort(dataBean.getMessage());
                    return;
                }
                mName.setText(dataBean.getData().getName());
                mPhone.setText(dataBean.getData().getMobile());
                mAddress.setText(dataBean.getData().getAddress());
                mQQ.setText(dataBean.getData().getQq());
                mEmail.setText(dataBean.getData().getEmail());
                mWeixin.setText(dataBean.getData().getWeixin());

                etPhone.setText(dataBean.getData().getMobile());
                etPhone.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mPhoneChanged = true;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // 修改手机号获取验证码
                mEditPhoneLayout.findViewById(R.id.getCode).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone = etPhone.getText().toString();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showShort("请输入手机号");
                            return;
                        }
                        LoginHttpDao.getInstance().getEditPhoneCode(phone, new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean dataBean) {
                                if (dataBean == null) {
                                    return;
                                }
                                dataBean.getCode();
                                ToastUtils.showShort(dataBean.getMessage());
                            }
                        });
                    }
                });
            }
        });

        // The activity itself watches name and address, so its onTextChanged sets mChanged.
        mName.addTextChangedListener(this);
        mAddress.addTextChangedListener(this);
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhoneChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Any change counts, including one that puts back the original text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mChanged = true;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
