/*
 * Shows one product's details and lets the user favourite it, switch the store and start an order.
 * onCreate reads the goods id from the launching intent and sends two separate requests. One fills
 * the banner, price, name, HTML description, province list and favourite state. The other fills
 * the store card from the current coordinates. A province pick sends another store request that
 * writes to the same views, so the reply that lands last is the one shown. The buy popup reads
 * goodsUnitPrice, mGoodsImg and goodsNumber, which the goods reply and the popup's own buttons
 * set, and passes them on to OrderInfoActivity.
 */
package com.branezo.ui.home.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.AppConfig;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.net.dao.MallHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.nearby.NearbyFragment;
import com.branezo.view.AddressPickerPopupWindow;
import com.branezo.view.AddressPickerViewByName;
import com.branezo.view.InputNumberPopupWindow;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The views below are bound by x.view().inject in onCreate, so none of them may be touched before
 * that call.
 */
public class GoodsDetailsActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.banner)
    Banner mBanner;
    @ViewInject(R.id.tv_GoodsName)
    TextView mTVGoodsName;
    @ViewInject(R.id.tv_money)
    TextView mTVMoney;
    @ViewInject(R.id.tv_number)
    TextView mTVNumber;
    @ViewInject(R.id.tv_date)
    TextView mTVDate;
    @ViewInject(R.id.tv_city)
    TextView mTVCity;
    @ViewInject(R.id.tv_address)
    TextView mTVAddress;
    @ViewInject(R.id.tv_name)
    TextView mTVName;
    @ViewInject(R.id.tv_phone)
    TextView mTVPhone;
    @ViewInject(R.id.iv_img)
    ImageView mShopImage;
    @ViewInject(R.id.tv_store)
    TextView mTVStore;
    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.tv_kuiDi)
    TextView tv_kuiDi;
    @ViewInject(R.id.tv_gd)
    TextView tvGd;
    @ViewInject(R.id.view)
    View view;
    @ViewInject(R.id.tv_tj)
    TextView tvTj;
    @ViewInject(R.id.fav_text)
    TextView mFavText;
    @ViewInject(R.id.lin_tuijian)
    LinearLayout linTuijian;
    @ViewInject(R.id.lin2)
    LinearLayout lin2;
    @ViewInject(R.id.content)
    FrameLayout mContent;
    @ViewInject(R.id.btn_buy)
    Button btn_buy;
    @ViewInject(R.id.linearLayout6)
    LinearLayout linearLayout6;

    /**
     * Goods id taken from the "good_id" extra; it is sent with the info request, the favourite
     * toggle and the order intent.
     */
    String mGoodsId;
    /**
     * Holds the latest store picker; the store reply dismisses whichever picker this field holds
     * when the reply arrives.
     */
    AddressPickerPopupWindow mPop;
    /**
     * Filled from the goods reply and handed by reference to each new store picker; before that
     * reply arrives it is empty.
     */
    private List<String> mProvinces = new ArrayList<>();

    /**
     * xUtils routes clicks on all six listed ids to this one method and switches on the clicked
     * view's id.
     */
    @Event({R.id.back, R.id.switchStore, R.id.tv_gd, R.id.tv_tj, R.id.btn_buy, R.id.fav})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_buy:
                // The title view is only the anchor; the popup itself fills the screen.
                showPopupWindow(mTitle);

                break;
            case R.id.switchStore:
                // A new picker is built on every click, so it always gets the current mProvinces
                // list.
                mPop = new AddressPickerPopupWindow(this, mProvinces, new AddressPickerViewByName.OnAddressPickerSureListener() {
                    @Override
                    public void onSureClick(String address) {
                        // Only the last space-separated word of the picked address is sent, so "A
                        // B C" queries the store for "C".
                        String[] parts = address.split(" ");
                        // The current coordinates are turned into strings by concatenation with an
                        // empty string before they are sent.
                        MallHttpDao.getInstance().getStore(parts[parts.length - 1], NearbyFragment.sCurrentLat + "", NearbyFragment.sCurrentLon + "", new HttpCallback<StoreDetailsBean>() {
                            @Override
                            public void onSuccess(StoreDetailsBean storeDetailsBean) {
                                if (storeDetailsBean == null) {
                                    return;
                                }
                                if (storeDetailsBean.getCode() != 200) {
                                    ToastUtils.showShort(storeDetailsBean.getMessage());
                                    return;
                                }
                                mTVCity.setText(storeDetailsBean.getData().getProvince() + " " + storeDetailsBean.getData().getCity() + " " + storeDetailsBean.getData().getDistrict() + " " + storeDetailsBean.getData().getTwon());
                                mTVName.setText("姓名:" + storeDetailsBean.getData().getLink_name());
                                mTVPhone.setText("联系电话:" + storeDetailsBean.getData().getLink_phone());
                                mTVAddress.setText("详细地址:" + storeDetailsBean.getData().getLink_address());
                                mTVStore.setText(storeDetailsBean.getData().getStore_name());
                                x.image().bind(mShopImage, storeDetailsBean.getData().getStore_image(), MyApplication.sImageOptions);
                                // The picker closes only on a good reply; a null bean or a non-200
                                // code leaves it open.
                                mPop.dismiss();
                            }
                        });
                    }
                });
                mPop.show();
                break;
            case R.id.tv_gd:
                // The two tabs swap colours and visibility: "tv_gd" shows the WebView description
                // and "tv_tj" shows the recommendation list.
                tvGd.setTextColor(Color.parseColor("#2BAF2B"));
                tvTj.setTextColor(Color.parseColor("#999999"));
                linTuijian.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tj:
                tvTj.setTextColor(Color.parseColor("#2BAF2B"));
                tvGd.setTextColor(Color.parseColor("#999999"));
                mWebView.setVisibility(View.GONE);
                linTuijian.setVisibility(View.VISIBLE);
                break;
            case R.id.fav:
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                    return;
                }
                // The label flips at once from the clicked view's selected state. The server
                // response then sets the final state; a refusal, or no reply, puts it back.
                final boolean wasFavourite = view.isSelected();
                favourite(!wasFavourite);
                // The same call adds or removes the favourite; the server's data field reports
                // which one happened.
                FavouriteHttpDao.getInstance().addFav(mGoodsId, "1", new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean == null) {
                            favourite(wasFavourite);
                            return;
                        }
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            favourite(wasFavourite);
                            return;
                        }
                        if (bean.getCode() == 200) {
                            // A data value of "0" means the favourite was removed; any other value
                            // is treated as added.
                            if (bean.getData().equals("0")) {
                                ToastUtils.showShort("取消收藏成功");
                                favourite(false);
                            } else {
                                ToastUtils.showShort("收藏成功");
                                favourite(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        favourite(wasFavourite);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        x.view().inject(this);
        // The key must match the one MallActivity puts, or mGoodsId stays null.
        mGoodsId = getIntent().getStringExtra("good_id");
        initView();
        // The goods reply and the store reply below can arrive in either order, because they write
        // to different views.
        MallHttpDao.getInstance().getGoodInfo(mGoodsId, new HttpCallback<GoodsDetailsBean>() {
            @Override
            public void onSuccess(GoodsDetailsBean goodsDetailsBean) {
                if (goodsDetailsBean == null) {
                    return;
                }
                if (goodsDetailsBean.getCode() != 200) {
                    ToastUtils.showShort(goodsDetailsBean.getMessage());
                    return;
                }
                List<String> images = new ArrayList<>();
                // The banner gets a one-item list built from the single original image.
                images.add(goodsDetailsBean.getData().getOriginal_img());
                mBanner.setImages(images);
                mBanner.start();
                // Kept for the order intent; until this reply arrives it is null.
                mGoodsImg = goodsDetailsBean.getData().getOriginal_img();
                mTVMoney.setText("￥" + goodsDetailsBean.getData().getMarket_price() + "元/" + goodsDetailsBean.getData().getSpec());
                // Replaces the default price of 1, so a buy popup opened before this reply
                // computes totals at 1 per unit.
                goodsUnitPrice = goodsDetailsBean.getData().getMarket_price();
                mTVGoodsName.setText(goodsDetailsBean.getData().getGoods_name());
                mTVNumber.setText("购买量:" + goodsDetailsBean.getData().getSales_sum());
                mTVDate.setText("发布时间:" + goodsDetailsBean.getData().getCreate_time());
                // The goods content is wrapped in a body and put after AppConfig.head inside an
                // html element, then loaded with no base URL as UTF-8 HTML.
                String data = "<body> " + goodsDetailsBean.getData().getGoods_content() + "</body>";
                String html = "<html>" + AppConfig.head + data + "</html>";
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Asks for a fresh layout pass 888 ms after the page finishes, so the
                        // WebView is measured again after its content has rendered.
                        mWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.requestLayout();
                            }
                        }, 888);
                    }
                });
                // The list is cleared before it is refilled, so a repeat reply does not stack
                // entries; each store region adds one province, and duplicate provinces stay.
                mProvinces.clear();
                for (int i = 0; i < goodsDetailsBean.getData().getStoreregion().size(); i++) {
                    mProvinces.add(goodsDetailsBean.getData().getStoreregion().get(i).getProvince());
                }
                // A type of "1" marks the goods as already favourited; any other value shows it as
                // not favourited.
                favourite(goodsDetailsBean.getData().getType().equals("1"));
            }
        });
        // The first store lookup sends an empty name with the current coordinates; its reply fills
        // the same views as a later province pick.
        MallHttpDao.getInstance().getStore("", NearbyFragment.sCurrentLat + "", NearbyFragment.sCurrentLon + "", new HttpCallback<StoreDetailsBean>() {
            @Override
            public void onSuccess(StoreDetailsBean storeDetailsBean) {
                if (storeDetailsBean == null) {
                    return;
                }
                if (storeDetailsBean.getCode() != 200) {
                    ToastUtils.showShort(storeDetailsBean.getMessage());
                    return;
                }
                mTVCity.setText(storeDetailsBean.getData().getProvince() + " " + storeDetailsBean.getData().getCity() + " " + storeDetailsBean.getData().getDistrict() + " " + storeDetailsBean.getData().getTwon());
                mTVName.setText("姓名:" + storeDetailsBean.getData().getLink_name());
                mTVPhone.setText("联系电话:" + storeDetailsBean.getData().getLink_phone());
                mTVAddress.setText("详细地址:" + storeDetailsBean.getData().getLink_address());
                mTVStore.setText(storeDetailsBean.getData().getStore_name());
                x.image().bind(mShopImage, storeDetailsBean.getData().getStore_image(), MyApplication.sImageOptions);
            }
        });
    }

    /**
     * Sets the selected flag on mFavText's parent, not on the label itself, and picks the matching
     * label; the fav click handler reads the selected flag back from the clicked view.
     */
    private void favourite(boolean isFavourite) {
        if (isFavourite) {
            ((ViewGroup) mFavText.getParent()).setSelected(true);
            mFavText.setText("已收藏");
        } else {
            ((ViewGroup) mFavText.getParent()).setSelected(false);
            mFavText.setText("点击收藏");
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mTitle.setText("商品详情");
        // Banner items are the image URL strings from the goods reply; each is bound with xUtils
        // through toString.
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object o, ImageView imageView) {
                x.image().bind(imageView, o.toString(), MyApplication.sImageOptions);
            }
        });
        //设置banner样式
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        //设置是否自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        //设置指示器位置
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        // A text zoom of 100 keeps the page text at 100 percent whatever the system text size is
        // set to.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No cache means the description is always rendered fresh from the loaded string and its
        // resources.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport and overview mode together scale the page to fit the view's width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

    }


    /**
     * Replaced on every buy click; the popup's back button dismisses the instance held here.
     */
    PopupWindow popupWindow;

    private String mGoodsImg;

    /**
     * A field, so the chosen count is kept between popup openings; a reopened popup starts from
     * the last count.
     */
    int goodsNumber = 1;
    double goodsUnitPrice = 1;

    /**
     * Inflates the buy sheet and wires its plus, minus, typed-count, back and confirm controls,
     * all through goodsNumber. It then shows the sheet as a full-screen focusable popup dropped
     * from the anchor.
     */
    private void showPopupWindow(View parent) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.goods_popuwindow, null);


        Button btn_yes = (Button) contentView.findViewById(R.id.btn_yes);
        final TextView tv_jian = (TextView) contentView.findViewById(R.id.tv_jian);
        final TextView tv_jia = (TextView) contentView.findViewById(R.id.tv_jia);
        final TextView tv_goodsNumber = (TextView) contentView.findViewById(R.id.tv_goodsNumber);
        final TextView tv_money = (TextView) contentView.findViewById(R.id.tv_money);
        TextView tv_back = (TextView) contentView.findViewById(R.id.tv_back);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsNumber++;
                tv_goodsNumber.setText(goodsNumber + "");
                // The total is shown as money in two decimals. For example, 3 × 12.5 shows
                // "37.50" and 3 × 19.9 shows "59.70".
                tv_money.setText(String.format("%.2f", (double) goodsNumber * goodsUnitPrice));
            }
        });


        tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button never takes the count below 1; at 1 the click does nothing.
                if (goodsNumber == 1) {
                    return;
                }
                goodsNumber--;
                tv_goodsNumber.setText(goodsNumber + "");
                tv_money.setText(String.format("%.2f", (double) goodsNumber * goodsUnitPrice));
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an account the login screen opens and the popup stays open; otherwise
                // the order screen gets the id, count, image, name and unit price.
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(GoodsDetailsActivity.this);
                } else {
                    Intent intent = new Intent(GoodsDetailsActivity.this, OrderInfoActivity.class);
                    intent.putExtra("goods_id", mGoodsId);
                    intent.putExtra("num", goodsNumber);
                    intent.putExtra("goods_img", mGoodsImg);
                    // The name is read back from the TextView, so it is whatever the goods reply
                    // put there, or the layout's text if that reply has not arrived.
                    intent.putExtra("goods_name", mTVGoodsName.getText());
                    intent.putExtra("goods_unit_price", goodsUnitPrice);
                    startActivity(intent);
                }
            }
        });

        tv_goodsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed value arrives as a float and replaces the count outright rather than
                // adding to it.
                new InputNumberPopupWindow(GoodsDetailsActivity.this, new InputNumberPopupWindow.OnContent() {
                    @Override
                    public void onNumber(float number) {
                        // Input below 1 is ignored. The cast truncates, so 2.7 becomes 2.
                        if (number < 1) {
                            return;
                        }
                        goodsNumber = (int) number;
                        tv_goodsNumber.setText(goodsNumber + "");
                        tv_money.setText(String.format("%.2f", (double) goodsNumber * goodsUnitPrice));
                    }
                }).show();
            }
        });

        // The first render uses the kept count; with count 2 and price 12.5 it shows "2" and
        // "25.00".
        tv_goodsNumber.setText(goodsNumber + "");
        tv_money.setText(String.format("%.2f", (double) goodsNumber * goodsUnitPrice));

        // The final true makes the popup focusable, so it takes key and touch focus while shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);

            // Returning false means the interceptor only logs and never consumes a touch, so the
            // popup handles touches as usual.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");

                    return false;
                    // 返回false，不拦截touch事件
                }
            });

        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                android.R.color.transparent));

        // Opens the sheet below the anchor view passed in, which onClick passes as mTitle.
        popupWindow.showAsDropDown(parent);
    }

}
