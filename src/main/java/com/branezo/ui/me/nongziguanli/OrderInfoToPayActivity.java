/*
 * Shows an existing order's details on top of the mall order screen it extends, and lets the user
 * pay for it through WeChat or Alipay. onCreate reads the order number from the intent, fetches
 * the order, and fills the inherited address, goods, shipping and total views. The order's operate
 * code then decides what the bottom button does, or hides it. Paying opens a popup where the user
 * picks a channel; the app then asks the server for a payment payload and hands it either to a
 * WeChat PayReq or to an Alipay PayTask on a worker thread. The Alipay result comes back through
 * mHandler on the main thread. A second small popup copies the tracking number to the clipboard.
 */
package com.branezo.ui.me.nongziguanli;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.branezo.net.dao.MallHttpDao;
import com.branezo.ui.home.mall.OrderInfoActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * @功能:订单管理里的订单详情, 基于 {@link com.branezo.ui.home.mall.OrderInfoActivity}
 */
public class OrderInfoToPayActivity extends OrderInfoActivity {
    public static final int REQUEST_CODE_ADDRESS = 100;
    /**
     * Read from the intent in onCreate. The same value keys both the order-details request and the
     * payment request.
     */
    private String mOrderSn;

    /**
     * Only back and submit have a case, so taps on the address and head views do nothing here.
     * Once the order loads, submit's listener is replaced by the one chosen from the operate code.
     */
    @Event({R.id.back, R.id.address, R.id.head, R.id.submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // Before the order response arrives, submit opens the payment popup directly.
                showPopupWindow(mTitle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("订单详情");
        mOrderSn = getIntent().getStringExtra("order_sn");
        // The address block is shown and the chooser is hidden, because the address is filled from
        // the order response.
        mAddressLayout.setVisibility(View.VISIBLE);
        mChooseAddressLayout.setVisibility(View.GONE);
        // These views are looked up once and made final so the asynchronous callback below can
        // fill them.
        final ImageView pic = (ImageView) mGoodsLayout.findViewById(R.id.image);
        final TextView name = (TextView) mGoodsLayout.findViewById(R.id.name);
        final TextView price = (TextView) mGoodsLayout.findViewById(R.id.price);
        final TextView number = (TextView) mGoodsLayout.findViewById(R.id.tv_goodsNumber);

        MallHttpDao.getInstance().getOrderInfo(mOrderSn, new HttpCallback<OrderInfoBean>() {
            @Override
            public void onSuccess(final OrderInfoBean orderInfoBean) {
                if (orderInfoBean == null) {
                    return;
                }
                if (orderInfoBean.getCode() != 200) {
                    ToastUtils.showShort(orderInfoBean.getMessage());
                    return;
                }
                // Consignee, mobile and formatted address all come from the order's own address
                // object.
                mName.setText(orderInfoBean.getData().getAddress().getConsignee());
                mPhone.setText(orderInfoBean.getData().getAddress().getMobile());
                mAddress.setText(orderInfoBean.getData().getAddress().getAddressString());

                // 商品项
                x.image().bind(pic, orderInfoBean.getData().getGoods().get(0).getList_img(), MyApplication.sImageOptions);
                // Only the first goods entry of the order is displayed.
                name.setText(orderInfoBean.getData().getGoods().get(0).getGoods_name());
                price.setText(orderInfoBean.getData().getGoods().get(0).getMarket_price());
                // Appending "" turns the count into text; passing a bare int to setText would make
                // it be read as a string resource id.
                number.setText(orderInfoBean.getData().getGoods().get(0).getGoods_num() + "");
                // The empty listener replaces any earlier one, so tapping the goods row does
                // nothing on this screen.
                mGoodsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // 物流
                if (orderInfoBean.getData().getShipping_status() == 1) {
                    ((View) mTrans.getParent()).setVisibility(View.VISIBLE);
                    // This only runs when shipping_status is 1. The parent of mTrans is made
                    // visible so that the courier and tracking rows show up.
                    mTrans.setText("快递："+orderInfoBean.getData().getShipping_name());
                    mTransSn.setText("单号："+orderInfoBean.getData().getInvoice_no());
                    // Tapping the tracking number offers to copy the raw invoice number, without
                    // the "单号：" prefix that is displayed.
                    mTransSn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 复制
                            showPopWindow((TextView)v, orderInfoBean.getData().getInvoice_no());
                        }
                    });
                }

                // 总价
                mTotalMoney.setText("￥"+orderInfoBean.getData().getTotal_amount());
                // The same amount goes into both total fields. The payment popup later reads its
                // price from mTotalTotalMoney.
                mTotalTotalMoney.setText("￥"+orderInfoBean.getData().getTotal_amount());

                // 底部按钮
                mSubmit.setText(orderInfoBean.getData().getState_name());
                // The button label always comes from state_name. Code 1 opens payment, code 2 only
                // shows a toast, and every other code hides the button.
                if (orderInfoBean.getData().getOperate_code() == 1) {
                    // 去支付
                    mSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupWindow(mTitle);
                    }
                });
                } else if (orderInfoBean.getData().getOperate_code() == 2) {
                    // 提醒发货
                    mSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a local toast is shown; no request is sent.
                            ToastUtils.showShort("提醒发货成功");
                        }
                    });
                } else if (orderInfoBean.getData().getOperate_code() == 4 || orderInfoBean.getData().getOperate_code() == 6) {
                    // INVISIBLE keeps the button's space in the layout, and it stops the button
                    // from receiving taps.
                    mSubmit.setVisibility(View.INVISIBLE);
                } else {
                    mSubmit.setVisibility(View.INVISIBLE);
                }
            }
        });

        TextView jian = (TextView) mGoodsLayout.findViewById(R.id.tv_jian);
        TextView jia = (TextView) mGoodsLayout.findViewById(R.id.tv_jia);
        // Clearing these listeners removes any that were attached earlier, so the quantity cannot
        // be changed on an existing order.
        jia.setOnClickListener(null);
        jian.setOnClickListener(null);
        mGoodsLayout.findViewById(R.id.tv_goodsNumber).setOnClickListener(null);
    }

    /**
     * The order's own address comes with its details, not from the default address.
     */
    @Override
    protected void getDefaultAddress() {
    }

    /**
     * Builds a full-screen payment popup below anchorView. WeChat starts as the selected channel,
     * and Yes requests a payload for mOrderSn over whichever channel is selected.
     */
    private void showPopupWindow(View anchorView) {
        View view = LayoutInflater.from(this).inflate(R.layout.pay_popuwindow, null);
        Button yes = (Button) view.findViewById(R.id.btn_yes);
        TextView close = (TextView) view.findViewById(R.id.close);
        TextView price = (TextView) view.findViewById(R.id.price);
        final TextView weixin = (TextView) view.findViewById(R.id.weixin);
        final TextView zhifubao = (TextView) view.findViewById(R.id.zhifubao);
        // The displayed price is copied from the total view, so it is only filled in if the order
        // response has already arrived.
        price.setText(mTotalTotalMoney.getText());
        weixin.setSelected(true);
        zhifubao.setSelected(false);
        // Works like radio buttons: both options are cleared, then the tapped one is selected, so
        // exactly one stays selected.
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
        // 设置好参数之后再show
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The fourth constructor argument above makes the window focusable. The interceptor
        // returns false, so touches continue to reach the popup.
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
        // Each tap sends a new payOrder request.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is read once here, so changing the selection while the request is
                // pending does not change how the response is handled.
                final boolean byWeixin = weixin.isSelected();
                MallHttpDao.getInstance().payOrder(mOrderSn, byWeixin ? "weixin" : "alipay", new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        if (commonBean == null) {
                            return;
                        }
                        if (commonBean.getCode() != 200) {
                            ToastUtils.showShort(commonBean.getMessage());
                            return;
                        }
                        // The data string is the channel-specific payment payload: JSON fields for
                        // WeChat, or the order string passed unchanged to Alipay.
                        final String orderInfo = commonBean.getData();
                        if (byWeixin) {
                            try {
                                // Each PayReq field is filled from the JSON key of the same
                                // meaning. Any exception while parsing or sending is only printed,
                                // and then no payment request goes out.
                                JSONObject jsonObject = JSON.parseObject(orderInfo);
                                String sign = jsonObject.getString("sign");
                                String packageStr = jsonObject.getString("package");
                                String partnerId =jsonObject.getString("partnerid");
                                String appId = jsonObject.getString("appid");
                                String timestamp =jsonObject.getString("timestamp");
                                String prepayid = jsonObject.getString("prepayid");
                                String noncestr = jsonObject.getString("noncestr");
                                IWXAPI api = WXAPIFactory.createWXAPI(OrderInfoToPayActivity.this, "YOUR_WECHAT_APP_ID");

                                PayReq request = new PayReq();
                                request.appId = appId;
                                request.partnerId = partnerId;

                                request.prepayId= prepayid;
                                request.packageValue = packageStr;
                                request.nonceStr= noncestr;
                                request.timeStamp= timestamp;
                                request.sign = sign;
                                // The request is handed to the WeChat API here; this method does
                                // not receive the payment result.
                                api.sendReq(request);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // PayTask.payV2 blocks until the user finishes, so it runs on a new
                            // thread, and its result map is posted to mHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderInfoToPayActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());
                                    // mHandler was created with the activity on the main thread,
                                    // so handleMessage runs there, where toasts and starting
                                    // activities are done.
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
        // With a background set, touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // 在参照View的下面
        popupWindow.showAsDropDown(anchorView);
    }
    /**
     * The message what value that marks an Alipay result for mHandler.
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
                    String resultInfo = payResult.getResult();
                    // Only "9000" navigates: it opens the order list and finishes this screen.
                    // Every other status shows a toast and leaves the screen open, so the user can
                    // try again.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.showShort(getString(R.string.pay_success));
                        startActivity(new Intent(OrderInfoToPayActivity.this, OrderListActivity.class));
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The listed statuses each get a specific message; any unlisted status
                            // falls to the generic failure message.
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
                default:
                    break;
            }
        };
    };
    /**
     * Small "复制" bubble over textView that copies text to the clipboard.
     */
    private void showPopWindow(final TextView textView, final String text) {
        // 一个自定义的布局，作为显示的内容
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView contentView = new TextView(this);
        contentView.setText("复制");
        contentView.setTextSize(12);
        contentView.setTextColor(getResources().getColor(R.color.main_tab_text));
        contentView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bg));
        contentView.setPadding(20, 10, 20, 10);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // getSystemService may return null; in that case tapping does nothing and the
                // bubble stays open.
                if (clipboard == null) {
                    return;
                }
                // The clip has no label and holds only the text that was passed in.
                ClipData clipData = ClipData.newPlainText(null, text);
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clipData);
                ToastUtils.showShort("复制成功");
                popupWindow.dismiss();
            }
        });

        // 设置好参数之后再show
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background lets a touch outside, or the back
        // key, close the bubble.
        popupWindow.setFocusable(true);
        // 设置外部可点击
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A ColorDrawable of 0 is fully transparent, so only the TextView's own search_bg
        // background is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 通过getLocationOnScreen 获取要显示的控件的坐标，然后根据screenPos 设置显示的 坐标。
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        // The bubble is placed at the text view's left edge and half its height above its top. For
        // example, a view at y=500 with height 40 gives y=480.
        popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, location[0], location[1] - textView.getHeight() / 2);
    }
}
