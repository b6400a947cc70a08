/*
 * Shows the signed-in user's orders as a paged list, with pull-to-refresh and load-more, and one
 * action button per row whose behaviour depends on the order's operate_code. Refresh and load-more
 * both call getOrderList and share mHttpCallback; the mIsRefresh and mPage fields tell that
 * callback whether to replace or append the rows. After a successful refund, confirm or delete,
 * the list is refreshed again. A payment popup collects a choice between WeChat and Alipay, asks
 * the server to pay the order, then hands the returned order data to the matching SDK. Alipay
 * results come back through mHandler on the main thread.
 */
package com.branezo.ui.me.nongziguanli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.MallHttpDao;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.view.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private BaseQuickAdapter<OrderListBean.Bean, BaseViewHolder> mAdapter;

    /**
     * xUtils wires this method to clicks on the toleft view after injection, so the back control
     * closes the screen.
     */
    @Event(value = {
            R.id.toleft
    })
    private void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Injection must come after setContentView, because the annotated views are looked up in
        // the inflated layout.
        x.view().inject(this);

        mTitle.setText("农资管理");

        // The adapter starts with null data; rows arrive only when mHttpCallback calls setNewData
        // or addData.
        mAdapter = new BaseQuickAdapter<OrderListBean.Bean, BaseViewHolder>(R.layout.activity_order_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, final OrderListBean.Bean item) {
                // Tapping anywhere on the row opens the order's detail and payment screen, keyed
                // only by order_sn.
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderListActivity.this, OrderInfoToPayActivity.class);
                        intent.putExtra("order_sn", item.getOrder_sn());
                        startActivity(intent);
                    }
                });
                // Image, name and goods id are all read from the first goods entry, so each order
                // must carry at least one goods item or binding throws.
                x.image().bind((ImageView) helper.getView(R.id.image), item.getGoods().get(0).getList_img(), MyApplication.getImageOptions(80, 80));
                // The name line joins goods name and quantity with an "x", e.g. a goods name with
                // goods_num 3 shows as that name followed by "x3".
                helper.setText(R.id.name, item.getGoods().get(0).getGoods_name() + "x" + item.getGoods().get(0).getGoods_num());
                helper.setText(R.id.status, item.getState_name());
                helper.setText(R.id.kuaidi, "订单编号:" + item.getOrder_sn());
                // The button label comes from the server's operate_name, so its text and its
                // behaviour below (chosen by operate_code) both come from the server.
                helper.setText(R.id.cancel_ok, item.getOperate_name());
                // the action button's behaviour depends on operate_code
                helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                // Codes 1 to 3 all request a refund, 4 and 6 reopen the goods page, and 5 confirms
                // the order; any other code keeps the label and visible button but sets no
                // listener here.
                switch (item.getOperate_code()) {
                    case 1:
                        helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The refund request sends only order_sn; the server decides
                                // whether the order can be refunded.
                                MallHttpDao.getInstance().refundOrder(item.getOrder_sn(), new HttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        // A null response is dropped without any toast.
                                        if (bean == null) {
                                            return;
                                        }
                                        if (bean.getCode() == 200) {
                                            // Only a 200 code reloads the list, but the server
                                            // message is shown in every non-null case, so failures
                                            // also show their reason.
                                            mSmartRefreshLayout.autoRefresh();
                                        }
                                        ToastUtils.showShort(bean.getMessage());
                                    }
                                });
                            }
                        });
                        break;
                    case 2:
                        helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MallHttpDao.getInstance().refundOrder(item.getOrder_sn(), new HttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        if (bean == null) {
                                            return;
                                        }
                                        if (bean.getCode() == 200) {
                                            mSmartRefreshLayout.autoRefresh();
                                        }
                                        ToastUtils.showShort(bean.getMessage());
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MallHttpDao.getInstance().refundOrder(item.getOrder_sn(), new HttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        if (bean == null) {
                                            return;
                                        }
                                        if (bean.getCode() == 200) {
                                            mSmartRefreshLayout.autoRefresh();
                                        }
                                        ToastUtils.showShort(bean.getMessage());
                                    }
                                });
                            }
                        });
                        break;
                    case 4:
                        helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the goods page for the order's first goods item, as a way
                                // to buy it again.
                                Intent intent = new Intent(OrderListActivity.this, GoodsDetailsActivity.class);
                                intent.putExtra("good_id", item.getGoods().get(0).getGoods_id());
                                startActivity(intent);
                            }
                        });
                        break;
                    case 5:
                        helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirmation follows the same handling as refund: reload on 200,
                                // then show the server message.
                                MallHttpDao.getInstance().confirmOrder(item.getOrder_sn(), new HttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        if (bean == null) {
                                            return;
                                        }
                                        if (bean.getCode() == 200) {
                                            mSmartRefreshLayout.autoRefresh();
                                        }
                                        ToastUtils.showShort(bean.getMessage());
                                    }
                                });
                            }
                        });
                        break;
                    case 6:
                        helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same target as case 4, with the goods id from the first goods
                                // entry.
                                Intent intent = new Intent(OrderListActivity.this, GoodsDetailsActivity.class);
                                intent.putExtra("good_id", item.getGoods().get(0).getGoods_id());
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Swipe menus are built by mSwipeMenuCreator and their clicks go to
        // mMenuItemClickListener, both defined as fields below.
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        // The divider is 12dp of white space between rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(12), ContextCompat.getColor(this, android.R.color.white)));

        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header is told to close after 2000 ms no matter when or whether the response
                // arrives, so the spinner never waits on the network.
                refreshLayout.finishRefresh(2000);

                // Refresh restarts paging at page 1 and sets mIsRefresh so the shared callback
                // replaces the adapter data.
                mIsRefresh = true;
                mPage = 1;
                // The first argument is an empty string and the page number is sent as text, e.g.
                // "1".
                MallHttpDao.getInstance().getOrderList("", "" + mPage, mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);

                // Load-more keeps the current rows and asks for the next page: after a refresh,
                // two load-mores request pages 2 and then 3.
                mIsRefresh = false;
                mPage++;
                MallHttpDao.getInstance().getOrderList("", "" + mPage, mHttpCallback);
            }
        });
        // onResume also triggers autoRefresh, so a fresh start asks for a refresh from both
        // methods.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume keeps states current after returning from the detail, goods
        // or payment screens.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Next page to request; reset to 1 by refresh and incremented before each load-more request.
     */
    private int mPage = 1;
    /**
     * Set by the listener that sent the last request, so if a refresh and a load-more overlap, a
     * response is handled by whichever flag value was set last.
     */
    private boolean mIsRefresh = true;
    /**
     * Shared by refresh and load-more: a null response is dropped, a non-200 code only shows a
     * toast, and otherwise the page either replaces or extends the list.
     */
    private HttpCallback mHttpCallback = new HttpCallback<OrderListBean>() {
        @Override
        public void onSuccess(OrderListBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                return;
            }
            if (mIsRefresh) {
                // setNewData swaps in the first page; addData appends later pages behind the rows
                // already shown.
                mAdapter.setNewData(bean.getData());
            } else {
                mAdapter.addData(bean.getData());
            }
        }
    };


    /**
     * A red "delete" item 70dp wide is put in the right menu only when the looked-up item's
     * operate_code is 4 or more; for lower codes no swipe menu is built.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The item is fetched with viewType used as the adapter index.
            if (mAdapter.getItem(viewType).getOperate_code() < 4) {
                return;
            }
            int width = DensityUtil.dip2px(70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(OrderListActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * The only menu item is delete, so any menu click deletes the order at adapterPosition.
     */
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // The menu closes before the request is sent, so the row slides back even if the
            // delete fails.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();

            final OrderListBean.Bean item = mAdapter.getItem(adapterPosition);

            // On a 200 code the list reloads so the deleted order disappears; the server message
            // is shown in every non-null case.
            MallHttpDao.getInstance().delOrder(item.getOrder_sn(), new HttpCallback<CommonBean>() {
                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean == null) {
                        return;
                    }
                    if (bean.getCode() == 200) {
                        mSmartRefreshLayout.autoRefresh();
                    }
                    ToastUtils.showShort(bean.getMessage());
                }
            });
        }
    };


    /**
     * Message code that the Alipay thread uses for its result in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On 9000 the screen restarts itself and closes the old instance, so the
                        // user sees the list reloaded with the paid order.
                        ToastUtils.showShort(getString(R.string.pay_success));
                        startActivity(new Intent(OrderListActivity.this, OrderListActivity.class));
                        finish();
                    } else {
                        // Status 8000 and 6004 both tell the user the result is unknown and to
                        // check the order list, since payment may have gone through.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort("正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态");

                        } else {
                            if (TextUtils.equals(resultStatus, "4000")) {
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
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds a full-screen popup that shows the price, lets the user pick WeChat or Alipay, and
     * starts payment for orderSn when confirmed.
     */
    private void showPopupWindow(View clickView, final String orderSn, String price) {

        // 一个自定义的布局，作为显示的内容
        View view = LayoutInflater.from(this).inflate(R.layout.pay_popuwindow, null);

        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        final TextView close = (TextView) view.findViewById(R.id.close);
        final TextView tvprice = (TextView) view.findViewById(R.id.price);
        final TextView weixin = (TextView) view.findViewById(R.id.weixin);
        final TextView zhifubao = (TextView) view.findViewById(R.id.zhifubao);
        tvprice.setText(price);
        // WeChat is the default, so a payment confirmed without choosing goes through WeChat.
        weixin.setSelected(true);
        zhifubao.setSelected(false);
        // The shared listener clears both options and then selects the tapped one, so exactly one
        // method is selected at any time.
        View.OnClickListener checkOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixin.setSelected(false);
                zhifubao.setSelected(false);
                v.setSelected(true);
            }
        };
        weixin.setOnClickListener(checkOnClick);
        zhifubao.setOnClickListener(checkOnClick);

        // 设置PopupWindow的View
        final PopupWindow pop =new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setTouchable(true);
        // The interceptor only logs and returns false, so taps outside still reach the popup and
        // can close it.
        pop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("dev_tag", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        //关闭弹框
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which method is sent is read from the selection state at the moment of tapping:
                // "weixin" if WeChat is selected, otherwise "alipay".
                MallHttpDao.getInstance().payOrder(orderSn, weixin.isSelected() ? "weixin" : "alipay", new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean == null) {
                            return;
                        }
                        // On a non-200 code the server message is shown and no SDK is called.
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            return;
                        }
                        // orderInfo 由服务端返回
                        final String orderInfo = bean.getData();
                        if (weixin.isSelected()){
                            try {
                                // Each JSON key fills the PayReq field of the same meaning; a
                                // parse error is only printed, so the user gets no message.
                                JSONObject jsonObject = JSON.parseObject(orderInfo);
                                String sign = jsonObject.getString("sign");
                                String mPackage = jsonObject.getString("package");
                                String partnerId = jsonObject.getString("partnerid");
                                String appId= jsonObject.getString("appid");
                                String timestamp = jsonObject.getString("timestamp");
                                String prepayId = jsonObject.getString("prepayid");
                                String noncestr = jsonObject.getString("noncestr");
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderListActivity.this, "YOUR_WECHAT_APP_ID");
                                PayReq request = new PayReq();
                                request.appId = appId;
                                request.partnerId = partnerId;
                                request.prepayId = prepayId;
                                request.packageValue = mPackage;
                                request.nonceStr = noncestr;
                                request.timeStamp = timestamp;
                                request.sign = sign;
                                // sendReq only hands the request to the WeChat app; the result is
                                // not handled in this class.
                                msgApi.sendReq(request);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {

                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and posts its result to mHandler instead of touching views.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderListActivity.this);
                                    // The second argument asks the SDK to show its loading view
                                    // while the payment is processed.
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Log.i("msp", result.toString());

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The message carries the raw result map; handleMessage
                                    // unpacks it with PayResult.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }

                    }
                });
            }
        });

        // 设置好参数之后再show
        pop.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The background is set just before showing, and the popup is then anchored below
        // clickView.
        pop.showAsDropDown(clickView);
    }
}
