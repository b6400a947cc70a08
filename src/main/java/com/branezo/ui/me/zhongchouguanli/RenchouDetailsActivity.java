/*
 * Shows the details of one subscription order by reusing the crowdfunding detail screen it
 * extends, keyed by the "rgid" and "crowd_funding_id" extras that RenchouListActivity puts on its
 * row clicks. Each onResume fetches the order again and fills the inherited banner, progress, text
 * fields, two HTML panels and two lists from the reply. The order block's status is turned into a
 * type code that the buy button sends, along with the order serial, to RenchouOrderinfoActivity.
 * Four tabs switch which one of the four content panels is visible. The favourite button needs a
 * logged-in account and lets the server's reply decide the final state.
 */
package com.branezo.ui.me.zhongchouguanli;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.AppConfig;
import com.branezo.R;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.home.zhongchoumore.DetailsBean;
import com.branezo.ui.home.zhongchoumore.ZhongchouDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;

/**
 * Adds no views of its own: mTitle, mBanner, the lists, their adapters, mCrowdFundingId and
 * favourite() all come from ZhongchouDetailsActivity, and this class only changes how they are
 * filled and how clicks are handled.
 */
public class RenchouDetailsActivity extends ZhongchouDetailsActivity {
    /**
     * Type code sent as the "type" extra: "1" for rgdd_status "0", "2" for "1", and "3" for both
     * "2" and "3". It stays null until a reply carries an order block with one of those statuses.
     */
    private String mType;
    /**
     * Order serial sent as the "rgdd_sn" extra; it stays null if the reply has no order block.
     */
    private String mRgddsn;
    /**
     * Key for getDetailsRenGou; it is read once in onCreate and reused on every resume.
     */
    private String mRgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("认筹详情");
        mRgId = this.getIntent().getStringExtra("rgid");
        mCrowdFundingId = this.getIntent().getStringExtra("crowd_funding_id");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The request runs in onResume rather than onCreate, so coming back from the order screen
        // reloads the status and the button.
        ZhongchouHttpDao.getInstance().getDetailsRenGou(mRgId, new HttpCallback<DetailsBean>() {
            @Override
            public void onSuccess(DetailsBean bean) {
                // A null or non-200 reply leaves whatever the screen already shows; only the
                // non-200 case shows the server message.
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }
                // The banner gets a one-item list holding only the order's pic.
                List<String> images = new ArrayList<>();
                images.add(bean.getList().getPic());
                mBanner.setImages(images);
                mBanner.start();
                // The image, name, remaining share and unit price are stored in inherited fields
                // and are not shown by this class.
                mGoodsImg=bean.getList().getOriginal_img();
                mGoodsName=bean.getList().getGoods_name();

                mName.setText(bean.getList().getName());
                // Only a collect_flag of exactly "1" marks the item as a favourite; any other
                // value clears it.
                favourite(bean.getList().getCollect_flag().equals("1"));
                // jindu is a fraction. For example, 0.4567 gives a progress of 45.67 and the text
                // "45.67%"; the cast applies to jindu before the multiplication.
                mProgressView.setProgress((float) bean.getList().getJindu() * 100);
                mProgressText.setText("众筹进度:" + String.format("%.2f", bean.getList().getJindu() * 100) + "%");
                mShare.setText("已众筹" + bean.getList().getShare() + "亩");
                mLeftNumber = bean.getList().getShengyu_share();
                mCanShare.setText("可众筹" + bean.getList().getShengyu_share() + "亩");
                mUserTypeName.setText(bean.getList().getUser_type_name());
                mAddressTypeName.setText(bean.getList().getAddress_type_name());
                mClassTypeName.setText(bean.getList().getClass_type_name());
                mSeasonTypeName.setText(bean.getList().getSeason_type_name());
                mAllShare.setText(bean.getList().getAll_share() + "亩");
                mCostPrice.setText("￥" + bean.getList().getCost_price());
                goodsUnitPrice=bean.getList().getCost_price();
                mCropCycle.setText(bean.getList().getCrop_cycle() + "天");

                // Each panel is built as "<html>" + AppConfig.head + "<body> …</body></html>" and
                // loaded with a null base URL, so the server text is treated as an HTML fragment.
                String head = "<html>" + AppConfig.head;
                String end = "</html>";

                String htmlData1 = "<body> " + bean.getXm_describ() + "</body>";
                String totalData1 = head + htmlData1 + end;
                mXmDescrib.loadDataWithBaseURL(null, totalData1, "text/html", "utf-8", null);
                // After the page finishes, a layout pass is requested 888 ms later so the WebView
                // is measured again once the content has settled; the same is done for the second
                // panel.
                mXmDescrib.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.requestLayout();
                            }
                        }, 888);
                    }
                });
                String htmlData2 = "<body> " + bean.getQy_info() + "</body>";
                String totalData2 = head + htmlData2 + end;
                mQyInfo.loadDataWithBaseURL(null, totalData2, "text/html", "utf-8", null);
                mQyInfo.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.requestLayout();
                            }
                        }, 888);
                    }
                });
                // The record totals go into inherited fields for the parent's use.
                mMemberSum = bean.getRg_record().getMember_sum();
                mShareSum = bean.getRg_record().getShare_sum();
                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                mRgList.setLayoutManager(manager);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                mRgList.setAdapter(mRgListAdapter);
                // An empty entry is put at index 0 of the fresh reply list, so the adapter's first
                // row carries no record data and real records start at position 1. A new list
                // arrives on each resume, so these entries do not pile up.
                bean.getRg_list().add(0, new DetailsBean.RgHistory());
                mRgListAdapter.setNewData(bean.getRg_list());
                LinearLayoutManager manager1 = new LinearLayoutManager(getApplicationContext());
                mRgMsgList.setLayoutManager(manager1);
                manager1.setOrientation(LinearLayoutManager.VERTICAL);
                mRgMsgList.setAdapter(mRgMsgListAdapter);
                bean.getRg_msg_list().add(0, new DetailsBean.Msg());
                mRgMsgListAdapter.setNewData(bean.getRg_msg_list());
                // With no order block, mType and mRgddsn keep their previous values, which are
                // null on the first load.
                if(bean.getList().getRgdd()!=null) {
                    if (bean.getList().getRgdd().getRgdd_status().equals("0")) {
                        mButtonBuy.setText("付定金");
                        mType = "1";
                    } else if (bean.getList().getRgdd().getRgdd_status().equals("1")) {
                        mButtonBuy.setText("付尾款");
                        mType = "2";
                    } else if (bean.getList().getRgdd().getRgdd_status().equals("2")) {
                        mButtonBuy.setText("已支付");
                        mType = "3";
                    }else if (bean.getList().getRgdd().getRgdd_status().equals("3")) {
                        mButtonBuy.setText("已退款");
                        mType = "3";
                    }
                    // This overwrites the text set in the branches above with the server's status
                    // name, so the branches only decide mType.
                    mButtonBuy.setText(bean.getList().getRgdd().getRgdd_status_name());
                    mRgddsn = bean.getList().getRgdd().getRgdd_sn();
                }

            }
        });
    }

    /**
     * Bound through xUtils. Every click first greys all four tabs, so a click on back, fav or buy
     * also leaves no tab highlighted.
     */
    @Event({R.id.back, R.id.fav, R.id.btn_buy,R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4})
    private void onClick(View view) {
        ((TextView) findViewById(R.id.tab1)).setTextColor(Color.parseColor("#999999"));
        ((TextView) findViewById(R.id.tab2)).setTextColor(Color.parseColor("#999999"));
        ((TextView) findViewById(R.id.tab3)).setTextColor(Color.parseColor("#999999"));
        ((TextView) findViewById(R.id.tab4)).setTextColor(Color.parseColor("#999999"));
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fav:
                // Without an account the login screen opens and the favourite state is left
                // unchanged.
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                    return;
                }
                // Flips the state from the fav view's selected flag before the request; the reply
                // below then sets the final state.
                favourite(!view.isSelected());
                FavouriteHttpDao.getInstance().addFav(mCrowdFundingId, "2", new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            return;
                        }
                        if (bean.getCode() == 200) {
                            // Data "0" means the item is now not a favourite; any other value
                            // means it is.
                            if (bean.getData().equals("0")) {
                                ToastUtils.showShort("取消收藏成功");
                                favourite(false);
                            } else {
                                ToastUtils.showShort("收藏成功");
                                favourite(true);
                            }


                        }
                    }
                });
                break;
            //认筹订单
            case R.id.btn_buy:

                    // The order screen opens whatever the status, using whatever mRgddsn and mType
                    // hold at that moment.
                    Intent intent = new Intent(this, RenchouOrderinfoActivity.class);
                    intent.putExtra("rgdd_sn", mRgddsn);
                    intent.putExtra("type", mType);
                    startActivity(intent);
                break;
            //认筹动态
            case R.id.tab4:
                // Each tab case shows exactly one of the four panels and colours only the clicked
                // tab green.
                mXmDescrib.setVisibility(View.GONE);
                mQyInfo.setVisibility(View.GONE);
                mRgList.setVisibility(View.GONE);
                mRgMsgList.setVisibility(View.VISIBLE);
                ((TextView) view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
            //认筹历程
            case R.id.tab3:
                mXmDescrib.setVisibility(View.GONE);
                mQyInfo.setVisibility(View.GONE);
                mRgList.setVisibility(View.VISIBLE);
                mRgMsgList.setVisibility(View.GONE);
                ((TextView) view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
            case R.id.tab1:
                mXmDescrib.setVisibility(View.VISIBLE);
                mQyInfo.setVisibility(View.GONE);
                mRgList.setVisibility(View.GONE);
                mRgMsgList.setVisibility(View.GONE);
                ((TextView) view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
            case R.id.tab2:
                mXmDescrib.setVisibility(View.GONE);
                mQyInfo.setVisibility(View.VISIBLE);
                mRgList.setVisibility(View.GONE);
                mRgMsgList.setVisibility(View.GONE);
                ((TextView) view).setTextColor(Color.parseColor("#2BAF2B"));
                break;
        }
    }



}
