/*
 * Lets a user confirm and pay for one kind of goods. The goods id, quantity and unit price come
 * from the launching intent, and the default delivery address is fetched from the server. The
 * quantity and both money totals stay in step while the user edits the count. Submit needs an
 * address id, from the default-address reply or the address picker, and opens a full-screen
 * payment sheet. Paying creates the order on the server, then passes the returned data to the
 * WeChat SDK directly or to the Alipay SDK on a worker thread, whose result returns through
 * mHandler.
 */
package com.branezo.ui.home.mall;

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
import com.branezo.net.dao.MallHttpDao;
import com.branezo.ui.auth.AddressBean;
import com.branezo.ui.auth.AddressManagerActivity;
import com.branezo.ui.me.nongziguanli.OrderListActivity;
import com.branezo.view.InputNumberPopupWindow;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderInfoActivity extends BaseActivity {

    @ViewInject(R.id.title)
    protected TextView mTitle;
    @ViewInject(R.id.address_layout)
    protected View mAddressLayout;
    @ViewInject(R.id.choose_address_layout)
    protected View mChooseAddressLayout;
    @ViewInject(R.id.name)
    protected TextView mName;
    @ViewInject(R.id.phone)
    protected TextView mPhone;
    @ViewInject(R.id.address)
    protected TextView mAddress;
    @ViewInject(R.id.goods_layout)
    protected View mGoodsLayout;
    @ViewInject(R.id.transport_sn)
    protected TextView mTransSn;
    @ViewInject(R.id.total_money)
    protected TextView mTotalMoney;
    @ViewInject(R.id.total_total_money)
    protected TextView mTotalTotalMoney;
    @ViewInject(R.id.submit)
    protected TextView mSubmit;
    @ViewInject(R.id.transport)
    protected TextView mTrans;

    /**
     * The what value for messages posted from the Alipay worker thread; handleMessage acts only on
     * this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Stays empty until the default-address reply or the picker supplies an id, and submit is
     * refused while it is empty.
     */
    private String mAddressId;
    private String mGoodsId;
    /**
     * The buttons and the number dialog never set it below 1, but the intent extra is used as
     * given and defaults to 1 when absent.
     */
    private int mNumber;
    /**
     * Read from the intent, 0 when the extra is absent; every total is mNumber times this value.
     */
    private double mGoodsUnitPrice;
    /**
     * Added only to the grand total, never to mTotalMoney.
     */
    private double mTransportPrice = 0;

    /**
     * Passed to the address picker and matched in onActivityResult so that only that reply is
     * handled.
     */
    public static final int REQUEST_CODE_ADDRESS = 100;

    /**
     * 广播接收者
     * 收到支付成功广播后关闭页面
     */
    protected BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate already limits delivery to "pay_ok"; this check
            // repeats it inside the receiver.
            if (intent.getAction().equals("pay_ok")) {
                finish();
            }
        }
    };

    /**
     * xUtils binds this handler to the four ids, and only after x.view().inject(this) has run in
     * onCreate.
     */
    @Event({
            R.id.back, R.id.address_layout, R.id.submit, R.id.choose_address_layout
    })
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            // The filled address card and the empty prompt both open the picker, whose reply comes
            // back under REQUEST_CODE_ADDRESS.
            case R.id.address_layout:
            case R.id.choose_address_layout:
                Intent intent = new Intent(OrderInfoActivity.this, AddressManagerActivity.class);
                intent.putExtra("choose", true);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;

            case R.id.submit:
                if (TextUtils.isEmpty(mAddressId)) {
                    ToastUtils.showShort("请选择地址");
                } else {
                    // mTitle serves only as the anchor for showAsDropDown; the sheet fills the
                    // window in both directions.
                    showPopupWindow(mTitle);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver from the same local broadcast manager used in onCreate, so the
        // register and unregister calls must stay paired.
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(this.mPayReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Injection must come before any use of the @ViewInject fields, including mTitle on the
        // next line.
        x.view().inject(this);
        mTitle.setText("确认订单");

        //广播相关配置，并注册广播
        IntentFilter filter = new IntentFilter("pay_ok");
        // Registered before any payment can start, so a "pay_ok" broadcast sent while this screen
        // exists closes it.
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(this.mPayReceiver, filter);

        // The goods id is sent unchanged to addOrder when paying.
        mGoodsId = getIntent().getStringExtra("goods_id");
        mNumber = getIntent().getIntExtra("num", 1);
        mGoodsUnitPrice = getIntent().getDoubleExtra("goods_unit_price", 0);

        //获取默认地址
        getDefaultAddress();

        //初始化商品详情
        ImageView goodsImage = (ImageView) mGoodsLayout.findViewById(R.id.image);
        TextView goodsName = (TextView) mGoodsLayout.findViewById(R.id.name);
        TextView goodsPrice = (TextView) mGoodsLayout.findViewById(R.id.price);
        // Declared final so the three listeners below can update it.
        final TextView goodsNumber = (TextView) mGoodsLayout.findViewById(R.id.tv_goodsNumber);
        // Totals are shown as money in two decimals. For example, 2 × 10.5 shows as "￥21.00".
        // mTransportPrice is never changed here, so both totals match.
        mTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice));
        mTotalTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice + mTransportPrice));
        // xUtils loads the image in the background with the app's shared image options.
        x.image().bind(goodsImage, getIntent().getStringExtra("goods_img"), MyApplication.sImageOptions);
        goodsName.setText(getIntent().getStringExtra("goods_name"));
        // Uses plain double formatting rather than two decimals, so a price of 10.5 shows as
        // "￥10.5元".
        goodsPrice.setText("￥" + mGoodsUnitPrice + "元");
        goodsNumber.setText(mNumber + "");
        TextView reduceButton = (TextView) mGoodsLayout.findViewById(R.id.tv_jian);
        TextView plusButton = (TextView) mGoodsLayout.findViewById(R.id.tv_jia);
        // Each quantity change recomputes both totals with the same formula as onCreate; a new
        // total formula must be changed in all four places.
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNumber++;
                goodsNumber.setText(mNumber + "");
                mTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice));
                mTotalTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice + mTransportPrice));

            }
        });
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity at least 1: at 1 the tap does nothing, and at 2 it goes to 1.
                if (mNumber == 1) return;
                mNumber--;
                goodsNumber.setText(mNumber + "");
                mTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice));
                mTotalTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice + mTransportPrice));
            }
        });
        goodsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns a float, which is checked and cast to an int below.
                new InputNumberPopupWindow(OrderInfoActivity.this, new InputNumberPopupWindow.OnContent() {
                    @Override
                    public void onNumber(float v) {
                        // Input below 1 is ignored. Fractions are truncated toward zero by the
                        // cast, so 2.7 becomes 2.
                        if (v < 1f) return;
                        mNumber = (int) v;
                        goodsNumber.setText(mNumber + "");
                        mTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice));
                        mTotalTotalMoney.setText("￥" + String.format("%.2f", mNumber * mGoodsUnitPrice + mTransportPrice));
                    }
                }).show();
            }
        });
    }

    /**
     * Only a picker reply with RESULT_OK is handled; a cancelled picker leaves the current address
     * as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK) {
            // Replaces the empty prompt with the filled address card, as getDefaultAddress does
            // when an address exists.
            mChooseAddressLayout.setVisibility(View.GONE);
            mAddressLayout.setVisibility(View.VISIBLE);
            mAddressId = data.getStringExtra("address_id");
            mName.setText(data.getStringExtra("name"));
            mPhone.setText(data.getStringExtra("phone"));
            mAddress.setText(data.getStringExtra("address"));
        }
    }

    /**
     * Builds and shows the payment sheet. WeChat is selected by default, the pay button creates
     * the order, and the result goes to the SDK of the chosen channel.
     */
    private void showPopupWindow(View parent) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pay_popuwindow, null);
        Button btnPay = (Button) contentView
                .findViewById(R.id.btn_yes);
        TextView close = (TextView) contentView.findViewById(R.id.close);
        TextView price = (TextView) contentView.findViewById(R.id.price);
        final TextView weixin = (TextView) contentView.findViewById(R.id.weixin);
        final TextView zhifubao = (TextView) contentView.findViewById(R.id.zhifubao);
        // Copies the already formatted grand-total text, so the sheet shows exactly what the
        // screen shows.
        price.setText(mTotalTotalMoney.getText());
        weixin.setSelected(true);
        zhifubao.setSelected(false);
        // Used by both choices so they act like radio buttons: both are cleared, then the tapped
        // one is selected, which leaves exactly one selected.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixin.setSelected(false);
                zhifubao.setSelected(false);
                v.setSelected(true);
            }
        };
        weixin.setOnClickListener(l);
        zhifubao.setOnClickListener(l);
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);

        // Returning false passes every touch on to the popup's normal handling; logging is the
        // interceptor's only effect.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_touch", "onTouch : ");

                // 这里如果返回true的话，touch事件将被拦截
                // 拦击后，前一个页面的事件就不能响应了。
                return false;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });
        // Each tap sends a new addOrder request; the sheet is not dismissed here.
        btnPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Read once, before the request, so the reply is routed to the channel that was
                // sent to the server.
                final boolean byWeixin = weixin.isSelected();
                // The channel goes to the server as "weixin" or "alipay", and the quantity is sent
                // as a decimal string.
                MallHttpDao.getInstance().addOrder(mAddressId, mGoodsId, mNumber + "", byWeixin ? "weixin" : "alipay", new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean data) {
                        // A null reply ends silently; any code other than 200 shows the server's
                        // message and stops.
                        if (data == null) {
                            return;
                        }
                        if (data.getCode() != 200) {
                            ToastUtils.showShort(data.getMessage());
                            return;
                        }
                        final String orderInfo = data.getData();
                        // The channel is the one the order was created for, even if the
                        // selection changed meanwhile. WeChat receives a JSON object of prepay
                        // fields, and Alipay receives data as a ready order string.
                        if (byWeixin) {
                            try {
                                // Any parse or missing-field error is printed and shown as a
                                // failed payment, and the sheet stays open.
                                JSONObject object = JSON.parseObject(orderInfo);
                                // Each value is read by its JSON key and copied into the PayReq
                                // field with the same meaning below.
                                String sign = object.getString("sign");
                                String packageStr = object.getString("package");
                                String partnerId = object.getString("partnerid");
                                String appId = object.getString("appid");
                                String timeStamp = object.getString("timestamp");
                                String prePayId = object.getString("prepayid");
                                String nonceStr = object.getString("noncestr");
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderInfoActivity.this, "YOUR_WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                request.appId = appId;
                                request.partnerId = partnerId;
                                request.prepayId = prePayId;
                                request.packageValue = packageStr;
                                request.nonceStr = nonceStr;
                                request.timeStamp = timeStamp;
                                request.sign = sign;
                                // sendReq only hands the request to the WeChat app; nothing in
                                // this method waits for or reads the result.
                                msgApi.sendReq(request);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("支付失败，请联系客服");
                            }
                        } else {
                            // payV2 blocks until the user leaves the Alipay flow, so it runs off
                            // the main thread, and the result goes back through mHandler for the
                            // UI work.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderInfoActivity.this);
                                    // The second argument asks the SDK to show its loading
                                    // indicator while the payment starts.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // mHandler was built on the main thread with this activity, so
                                    // handleMessage runs on the main thread and can show toasts
                                    // and start activities.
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
        // Gives the popup a transparent background so that only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        // Shows the sheet anchored below the given view; its full-window size makes it cover the
        // screen.
        popupWindow.showAsDropDown(parent);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status codes are compared as strings; TextUtils.equals also accepts a null
                    // status without throwing.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort(getString(R.string.pay_success));
                        // The order list opens before this screen finishes, so the user lands on
                        // their orders.
                        startActivity(new Intent(OrderInfoActivity.this, OrderListActivity.class));
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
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
                            ToastUtils.showShort("支付失败，请联系客服");
                        }
                    }
                    break;
                }
                // Message codes other than SDK_PAY_FLAG are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Shows the user's default address as the order's address. The order detail screen shows the
     * order's own address instead.
     */
    protected void getDefaultAddress() {
        AddressHttpDao.getInstance().getDefaultAddress(new HttpCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean data) {
                // A null reply ends silently; any code other than 200 shows the server's message
                // and leaves both address views as they were.
                if (data == null) {
                    return;
                }
                if (data.getCode() != 200) {
                    ToastUtils.showShort(data.getMessage());
                    return;
                }
                // An empty list shows the choose-address prompt and leaves mAddressId unset, which
                // keeps submit refused.
                if (data.getData().size() == 0) {
                    mChooseAddressLayout.setVisibility(View.VISIBLE);
                    mAddressLayout.setVisibility(View.GONE);
                } else {
                    mChooseAddressLayout.setVisibility(View.GONE);
                    mAddressLayout.setVisibility(View.VISIBLE);
                    // Only the first entry of the returned list is used; its id becomes the
                    // address sent with the order.
                    mAddressId = data.getData().get(0).getAddress_id();
                    mName.setText(data.getData().get(0).getConsignee());
                    mPhone.setText(data.getData().get(0).getMobile());
                    mAddress.setText(data.getData().get(0).getAddressString());
                }
            }
        });
    }
}
