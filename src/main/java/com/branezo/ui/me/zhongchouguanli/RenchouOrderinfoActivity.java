/*
 * Shows the payment page for one order, named by the "rgdd_sn" and "type" intent extras, reusing
 * the layout and view fields of ZhongchouOrderinfoActivity. Each resume requests the pre-payment
 * data, then fills the address, goods row and totals from the reply, and labels the submit button
 * from type. showPopupWindow lets the user pick WeChat or Alipay. Confirming calls payOrder and
 * starts the chosen SDK: WeChat through a PayReq, or Alipay on a worker thread whose result comes
 * back through mHandler to the main thread, where status "9000" opens RenchouListActivity.
 */
package com.branezo.ui.me.zhongchouguanli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.home.zhongchoumore.ZhongchouOrderinfoActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.x;

public class RenchouOrderinfoActivity extends ZhongchouOrderinfoActivity {
    /**
     * Order number from the intent, sent both to payOrderPre on resume and to payOrder on confirm.
     */
    private String mRgddSn;
    /**
     * "1" and "2" label the submit button; any other non-null value marks the order as paid and
     * disables the button.
     */
    private String mType;

    /**
     * Tag shared by the Alipay worker thread's message and the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread running the field initializer,
     * which is the main thread for an activity, so everything in handleMessage may touch views and
     * start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // The status comes from the map returned by payV2. Every branch except "9000"
                    // only shows a toast and leaves this page open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort(getString(R.string.pay_success));

                        // Finishing after starting the list keeps Back from returning to an order
                        // that was just paid.
                        startActivity(new Intent(RenchouOrderinfoActivity.this, RenchouListActivity.class));
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。

                        ToastUtils.showShort("正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 订单支付失败
                        ToastUtils.showShort("订单支付失败");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        ToastUtils.showShort("用户中途取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 网络连接出错
                        ToastUtils.showShort("网络连接出错");
                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        // 支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态

                        ToastUtils.showShort("支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        ToastUtils.showShort("支付失败，请联系客服");

                    }
                    // Only SDK_PAY_FLAG is handled, and any other what value is ignored.
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must precede inject so the injected view fields (mTitle, mGoodsLayout and
        // the others inherited here) resolve against this layout before mTitle is used.
        setContentView(R.layout.activity_zhongchou_orderinfo);
        x.view().inject(this);
        mTitle.setText("支付订单");
        mRgddSn = getIntent().getStringExtra("rgdd_sn");
        mType = getIntent().getStringExtra("type");
        // A finish() inside onCreate sends the activity straight to onDestroy without onResume, so
        // onResume never runs with a null mRgddSn or mType.
        if (mType == null || mRgddSn == null) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the page is refreshed after returning from a payment app. The
        // reply arrives asynchronously, so the button labelling below runs before these fields are
        // filled.
        ZhongchouHttpDao.getInstance().payOrderPre(mRgddSn, mType, new HttpCallback<RenchouToPayBean>() {

            @Override
            public void onSuccess(RenchouToPayBean renchouToPayBean) {
                // A null reply is dropped silently, leaving the page as it was.
                if (renchouToPayBean == null) {
                    return;
                }
                if (renchouToPayBean.getCode() == 200) {
                    // Swaps the address picker for the fixed address the server returned for this
                    // order.
                    mChooseAddressLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.VISIBLE);
                    mName.setText(renchouToPayBean.getData().getAddress().getConsignee());
                    mPhone.setText(renchouToPayBean.getData().getAddress().getMobile());
                    mAddress.setText(renchouToPayBean.getData().getAddress().getAddressString());
                    ((TextView) findViewById(R.id.tixing))
                            .setText("提醒：您本次的众筹种植已支付相应的的商品定金，等待支付尾款。");
                    ImageView image = mGoodsLayout.findViewById(R.id.image);
                    TextView name = mGoodsLayout.findViewById(R.id.name);
                    TextView price = mGoodsLayout.findViewById(R.id.price);
                    TextView price1 = mGoodsLayout.findViewById(R.id.price1);

                    // The listener does nothing, so a tap on the goods row is consumed and nothing
                    // else happens.
                    mGoodsLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // The unit price used in the totals is yf_pre_share_price. For example, share
                    // 3 and unit price 100.5 give "￥301.50", and with mTransportPrice 10 the grand
                    // total reads "￥311.50".
                    mNumber = renchouToPayBean.getData().getShare();
                    mGoodsUnitPrice = renchouToPayBean.getData().getYf_pre_share_price();

                    mTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice));
                    mTotalTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice + mTransportPrice));
                    x.image().bind(image, renchouToPayBean.getData().getPic(), MyApplication.sImageOptions);
                    name.setText(renchouToPayBean.getData().getName());
                    // price shows pre_share_price, but the totals and price1 use the
                    // yf_pre_share_price value stored in mGoodsUnitPrice.
                    price.setText("￥" + renchouToPayBean.getData().getPre_share_price() + "元/亩");
                    price1.setText("尾款：￥" + mGoodsUnitPrice + "元/亩");
                    ((TextView) findViewById(R.id.mu_number)).setText(mNumber + "");
                    ((TextView) findViewById(R.id.yingfu)).setText("应付尾款:");
                } else {
                    // Any code other than 200 only shows the server's message, and the fields keep
                    // their earlier contents.
                    ToastUtils.showShort(renchouToPayBean.getMessage());
                }

            }
        });
        // This runs synchronously on each resume, independent of the request above.
        if (mType.equals("1")) {// 1付定金
            ((TextView) findViewById(R.id.submit)).setText("付定金");
        } else if (mType.equals("2")) {// 2付尾款
            ((TextView) findViewById(R.id.submit)).setText("付尾款");
        } else {
            findViewById(R.id.submit).setEnabled(false);
            ((TextView) findViewById(R.id.submit)).setText("已支付");
        }
    }

    /**
     * Builds a full-screen payment sheet showing the grand total. Confirming sends payOrder with
     * this order's rgdd_sn, the address id and the chosen channel.
     */
    @Override
    protected void showPopupWindow(View parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.pay_popuwindow, null);

        Button yes = view.findViewById(R.id.btn_yes);
        final TextView close = view.findViewById(R.id.close);
        TextView price = view.findViewById(R.id.price);
        final TextView weixin = view.findViewById(R.id.weixin);
        final TextView zhifubao = view.findViewById(R.id.zhifubao);
        // Copies the grand total text computed in onResume, so it shows whatever the last
        // successful reply produced.
        price.setText(mTotalTotalMoney.getText());
        // WeChat starts selected. The shared listener then clears both options and selects the
        // tapped one, so exactly one channel stays selected.
        weixin.setSelected(true);
        zhifubao.setSelected(false);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                weixin.setSelected(false);
                zhifubao.setSelected(false);
                v.setSelected(true);

            }
        };
        weixin.setOnClickListener(clickListener);
        zhifubao.setOnClickListener(clickListener);
        // The final true makes the popup focusable, so it receives key events and can be dismissed
        // by touching outside.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The channel is read when the button is tapped: "weixin" if that option is
                // selected, otherwise "alipay".
                ZhongchouHttpDao.getInstance().payOrder(mRgddSn, mAddressId,
                        weixin.isSelected() ? "weixin" : "alipay", new HttpCallback<CommonBean>() {

                            @Override
                            public void onSuccess(CommonBean commonBean) {
                                if (commonBean == null) {
                                    return;
                                }
                                if (commonBean.getCode() == 200) {
                                    // The data string is a JSON object with the signed WeChat
                                    // fields for the WeChat branch. For Alipay it goes to payV2
                                    // unchanged.
                                    String orderInfo = commonBean.getData();
                                    if (weixin.isSelected()) {// 微信支付
                                        // Any exception thrown while parsing or sending is only
                                        // printed, so no payment starts and the user sees no
                                        // message.
                                        try {
                                            JSONObject json = JSON.parseObject(orderInfo);
                                            String sign = json.getString("sign");
                                            String packageValue = json.getString("package");
                                            String partnerid = json.getString("partnerid");
                                            String appid = json.getString("appid");
                                            String timestamp = json.getString("timestamp");
                                            String prepayid = json.getString("prepayid");
                                            String noncestr = json.getString("noncestr");

                                            // sendReq only hands the request to WeChat. No WeChat
                                            // result reaches this class, and only the Alipay
                                            // branch reports back through mHandler.
                                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(RenchouOrderinfoActivity.this,
                                                    "YOUR_WECHAT_APP_ID");

                                            PayReq payReq = new PayReq();
                                            payReq.appId = appid;
                                            payReq.partnerId = partnerid;
                                            payReq.prepayId = prepayid;
                                            payReq.packageValue = packageValue;
                                            payReq.nonceStr = noncestr;
                                            payReq.timeStamp = timestamp;
                                            payReq.sign = sign;
                                            iwxapi.sendReq(payReq);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // payV2 blocks until the user leaves the Alipay flow, so
                                        // it runs on a new thread. Its true argument asks the SDK
                                        // to show its loading indicator.
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(RenchouOrderinfoActivity.this);
                                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                                Log.i("msp", result.toString());

                                                // The result map is posted to mHandler rather than
                                                // handled here, because toasts and activity
                                                // navigation must run on the main thread.
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }
                                } else {
                                    ToastUtils.showShort(commonBean.getMessage());
                                }
                            }
                        });
            }
        });
        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The popup is anchored below parent, but with MATCH_PARENT width and height it fills the
        // area available to it.
        popupWindow.showAsDropDown(parent);
    }
}
