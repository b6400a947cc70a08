/*
 * Shows one crowdfunding item, fetched by the "crowd_funding_id" Intent extra, and lets the user
 * favourite it, post a message and open a purchase popup. onCreate injects views, sets up the
 * banner and web views, then requests the details. The reply fills the text fields, loads two HTML
 * panes and fills two lists, each with a placeholder item put at index 0 for a header or input
 * row. It also stores the price, the mu left, the contract and the verification flag in fields
 * that the buy popup reads later. The popup keeps the chosen quantity in goodsNumber, bounded by
 * mLeftNumber, and sends it with the price fields to ZhongchouOrderinfoActivity.
 */
package com.branezo.ui.home.zhongchoumore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.AppConfig;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.view.InputNumberPopupWindow;
import com.branezo.view.MyProgressView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Detail screen for one crowdfunding item. All data fields stay at their defaults until the
 * details request succeeds.
 */
public class ZhongchouDetailsActivity extends BaseActivity {


    /**
     * xUtils routes clicks on these seven views here. Every click first greys all four tab labels,
     * so only a tab click leaves one label green. It then saves the scroll offset and restores it
     * at the end.
     */
    @Event({R.id.back,R.id.fav,R.id.tab1,R.id.tab2,R.id.tab3,R.id.tab4,R.id.btn_buy})
    private void onClick(View view) {
        ((TextView)findViewById(R.id.tab1)).setTextColor(Color.parseColor("#999999"));
        ((TextView)findViewById(R.id.tab2)).setTextColor(Color.parseColor("#999999"));
        ((TextView)findViewById(R.id.tab3)).setTextColor(Color.parseColor("#999999"));
        ((TextView)findViewById(R.id.tab4)).setTextColor(Color.parseColor("#999999"));
        // Showing or hiding the panes below can move the NestedScrollView. The offset saved here
        // is restored after the switch.
        mCurPos = mScrollView.getScrollY();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_buy:
                // mIsReally is only set by the details reply. Before that reply it is 0, so the
                // button shows the verification toast instead of the popup.
                if (mIsReally == 1) {
                    // mTitle only serves as the anchor view for showAsDropDown.
                    showPopupWindow(mTitle);
                } else {
                    ToastUtils.showShort("请实名认证");
                }
                break;
            case R.id.fav: {
                // A guest is sent to login and returns before the star is touched, so no request
                // goes out.
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(ZhongchouDetailsActivity.this);
                    return;
                }
                // The star is toggled locally before the request returns, then set again from the
                // server reply; a refusal, or no reply, puts it back.
                final boolean wasFavourite = view.isSelected();
                favourite(!wasFavourite);

                // The server reply, not the local toggle, decides the final state. Data "0" means
                // the item is now unfavourited, and any other value means it is favourited.
                FavouriteHttpDao.getInstance().addFav(mCrowdFundingId,"2", new HttpCallback<CommonBean>() {

                    @Override
                    public void onSuccess(final CommonBean bean) {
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
                            if (bean.getData().equals( "0")) {
                                ToastUtils.showShort("取消收藏成功");
                                favourite(false);
                            }
                            else{
                                ToastUtils.showShort("收藏成功");
                                favourite(true);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure restores the state from before the tap, because the
                        // star was already flipped optimistically.
                        super.onError(ex, isOnCallback);
                        favourite(wasFavourite);
                    }
                });
            }
                break;
            // Each tab case makes exactly one of the four panes VISIBLE and the rest INVISIBLE.
            // INVISIBLE panes still take up layout space, so the page height does not change
            // between tabs.
            case R.id.tab1:
                mXmDescrib.setVisibility(View.VISIBLE);
                mQyInfo.setVisibility(View.INVISIBLE);
                mRgList.setVisibility(View.INVISIBLE);
                mRgMsgList.setVisibility(View.INVISIBLE);
                ((TextView)view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
            case R.id.tab2:
                mXmDescrib.setVisibility(View.INVISIBLE);
                mQyInfo.setVisibility(View.VISIBLE);
                mRgList.setVisibility(View.INVISIBLE);
                mRgMsgList.setVisibility(View.INVISIBLE);
                ((TextView)view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
            case R.id.tab3:
                mXmDescrib.setVisibility(View.INVISIBLE);
                mQyInfo.setVisibility(View.INVISIBLE);
                mRgList.setVisibility(View.VISIBLE);
                mRgMsgList.setVisibility(View.INVISIBLE);
                ((TextView)view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
            case R.id.tab4:
                mXmDescrib.setVisibility(View.INVISIBLE);
                mQyInfo.setVisibility(View.INVISIBLE);
                mRgList.setVisibility(View.INVISIBLE);
                mRgMsgList.setVisibility(View.VISIBLE);
                ((TextView)view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
        }
        mScrollView.scrollTo(0,mCurPos);
    }
    /**
     * Subscription records, drawn by mRgListAdapter with a header at position 0.
     */
    @ViewInject(R.id.rgList)
    protected RecyclerView mRgList;

    /**
     * Messages, drawn by mRgMsgListAdapter with an input row at position 0.
     */
    @ViewInject(R.id.rgMsgList)
    protected RecyclerView mRgMsgList;

    @ViewInject(R.id.banner)
    protected Banner mBanner;
    @ViewInject(R.id.name)
    protected TextView mName;
    @ViewInject(R.id.title)
    protected TextView mTitle;
    @ViewInject(R.id.progressBar)
    protected MyProgressView mProgressView;
    @ViewInject(R.id.progressText)
    protected TextView mProgressText;
    @ViewInject(R.id.share)
    protected TextView mShare;
    @ViewInject(R.id.canShare)
    protected TextView mCanShare;
    @ViewInject(R.id.xmDescrib)
    protected WebView mXmDescrib;
    @ViewInject(R.id.qyInfo)
    protected WebView mQyInfo;
    @ViewInject(R.id.userTypeName)
    protected TextView mUserTypeName;
    @ViewInject(R.id.addressTypeName)
    protected TextView mAddressTypeName;
    @ViewInject(R.id.classTypeName)
    protected TextView mClassTypeName;
    @ViewInject(R.id.seasonTypeName)
    protected TextView mSeasonTypeName;
    @ViewInject(R.id.allShare)
    protected TextView mAllShare;
    @ViewInject(R.id.costPrice)
    protected TextView mCostPrice;
    @ViewInject(R.id.cropCycle)
    protected TextView mCropCycle;
    @ViewInject(R.id.btn_buy)
    protected TextView mButtonBuy;
    /**
     * Outer scroll container. Its offset is saved in mCurPos and restored around tab switches.
     */
    @ViewInject(R.id.scrollview)
    NestedScrollView mScrollView;
    int mCurPos;
    /**
     * Position 0 is a header row. onCreate inserts an empty RgHistory at index 0, so the real
     * records start at position 1. For example, 3 records become 4 items: the header plus 3 rows.
     */
    protected BaseQuickAdapter mRgListAdapter = new BaseQuickAdapter<DetailsBean.RgHistory, com.chad.library.adapter.base.BaseViewHolder>(R.layout.activity_zhongchou_details_rgrecord_item, null) {
        @Override
        protected void convert(BaseViewHolder helper, DetailsBean.RgHistory item) {
            // The placeholder item at position 0 is never read. The header text comes from
            // mMemberSum and mShareSum, which are set before setNewData.
            if (helper.getLayoutPosition() == 0)
            {
                helper.getView(R.id.header).setVisibility(View.VISIBLE);
                helper.setText(R.id.number,String.format("认购人数:%s | 合计:%s",mMemberSum,mShareSum));
                helper.setText(R.id.name,"认购人");
                helper.setText(R.id.fenshu,"认购份数");
                helper.setText(R.id.status,"状态");
                helper.setText(R.id.time,"认购时间");
            }
            else {
                // Holders are recycled, so a holder that last showed the header must hide it again
                // before it shows a record.
                helper.getView(R.id.header).setVisibility(View.GONE);
                helper.setText(R.id.name,item.getName());
                helper.setText(R.id.fenshu,item.getShare());
                helper.setText(R.id.status,item.getStatus());
                helper.setText(R.id.time,item.getCreate_time());
            }
        }
    };
    /**
     * Position 0 is the message input row, backed by an empty Msg placeholder. Every later
     * position shows one message.
     */
    protected BaseQuickAdapter mRgMsgListAdapter = new BaseQuickAdapter<DetailsBean.Msg, com.chad.library.adapter.base.BaseViewHolder>(R.layout.activity_zhongchou_details_rgmsg_item, null) {
        @Override
        protected void convert(BaseViewHolder helper, DetailsBean.Msg item) {

            if (helper.getLayoutPosition() == 0)
            {
                helper.getView(R.id.input).setVisibility(View.VISIBLE);
                helper.getView(R.id.content_view).setVisibility(View.GONE);

                // The EditText is captured by the submit listener. That listener is set again each
                // time row 0 is bound, replacing the previous one.
                EditText content = helper.getView(R.id.editText);
                helper.getView(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A guest is sent to login and the message is not posted.
                        if (AccountUtils.getAccount() == null) {
                            LoginActivity.start(ZhongchouDetailsActivity.this);
                            return;
                        }

                        ZhongchouHttpDao.getInstance().addMsg(mCrowdFundingId, content.getText().toString(), new HttpCallback<CommonBean>() {

                                    @Override
                                    public void onSuccess(final CommonBean bean) {
                                        if (bean == null) {
                                            return;
                                        }

                                        // The server's message is shown whatever the result code
                                        // is. Only code 200 goes on to refresh.
                                        ToastUtils.showShort(bean.getMessage());
                                        if (bean.getCode() != 200) {
                                            return;
                                        }
                                        if (bean.getCode() == 200) {
                                            // After a post succeeds, the whole details record is
                                            // fetched again, but only the message list is rebuilt
                                            // from it.
                                            ZhongchouHttpDao.getInstance().getDetails(mCrowdFundingId, new HttpCallback<DetailsBean>() {

                                                @Override
                                                public void onSuccess(final DetailsBean bean) {
                                                    if (bean == null) {
                                                        return;
                                                    }
                                                    if (bean.getCode() != 200) {
                                                        ToastUtils.showShort(bean.getMessage());
                                                        return;
                                                    }

                                                    // A new layout manager and the same adapter are
                                                    // attached on every refresh, which resets the list
                                                    // to the fresh data.
                                                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                                                    mRgMsgList.setLayoutManager(manager);
                                                    manager.setOrientation(OrientationHelper.VERTICAL);
                                                    mRgMsgList.setAdapter(mRgMsgListAdapter);

                                                    // The refetched list comes without the input
                                                    // placeholder, so one is put at index 0 again.
                                                    // Without it, the first message would be drawn as
                                                    // the input row.
                                                    bean.getRg_msg_list().add(0,new DetailsBean.Msg());
                                                    mRgMsgListAdapter.setNewData(bean.getRg_msg_list());
                                                }
                                            });
                                        }
                                    }
                                });

                    }
                });
            } else {
                // A recycled holder that last showed the input row must hide it here.
                helper.getView(R.id.input).setVisibility(View.GONE);

                helper.setText(R.id.name,item.getName());
                helper.setText(R.id.time,item.getCreate_time());
                helper.setText(R.id.content,item.getContent());
            }
        }
    };
    /**
     * The latest popup. tv_back dismisses it through this field, so it refers to whichever popup
     * showAsDropDown opened last.
     */
    PopupWindow popupWindow;
    /**
     * Contract HTML from the details reply, shown in the purchase popup.
     */
    protected String mContract;
    /**
     * Market price from the details reply, sent to the order screen as the "price" extra.
     */
    protected float mMarketPrice;
    protected String mGoodsImg;
    protected String mGoodsName;
    protected String mCrowdFundingId;
    /**
     * Verification flag from the details reply. Only the value 1 opens the purchase popup.
     */
    protected int mIsReally;
    /**
     * Chosen quantity in mu. It starts at 1 and lives on the activity, so it carries over between
     * popup openings. Typed input can make it fractional with one decimal.
     */
    float goodsNumber = 1;
    /**
     * Mu still available. It stays 0 until the details arrive, and showPopupWindow refuses to open
     * while it is 0 or less.
     */
    protected float mLeftNumber = 0;
    /**
     * Unit price, taken from cost_price. The total is goodsNumber times this value, e.g. 2.5 times
     * 120.0 gives "300.0".
     */
    protected double goodsUnitPrice = 1;
    /**
     * Header values for the record list. They are filled before the adapter gets its data.
     */
    protected String mMemberSum;
    protected String mShareSum;
    /**
     * Favourite state is kept as the selected flag on mFavText's parent plus the label text. The
     * fav click reads the clicked view's selected flag as the previous state.
     */
    protected void favourite(boolean collect) {
        if (collect) {
            ((ViewGroup)mFavText.getParent()).setSelected(true);
            mFavText.setText("已收藏");
        }else{
            ((ViewGroup)mFavText.getParent()).setSelected(false);
            mFavText.setText("点击收藏");
        }
    }

    @ViewInject(R.id.fav_text)
    protected TextView mFavText;
    /**
     * Order matters: the layout must be set before x.view().inject, and injection must finish
     * before initView uses the injected views. The details request is asynchronous, so all data
     * fields are filled later, in its callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongchou_details);
        x.view().inject(this);
        initView();
        mCrowdFundingId = getIntent().getStringExtra("crowd_funding_id");

        ZhongchouHttpDao.getInstance().getDetails(mCrowdFundingId, new HttpCallback<DetailsBean>() {

                    @Override
                    public void onSuccess(final DetailsBean bean) {
                        if (bean == null) {
                            return;
                        }
                        // A non-200 reply shows the server's message and leaves the screen and all
                        // data fields unfilled.
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            return;
                        }
                        mContract = bean.getList().getContract();
                        mMarketPrice = bean.getList().getMarket_price();
                        mIsReally = bean.getIs_really();
                        // The banner gets a one-item list holding the single pic URL.
                        List<String> pics = new ArrayList<>();
                        pics.add(bean.getList().getPic());
                        mBanner.setImages(pics);
                        mBanner.start();

                        mGoodsImg = bean.getList().getOriginal_img();
                        mGoodsName = bean.getList().getGoods_name();
                        mName.setText(bean.getList().getName());
                        // A collect_flag of "1" shows the item as favourited. Any other value
                        // shows it as not favourited.
                        favourite(bean.getList().getCollect_flag().equals("1"));
                        // jindu is a fraction, scaled by 100 for both the bar and the label. For
                        // example, 0.4567 becomes progress 45.67 and the text "45.67%".
                        mProgressView.setProgress((float)bean.getList().getJindu()*100);
                        mProgressText.setText("众筹进度:" + String.format("%.2f", bean.getList().getJindu()*100) + "%");
                        mShare.setText("已众筹" + bean.getList().getShare() + "亩");
                        // The remaining share is cast to float. It becomes the upper bound for the
                        // quantity in the popup.
                        mLeftNumber = (float)bean.getList().getShengyu_share();
                        mCanShare.setText("可众筹" + mLeftNumber + "亩");
                        mUserTypeName.setText(bean.getList().getUser_type_name());
                        mAddressTypeName.setText(bean.getList().getAddress_type_name());
                        mClassTypeName.setText(bean.getList().getClass_type_name());
                        mSeasonTypeName.setText(bean.getList().getSeason_type_name());
                        mAllShare.setText(bean.getList().getAll_share() + "亩");
                        mCostPrice.setText("￥" + bean.getList().getCost_price());
                        // The same cost price shown on screen becomes the unit price used in the
                        // popup totals.
                        goodsUnitPrice = bean.getList().getCost_price();
                        mCropCycle.setText(bean.getList().getCrop_cycle() + "天");

                        // The server HTML fragment is wrapped in a body and given AppConfig.head.
                        // It is then loaded with a null base URL, so relative links have no
                        // origin.
                        String body = "<body> " + bean.getXm_describ() + "</body>";

                        String html = "<html>" + AppConfig.head + body + "</html>";

                        mXmDescrib.loadDataWithBaseURL(null, html, "text/html",  "utf-8", null);
                        // 888 ms after the page finishes, a new layout pass is requested. This
                        // lets the WebView re-measure its height inside the scroll view once the
                        // content has settled.
                        mXmDescrib.setWebViewClient(new WebViewClient(){
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.requestLayout();
                                    }
                                },888);
                            }
                        });

                        body = "<body> " + bean.getQy_info() + "</body>";

                        html = "<html>" + AppConfig.head + body + "</html>";

                        mQyInfo.loadDataWithBaseURL(null, html, "text/html",  "utf-8", null);
                        mQyInfo.setWebViewClient(new WebViewClient(){
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.requestLayout();
                                    }
                                },888);
                            }
                        });

                        // These are set before setNewData, so the header row reads filled values
                        // when it is first bound.
                        mMemberSum = bean.getRg_record().getMember_sum();
                        mShareSum = bean.getRg_record().getShare_sum();

                        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                        mRgList.setLayoutManager(manager);
                        manager.setOrientation(OrientationHelper.VERTICAL);
                        mRgList.setAdapter(mRgListAdapter);
                        // Nested scrolling is off, so the list moves with the outer
                        // NestedScrollView instead of scrolling on its own.
                        mRgList.setNestedScrollingEnabled(false);
                        // The header placeholder goes at index 0, which the adapter reserves for
                        // the header row.
                        bean.getRg_list().add(0,new DetailsBean.RgHistory());
                        mRgListAdapter.setNewData(bean.getRg_list());

                        LinearLayoutManager manager1 = new LinearLayoutManager(getApplicationContext());
                        mRgMsgList.setLayoutManager(manager1);
                        manager1.setOrientation(OrientationHelper.VERTICAL);
                        mRgMsgList.setAdapter(mRgMsgListAdapter);
                        mRgMsgList.setNestedScrollingEnabled(false);
                        // The input-row placeholder goes at index 0, as the message adapter
                        // expects.
                        bean.getRg_msg_list().add(0,new DetailsBean.Msg());
                        mRgMsgListAdapter.setNewData(bean.getRg_msg_list());
                    }
                });
    }
    /**
     * Sets the fixed title and configures the banner: xUtils loads the images, it autoplays every
     * 3000 ms and shows a centred circle indicator. It also applies the shared WebView settings to
     * both HTML panes.
     */
    private void initView() {
        mTitle.setText("农业订单众筹详情");
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                x.image().bind(imageView, path.toString(), MyApplication.sImageOptions);
            }
        });
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        initWebView(mXmDescrib);
        initWebView(mQyInfo);
    }

    /**
     * Shared WebView setup. Text zoom 100 ignores the system font scale, caching is off, and
     * JavaScript and DOM storage are enabled. Wide viewport together with overview mode fits the
     * page to the view's width.
     */
    private void initWebView(WebView webView) {
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
//设置自适应屏幕，两者合用
        webView.getSettings().setUseWideViewPort(true);		//将图片调整到适合webView的大小
        webView.getSettings().setLoadWithOverviewMode(true);	// 缩放至屏幕的大小
        webView.setLayerType(View.LAYER_TYPE_NONE,null);
    }

    /**
     * Builds a new popup on each call, so controls from an earlier popup are not reused. It
     * refuses when no mu is left, which includes the time before the details have loaded.
     */
    private void showPopupWindow(View parent) {
        if (mLeftNumber <= 0) {
            ToastUtils.showShort("剩余亩数不足");
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.goods_popuwindow, null);
        WebView content = (WebView)view.findViewById(R.id.content);
        initWebView(content);


        // The contract uses its own inline head rather than AppConfig.head. That head sets a
        // fixed, non-scalable viewport and makes images full width.
        String body = "<body> " + mContract + "</body>";

        String html = "<html><head>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n" +
                "\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />\n" +
                "\t<style type=\"text/css\">\n" +
                "\t\tp { size: 16px;  background-color:rgba(255,255,255,0.0);}\n" +
                "\t\timg { height: auto; width: auto; width:100%; }\n" +
                "\t</style>\n" +
                "</head>" + body + "</html>";


        // Colour 0 and alpha 0 make the WebView background transparent, so the popup layout shows
        // through.
        content.setBackgroundColor(0);
        content.getBackground().setAlpha(0); // 设置0-255范围内数值是对应0-100的透明度

        content.loadDataWithBaseURL(null, html, "text/html",  "utf-8", null);

        final View checkbox =  view.findViewById(R.id.checkbox);
        // The agreement checkbox starts out selected. Confirming only works while it stays
        // selected.
        checkbox.setSelected(true);
        ((ViewGroup)content.getParent()).setVisibility(View.VISIBLE);
        Button btn_yes = (Button) view.findViewById(R.id.btn_yes);
        // Each tap flips the selected flag, which btn_yes checks.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected())
                view.setSelected(false);
                else{
                    view.setSelected(true);
                }
            }
        });
        ((TextView)view.findViewById(R.id.textView2)).setText("众筹亩数：\uFF08亩\uFF09");
        ((TextView)view.findViewById(R.id.textView3)).setText("众筹定金：");
        ((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
        // tv_money is hidden, but its text is still updated with every quantity change below.
        view.findViewById(R.id.tv_money).setVisibility(View.GONE);

        TextView tv_jian = (TextView) view.findViewById(R.id.tv_jian);
        TextView tv_jia = (TextView) view.findViewById(R.id.tv_jia);

        final TextView tv_goodsNumber = (TextView) view.findViewById(R.id.tv_goodsNumber);
        final TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        ((TextView)view.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The plus button raises the quantity by 1 only when the result stays within the mu left.
        tv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //增加商品数量
                // A step that would pass the acres left is refused, e.g. 5 of 5.5 left stays 5.
                if (goodsNumber + 1 > mLeftNumber) {
                    return;
                }
                goodsNumber += 1;
                tv_goodsNumber.setText(goodsNumber + "");
                // The total is goodsNumber times goodsUnitPrice, e.g. 3 times 150.0 shows "450.0".
                tv_money.setText(goodsNumber * goodsUnitPrice + "");
            }
        });

        // The minus button lowers the quantity by 1 as long as it is above 1.
        tv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //减少商品数量
                // Stops at 1 or below, so a typed 0.5 or 1.5 never steps down to zero or less.
                if (goodsNumber <= 1) {
                    return;
                }
                goodsNumber -= 1;
                tv_goodsNumber.setText(goodsNumber + "");
                tv_money.setText(goodsNumber * goodsUnitPrice + "");
            }
        });
        // The agreement check comes before the login check. A guest who has agreed is sent to
        // login and stays in the popup.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkbox.isSelected()) {
                    ToastUtils.showShort("请先同意协议");
                    return;
                }

                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(ZhongchouDetailsActivity.this);
                } else {
                    Intent intent = new Intent(ZhongchouDetailsActivity.this,
                            ZhongchouOrderinfoActivity.class);
                    intent.putExtra("crowd_funding_id", mCrowdFundingId);
                    // num is sent as a float, goods_unit_price as a double, left_number as a float
                    // and price as a float. The receiving screen must read them with the matching
                    // types.
                    intent.putExtra("num", goodsNumber);
                    intent.putExtra("goods_img", mGoodsImg);
                    intent.putExtra("goods_name", mGoodsName);
                    intent.putExtra("goods_unit_price", goodsUnitPrice);
                    intent.putExtra("left_number", mLeftNumber);
                    intent.putExtra("price", mMarketPrice);
                    startActivity(intent);
                }
            }
        });

        // Tapping the quantity opens a numeric input popup, which is an alternative to the plus
        // and minus buttons.
        tv_goodsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputNumberPopupWindow window = new InputNumberPopupWindow(ZhongchouDetailsActivity.this, new InputNumberPopupWindow.OnContent() {
                    @Override
                    public void onNumber(float number) {
                        // Values of 0 or less, or above the mu left, are rejected and leave the
                        // quantity unchanged. For example, typing 6 with 5.5 left shows the toast.
                        if (number <= 0 || number > mLeftNumber) {
                            ToastUtils.showShort("超出购买数量");
                            return;
                        }

                        // The accepted value is rounded to one decimal by formatting it and
                        // parsing it back, e.g. 2.34 becomes "2.3" and then 2.3.
                        float num = Float.parseFloat(new DecimalFormat("#.0").format(number));

                        goodsNumber = num;
                        tv_goodsNumber.setText(goodsNumber + "");
                        tv_money.setText(goodsNumber * goodsUnitPrice + "");
                    }
                });
                // The input popup's title and hint are set after construction, through its public
                // fields, and before show.
                window.mTitle.setText("众筹亩数");
                window.mEditText.setHint("输入亩数");
                window.mEditText.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                window.show();
            }
        });

        ((TextView) view.findViewById(R.id.tv_goodsNumber)).setText(goodsNumber + "");
        ((TextView) view.findViewById(R.id.tv_money)).setText((goodsNumber * goodsUnitPrice) + "");
        // The popup fills the screen, and the fourth argument makes it focusable so it takes key
        // and touch focus from the activity.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);

        // Each touch is logged and passed on. Returning false leaves the popup's own handling in
        // place.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.i("PopupTouch", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A background drawable is set so the PopupWindow can dismiss when a touch lands outside
        // its content.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        // The popup is placed below the anchor view passed in, here the title.
        popupWindow.showAsDropDown(parent);
    }
    /**
     * Checks a money string against a pattern. The integer part must start with 1 to 9, and an
     * optional fraction may have 1 to decimalDigits digits. With decimalDigits 2, "12.5" matches,
     * while "12.345", "0.5" and "012" do not.
     */
    private boolean isValidMoney(String money, int decimalDigits) {

        // [1-9][0-9]解决0夹杂在正整数中
        Pattern pattern = Pattern.compile("^[1-9][0-9]*(\\.[0-9]{1,"
                + decimalDigits + "})?$");
        // matches() needs the whole string to fit the pattern, so any leading or trailing text
        // fails.
        Matcher matcher = pattern.matcher(money);
        return matcher.matches();

    }
}
