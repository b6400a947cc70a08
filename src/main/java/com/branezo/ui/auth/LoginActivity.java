/*
 * Runs sign-in three ways: phone number plus SMS code (type "1"), QQ (type "3") and WeChat (type
 * "2"). Each path ends in a LoginHttpDao.login call that reports to the shared mLoginListener. QQ
 * replies come through mQQListener twice, first with the openid and then with the profile. WeChat
 * results arrive as a local broadcast caught by mWXLoginReceiver, registered in onCreate and
 * unregistered in onDestroy. mType and mOpenId carry state between attempts: a social button sets
 * the type, the social callback stores the openid, and a later phone login sends both.
 */
package com.branezo.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.BaseBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.LoginHttpDao;
import com.branezo.thirdpartyutils.tencent.QQUtils;
import com.branezo.thirdpartyutils.tencent.WXUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTVTitle;
    @ViewInject(R.id.ed_verification)
    EditText mVerification;
    @ViewInject(R.id.getCode)
    TextView mGetCode;
    @ViewInject(R.id.ed_account)
    EditText mPhone;

    /**
     * Drives the SMS-code button countdown. Each message holds the seconds left in arg1 and
     * reposts itself one second later with arg1 minus one, so a start of 60 shows 60s, 59s … 1s.
     * On 0 it restores the plain label, white text and clickability. The no-argument Handler binds
     * to the thread that builds the activity, the main thread, which lets it change views.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int secondsLeft = msg.arg1;
            if (secondsLeft > 0) {
                mGetCode.setText("获取验证码\n(" + secondsLeft + "s)");
                // A fresh Message is needed for each step because the one being handled is
                // recycled by the Looper once handleMessage returns.
                Message message = Message.obtain();
                message.arg1 = secondsLeft - 1;
                mHandler.sendMessageDelayed(message, 1000);
            } else {
                mGetCode.setText("获取验证码");
                mGetCode.setClickable(true);
                mGetCode.setTextColor(getResources().getColor(android.R.color.white));
            }
        }
    };
    /**
     * Handles the "wx_login_ok" broadcast by logging in with only the openid. It sends mType as it
     * stands, which the WeChat button set to "2".
     */
    private BroadcastReceiver mWXLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mOpenId = intent.getStringExtra("openid");
            mProgressDialog.show();
            LoginHttpDao.getInstance().login(mType, "", mOpenId, "", mLoginListener);
        }
    };

    public static void start(Activity context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        x.view().inject(this);
        // Registered here and removed in onDestroy, so WeChat results are handled only while this
        // activity exists. The local broadcast manager keeps delivery inside the app process.
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mWXLoginReceiver, new IntentFilter("wx_login_ok"));

        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mWXLoginReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("error : onActivityResult " + requestCode + "," + resultCode + "," + data);
        // Only a RESULT_OK result with this request code is passed to the Tencent SDK, which then
        // calls mQQListener. Other results, including cancellations, are only logged.
        if (requestCode == 11101 && resultCode == RESULT_OK) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        }
    }

    private void initView() {
        mTVTitle.setText(getString(R.string.app_name));
    }

    /**
     * One xUtils-bound click handler serves every listed view. The back view closes the screen,
     * and two views open the same agreement page in a browser through an ACTION_VIEW intent.
     */
    @Event({R.id.back, R.id.getCode, R.id.but_login, R.id.xieyi, R.id.iv_qq_login, R.id.iv_weixin_login, R.id.iv_auth_select})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.xieyi:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://portal.example/api/api/showarticleinfo?id=94");
                intent.setData(content_url);
                startActivity(intent);
                break;
            // Both fields must be non-empty. mType and mOpenId are sent unchanged, so after a QQ
            // or WeChat attempt this request carries that social type and openid along with the
            // phone and code.
            case R.id.but_login:
                String phone = mPhone.getText().toString();
                String code = mVerification.getText().toString();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
                    LoginHttpDao.getInstance().login(mType, phone, mOpenId, code, mLoginListener);
                } else {
                    ToastUtils.showShort("手机号或验证码输入不正确");
                    mProgressDialog.dismiss();
                }
                break;
            // The button is disabled and greyed at once, and the countdown message with 60 is
            // posted one second later, so the 60s label appears only after that delay. mHandler
            // re-enables the button at 0, and the countdown does not depend on the SMS reply.
            case R.id.getCode:
                phone = mPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showLong("手机号不能为空");
                    return;
                }
                view.setClickable(false);
                mGetCode.setTextColor(getResources().getColor(android.R.color.darker_gray));

                Message message = Message.obtain();
                message.arg1 = 60;
                mHandler.sendMessageDelayed(message, 1000);

                LoginHttpDao.getInstance().getMessageCode(phone, new HttpCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean dataBean) {
                        // A 200 reply only confirms the SMS is being sent; any other code shows
                        // the server's own message.
                        if (dataBean == null) {
                            return;
                        }

                        if (dataBean.getCode() != 200) {
                            ToastUtils.showShort(dataBean.getMessage());
                        } else if (dataBean.getCode() == 200) {
                            ToastUtils.showShort("请等待接受短信");
                        }
                    }
                });

                break;
            // mType is set before the SDK flow starts, so the later login call from mQQListener or
            // mWXLoginReceiver sends the matching type.
            case R.id.iv_qq_login:
                mType = "3";
                QQUtils.login(this, mQQListener);
                break;
            case R.id.iv_weixin_login:
                mType = "2";
                WXUtils.login(this);
                break;
            case R.id.iv_auth_select:
                Intent xieyiIntent = new Intent();
                xieyiIntent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse("http://portal.example/api/api/showarticleinfo?id=94");
                xieyiIntent.setData(url);
                startActivity(xieyiIntent);
                break;
        }
    }

    /**
     * mType defaults to "1" for phone login and mOpenId to empty. Neither is reset, so a phone
     * login after a social attempt still sends the social type and openid.
     */
    private String mOpenId = "", mType = "1";
    /**
     * Shared result handler for all three login paths. Every branch except a null body dismisses
     * the progress dialog.
     */
    private HttpCallback<AccountBean> mLoginListener = new HttpCallback<AccountBean>() {

        @Override
        public void onSuccess(final AccountBean dataBean) {
            if (dataBean == null)
                return;

            // On code 203 the social buttons and their caption are hidden and the login button is
            // relabelled. The next press then goes through the phone-login branch with the stored
            // openid, which is how a social account gets its phone number.
            if (dataBean.getCode() == 203) {//code203需要绑定手机号
                findViewById(R.id.tv_three_info).setVisibility(View.INVISIBLE);

                findViewById(R.id.iv_qq_login).setVisibility(View.INVISIBLE);

                findViewById(R.id.iv_weixin_login).setVisibility(View.INVISIBLE);

                ((TextView)findViewById(R.id.but_login)).setText("绑定手机号");

                mProgressDialog.dismiss();

                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle("请绑定手机号")
                        .setMessage("系统检测到未绑定手机号，请绑定手机号，继续登录操作")
                        .setPositiveButton("确定", null)
                        .create()
                        .show();

                return;
            }
            // The account is stored before getUserInfo is called. The dialog is dismissed right
            // after that request starts, not when it returns.
            if (dataBean.getCode() == 200) {
                final AccountBean.Account account = dataBean.getData();

                AccountUtils.setAccount(account);

               LoginHttpDao.getInstance().getUserInfo(new HttpCallback<UserBean>() {
                   @Override
                    public void onSuccess(UserBean userBean) {
                        if (userBean == null)
                            return;
                        if (userBean.getCode() != 200) {
                            ToastUtils.showShort(userBean.getMessage());
                            return;
                        }
                        // The user is attached to whatever AccountUtils.getAccount returns, and
                        // setAccount(account) is then called again with the account from the login
                        // reply.
                        AccountUtils.getAccount().setUser(userBean.getData());
                        AccountUtils.setAccount(account);

                       if (AccountUtils.getAccount() != null) {
                           // Registers the account token as the JPush alias, passing 0 as the
                           // sequence number.
                           JPushInterface.setAlias(getApplicationContext(), 0, AccountUtils.getAccount().getToken());
                       }

                       // Hands nickname and photo back to the caller through the result intent
                       // before closing.
                       Intent intent = new Intent();
                       intent.putExtra("nickname", userBean.getData().getName());
                       intent.putExtra("photo", userBean.getData().getHead_img());
                       setResult(RESULT_OK, intent);
                       LogUtil.e("error : mLoginListener ");
                       finish();
                    }
                });
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
                ToastUtils.showShort(dataBean.getMessage());
                return;
            }
        }

        // Any request failure shows a generic failure toast. The throwable's message is logged
        // only when it is non-null.
        @Override
        public void onError(Throwable t, boolean isOnCallback) {
            mProgressDialog.dismiss();
            ToastUtils.showShort("登录失败");
            if (t.getMessage() != null) {
                LogUtil.e(t.getMessage());
            }
        }
    };

    /**
     * The QQ SDK calls this listener for both replies. The login reply's openid, access_token and
     * expires_in are saved in QQUtils, then getUserInfo is requested with this same listener. The
     * profile reply, recognised by its nickname key, starts the server login with the Tencent
     * openid. The cast sits outside the try, while JSON errors inside it, such as a missing key,
     * are only printed.
     */
    private IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            JSONObject response = (JSONObject) o;
            try {
                int ret = response.getInt("ret");
                //ret=0 时有两种响应：
                //含openid：登录结果，接着获取用户信息
                //含nickname：用户信息，接着登录服务器
                //ret=100030 时需要重新授权
                if (ret == 0) {
                    // The login reply is checked first, so a reply holding both openid and
                    // nickname is treated as the login step.
                    if (response.has("openid")) {
                        QQUtils.setOpenId(response.getString("openid"),
                                response.getString("access_token"),
                                response.getString("expires_in"));
                        QQUtils.getUserInfo(this);
                        LogUtil.e("error : openid");
                    } else if (response.has("nickname")) {
                        String nickname = response.getString("nickname");
                        String iconUrl = response.getString("figureurl_qq_2");
                        String msg = response.getString("msg");
                        Tencent qqTencent = QQUtils.getTencent();
                        // The openid is kept so that a 203 reply followed by a phone login can
                        // send it.
                        mOpenId = qqTencent.getOpenId();
                        mProgressDialog.show();
                        LoginHttpDao.getInstance().login(mType, "", qqTencent.getOpenId(), "", mLoginListener);
                        LogUtil.e("error : nickname");

                    }
                } else if (ret == 100030) {
                    QQUtils.reAuth(LoginActivity.this, this);
                    LogUtil.e("error : QQUtils.reAuth(LoginActivity.this, this);");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cancellation and SDK errors only dismiss the dialog, with no message to the user.
        @Override
        public void onCancel() {
            mProgressDialog.dismiss();
        }

        @Override
        public void onError(UiError uiError) {
            mProgressDialog.dismiss();
        }
    };


}
