/*
 * Shows a confirmation screen for subscribing a number of units of a crowd-funding item, then
 * places the order and passes the server's payment payload to WeChat or Alipay. onCreate reads the
 * item data from the launching Intent, shows the totals and asks the server for a default address.
 * Either that response or the address picker fills mAddressId, and the submit button needs it
 * before it opens the payment popup. The popup's confirm button requests an order for the chosen
 * channel. A WeChat payload is sent through the WeChat API, while Alipay runs on a worker thread
 * and posts its result to mHandler on the main thread. The screen closes on a local "pay_ok"
 * broadcast or when Alipay reports success.
 */
package com.branezo.ui.home.zhongchoumore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.AddressHttpDao;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.auth.AddressBean;
import com.branezo.ui.auth.AddressManagerActivity;
import com.branezo.ui.me.zhongchouguanli.RenchouListActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhongchouOrderinfoActivity extends BaseActivity {

    /**
     * Request code used by the address picker launch and checked again in onActivityResult, so the
     * two must stay equal.
     */
    public static final int REQUEST_CODE_ADDRESS = 100;
    /**
     * Fields marked ViewInject stay null until x.view().inject(this) runs in onCreate, so no view
     * may be touched before that call.
     */
    @ViewInject(R.id.choose_address_layout)
    protected View mChooseAddressLayout;
    @ViewInject(R.id.address_layout)
    protected View mAddressLayout;
    @ViewInject(R.id.address)
    protected TextView mAddress;
    @ViewInject(R.id.name)
    protected TextView mName;
    @ViewInject(R.id.phone)
    protected TextView mPhone;

    @ViewInject(R.id.total_total_money)
    protected TextView mTotalTotalMoney;
    @ViewInject(R.id.total_money)
    protected TextView mTotalMoney;
    @ViewInject(R.id.title)
    protected TextView mTitle;
    @ViewInject(R.id.goods_layout)
    protected View mGoodsLayout;


    protected String mCrowdFundingId;
    /**
     * Unit count from the "num" extra, which defaults to 1. It is sent to the server as mNumber +
     * "", so two units go out as "2.0".
     */
    protected float mNumber;
    /**
     * Stays null until the default-address response or the picker supplies an id. Submit refuses
     * to open the popup while it is null or empty.
     */
    protected String mAddressId;
    //运费
    protected double mTransportPrice = 0.00;
    /**
     * Per-unit deposit from the "goods_unit_price" extra. It defaults to 0.0, so the totals show
     * ￥0.00 when the extra is absent.
     */
    protected double mGoodsUnitPrice;
    //剩余份数
    float mLeftNumber = 0;
    /**
     * Registered on the application's LocalBroadcastManager in onCreate and removed in onDestroy.
     * Any broadcast with action "pay_ok" finishes this screen, which is how it closes after a
     * payment that has no Alipay result here.
     */
    protected BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pay_ok")) {
                finish();
            }

        }
    };

    /**
     * xUtils routes clicks on these four ids to this method. Both address views open the same
     * picker, so the empty prompt and the filled address can each change the choice.
     */
    @Event({R.id.submit, R.id.choose_address_layout, R.id.back, R.id.address_layout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
            case R.id.choose_address_layout:
                Intent intent = new Intent(this, AddressManagerActivity.class);
                // Launched for a result so the chosen address comes back through onActivityResult
                // under REQUEST_CODE_ADDRESS.
                intent.putExtra("choose", true);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Only the address is checked here. The amount is not checked, so a zero total
                // still reaches the popup.
                if (TextUtils.isEmpty(mAddressId)) {
                    ToastUtils.showShort("请选择地址");
                    return;
                }

                // The popup is anchored below the title view, but it is created at full-screen
                // size.
                showPopupWindow(mTitle);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Must use the same LocalBroadcastManager instance as the registration in onCreate,
        // otherwise the receiver would stay registered after this activity is gone.
        MyApplication.getAppContext()
                .getLocalBroadcastManager()
                .unregisterReceiver(mPayReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongchou_orderinfo);
        // Injection has to come before mTitle and the other injected views are used on the
        // following lines.
        x.view().inject(this);
        mTitle.setText("确认订单");

        // Registered before any payment can start, so a "pay_ok" broadcast sent while the popup is
        // open still reaches this screen.
        IntentFilter intentFilter = new IntentFilter("pay_ok");
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mPayReceiver, intentFilter);

        mCrowdFundingId = getIntent().getStringExtra("crowd_funding_id");
        mNumber = getIntent().getFloatExtra("num", 1);
        mGoodsUnitPrice = getIntent().getDoubleExtra("goods_unit_price", 0.00);
        // Defaults to 0 when the launching Intent has no "left_number" extra.
        mLeftNumber = getIntent().getFloatExtra("left_number",0);

        //获取默认的地址
        AddressHttpDao.getInstance().getDefaultAddress(new HttpCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                // A null response is ignored, and a non-200 code shows the server message. In both
                // cases the address views keep their layout defaults. An empty list shows the
                // add-address prompt. Otherwise the first entry is taken as the default and fills
                // mAddressId and the three text views.
                if (data == null) return;
                if (data.getCode() != 200) {
                    ToastUtils.showShort(data.getMessage());
                    return;
                }
                if (data.getData().size() == 0) {//需要添加
                    mChooseAddressLayout.setVisibility(View.VISIBLE);
                    mAddressLayout.setVisibility(View.GONE);
                } else {
                    mChooseAddressLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mAddressId = data.getData().get(0).getAddress_id();
                    mName.setText(data.getData().get(0).getConsignee());
                    mPhone.setText(data.getData().get(0).getMobile());
                    mAddress.setText(data.getData().get(0).getAddressString());
                }
            }
        });

        // These views are looked up inside mGoodsLayout because ids such as name are also used by
        // activity-level views; mName is injected from R.id.name too.
        ImageView imageView = mGoodsLayout.findViewById(R.id.image);
        TextView name = mGoodsLayout.findViewById(R.id.name);
        TextView priceTextView = mGoodsLayout.findViewById(R.id.price);
        TextView priceDeposit = mGoodsLayout.findViewById(R.id.price1);
        // Totals multiply the amount by mGoodsUnitPrice, which is the deposit per 亩, not the full
        // price. For example, 2.0 × 150.0 shows "￥300.00", and adding mTransportPrice of 0.0 keeps
        // "￥300.00".
        mTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice));
        mTotalTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice + mTransportPrice));

        x.image().bind(imageView, getIntent().getStringExtra("goods_img"), MyApplication.sImageOptions);
        name.setText(getIntent().getStringExtra("goods_name"));
        // The "price" extra is a float joined straight into the text, so 1200 shows as
        // "￥1200.0元/亩". The deposit line below prints mGoodsUnitPrice as a raw double, for example
        // "150.0", without the two-decimal format used for the totals.
        priceTextView.setText("￥" + getIntent().getFloatExtra("price", 0) + "元/亩");
        priceDeposit.setText("定金：￥" + mGoodsUnitPrice + "元/亩");


        TextView muNumber = findViewById(R.id.mu_number);
        // The float is shown as is, so two units appear as "2.0".
        muNumber.setText("" + mNumber);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled result or any other request code leaves the current address and mAddressId
        // unchanged.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK) {
            mChooseAddressLayout.setVisibility(View.GONE);
            mAddressLayout.setVisibility(View.VISIBLE);
            // Replaces whatever the default-address request set. The extra keys read here must
            // match the ones the picker puts in its result.
            mAddressId = data.getStringExtra("address_id");
            mName.setText(data.getStringExtra("name"));
            mPhone.setText(data.getStringExtra("phone"));
            mAddress.setText(data.getStringExtra("address"));
        }
    }

    /**
     * A new popup is inflated on every call. Its price text is copied from mTotalTotalMoney, so it
     * always matches the total shown on the screen.
     */
    protected void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pay_popuwindow, null);
        Button button = contentView.findViewById(R.id.btn_yes);
        TextView closeView = contentView.findViewById(R.id.close);
        TextView priceView = contentView.findViewById(R.id.price);
        TextView weixin = contentView.findViewById(R.id.weixin);
        TextView zhifubao = contentView.findViewById(R.id.zhifubao);
        priceView.setText(mTotalTotalMoney.getText());

        // WeChat is preselected. The shared listener makes the two options act as a single choice:
        // it clears both, then selects the tapped view, so exactly one stays selected.
        weixin.setSelected(true);
        zhifubao.setSelected(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixin.setSelected(false);
                zhifubao.setSelected(false);
                v.setSelected(true);
            }
        };

        weixin.setOnClickListener(onClickListener);
        zhifubao.setOnClickListener(onClickListener);

        // Created focusable and full-screen, so it takes input from the activity and the back key
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Logs every touch and then lets the event pass on to the popup's own handling.
                Log.i("mengdd", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭
                popupWindow.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取订单信息
                final boolean byWeixin = weixin.isSelected();
                // The channel string is "weixin" or "alipay", matching the selected option. The
                // popup stays open while the request runs.
                ZhongchouHttpDao.getInstance().getRenGouOrder(mCrowdFundingId, mNumber + "", mAddressId,
                        byWeixin ? "weixin" : "alipay", new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean data) {
                                // A null response or a non-200 code ends here without starting any
                                // payment, so the user can tap the button again.
                                if (data == null) return;
                                if (data.getCode() != 200) {
                                    ToastUtils.showShort(data.getMessage());
                                    return;
                                }
                                String orderInfo = data.getData();

                                // The channel sent with the request and this branch both use
                                // the selection at the tap, even if it changed while the
                                // request was in flight.
                                if (byWeixin) {
                                    // A null or malformed orderInfo, or a missing key, ends in
                                    // this catch. The error is printed and shown as a failed
                                    // payment, and the popup stays open.
                                    try {
                                        // The keys read below must match the server's payload.
                                        // Each value is copied unchanged into the matching PayReq
                                        // field.
                                        JSONObject jsonObject = JSON.parseObject(orderInfo);
                                        String sign = jsonObject.getString("sign");
                                        String aPackage = jsonObject.getString("package");
                                        String partnerid = jsonObject.getString("partnerid");
                                        String appid = jsonObject.getString("appid");
                                        String timestamp = jsonObject.getString("timestamp");
                                        String prepayid = jsonObject.getString("prepayid");
                                        String noncestr = jsonObject.getString("noncestr");
                                        // The request is handed to the WeChat app through sendReq.
                                        // No result returns to this method, so the screen only
                                        // reacts later through the "pay_ok" receiver.
                                        IWXAPI wxapi = WXAPIFactory.createWXAPI(ZhongchouOrderinfoActivity.this, "YOUR_WECHAT_APP_ID");

                                        PayReq request = new PayReq();
                                        request.appId = appid;
                                        request.partnerId = partnerid;
                                        request.prepayId = prepayid;
                                        request.packageValue = aPackage;
                                        request.nonceStr =noncestr;
                                        request.timeStamp = timestamp;
                                        request.sign = sign;
                                        wxapi.sendReq(request);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showShort("支付失败，请联系客服");
                                    }
                                } else {
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // payV2 is called with true as its second argument,
                                            // which lets the Alipay SDK show its loading UI. The
                                            // result map is then forwarded to the handler instead
                                            // of being used on this worker thread.
                                            PayTask alipay = new PayTask(ZhongchouOrderinfoActivity.this);
                                            Map<String, String> result = alipay.payV2(orderInfo, true);
                                            Log.i("msp", result.toString());

                                            // SDK_PAY_FLAG tags the message so that handleMessage
                                            // picks the Alipay branch, with the raw result map in
                                            // obj.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }
                        });
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.showAsDropDown(view);
    }


    /**
     * Shared by the worker Runnable that sends the message and by handleMessage, which switches on
     * it.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort(getString(R.string.pay_success));
                        // After a success the subscription list is opened and this screen
                        // finishes, which also takes the popup window away with it.
                        startActivity(new Intent(ZhongchouOrderinfoActivity.this, RenchouListActivity.class));
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort("正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.showShort("订单支付失败");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showShort("用户中途取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.showShort("网络连接出错");
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            ToastUtils.showShort("支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ToastUtils.showShort("支付失败，请联系客服");
                        }
                    }
                    break;
                }
                // Messages with any other what value are ignored.
                default:
                    break;
            }
        }
    };
}
