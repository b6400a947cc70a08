/*
 * Shows one case's details for the id in the launching intent: its name, an auto-playing image
 * banner, the bname text, HTML content in a WebView, a grid of related goods and a favourite
 * toggle. onCreate configures the WebView, banner and goods grid first, then one getDetails
 * request fills them and sets the initial favourite state from the response. The favourite button
 * flips the label at once and sends addFav; the reply either confirms a state from its data or
 * restores the previous one. favourite() is the only method that writes the toggle's selected flag
 * and label.
 */
package com.branezo.ui.home.bingchonghaiku;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.AppConfig;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BingChongHaiHttpDao;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.mall.MallListBean;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BingchonghaikuDetailsActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.bname)
    TextView mBname;

    @ViewInject(R.id.banner)
    Banner mBanner;

    @ViewInject(R.id.title_content)
    TextView mTitleContent;

    @ViewInject(R.id.fav_text)
    TextView mFavText;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.webView)
    WebView mWebView;

    /**
     * Entry id from the intent, used both for the details request and for addFav.
     */
    private String mId;

    @Event({R.id.back, R.id.fav})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fav://收藏
                // Without an account the tap only opens login and the favourite state is left
                // alone.
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                } else {
                    // The label flips before the request returns, so every failure path restores
                    // wasFavourite; for example, tapping while not favourited shows 已收藏 at once,
                    // and a null reply, non-200 code or onError puts 点击收藏 back.
                    final boolean wasFavourite = view.isSelected();
                    favourite(!wasFavourite);
                    FavouriteHttpDao.getInstance().addFav(mId, "4", new HttpCallback<CommonBean>() {
                        @Override
                        public void onSuccess(CommonBean bean) {
                            if (bean == null) {
                                favourite(wasFavourite);
                                return;
                            }
                            // On a non-200 reply the message is shown and the state flipped
                            // locally is put back.
                            if (bean.getCode() != 200) {
                                ToastUtils.showShort(bean.getMessage());
                                favourite(wasFavourite);
                            }
                            // On 200 the server's data decides the final state: "0" means the
                            // favourite was removed and any other value means it is now set, so
                            // the label follows the server even if that differs from the
                            // optimistic flip.
                            if (bean.getCode() == 200) {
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
                }
                break;
        }
    }

    /**
     * Related goods grid; each cell shows the goods name, market price and list image, and a tap
     * opens GoodsDetailsActivity with good_id.
     */
    private BaseQuickAdapter mGridAdapter = new BaseQuickAdapter<MallListBean.Bean, BaseViewHolder>(R.layout.activity_mall_grid_item) {
        @Override
        protected void convert(BaseViewHolder helper, MallListBean.Bean item) {
            helper.setText(R.id.tv_goods_name, item.getGoods_name());
            helper.setText(R.id.tv_goods_price, item.getMarket_price());
            x.image().bind((ImageView) helper.getView(R.id.iv_goods_img), item.getList_img(), MyApplication.sImageOptions);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingchonghaiku_details);
        x.view().inject(this);
        mTitle.setText("病例详情");
        // Text zoom is fixed at 100 percent, and caching is off so each load fetches its resources
        // again.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled for the injected content; wide viewport together
        // with overview mode scales the page to fit the view's width.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        mId = getIntent().getStringExtra("id");

        // Banner images are loaded by xUtils from path.toString(), so the list later passed to
        // setImages holds URL strings.
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                x.image().bind(imageView, path.toString(), MyApplication.sImageOptions);
            }
        });
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.isAutoPlay(true);
        // Auto-play advances every 3000 ms, with a circle indicator centred under the images.
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);

        mRecyclerView.setLayoutManager(new GridLayoutManager(BMapManager.getContext(), 3));
        mRecyclerView.setAdapter(mGridAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MallListBean.Bean bean = (MallListBean.Bean) adapter.getItem(position);
                Intent intent = new Intent(BingchonghaikuDetailsActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("good_id", bean.getGoods_id());
                startActivity(intent);
            }
        });
        // The details request is sent only after every view it fills has been configured.
        BingChongHaiHttpDao.getInstance().getDetails(mId, new HttpCallback<BingchonghaikuDetailsBean>() {
            @Override
            public void onSuccess(BingchonghaikuDetailsBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }
                mTitleContent.setText(bean.getData().getName());

                List<String> images = new ArrayList<>();
                // Collects the URL of each Img in response order; the banner is started only after
                // its image list is set.
                for (BingchonghaikuDetailsBean.Img img : bean.getData().getImg()) {
                    images.add(img.getImg());
                }
                mBanner.setImages(images);
                mBanner.start();

                mBname.setText(bean.getData().getBname());

                // The content fragment is wrapped in body tags and placed after AppConfig.head
                // inside html tags before being loaded.
                String htmlOrg = "<body> " + bean.getData().getContent() + "</body>";
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                sb.append(AppConfig.head);
                sb.append(htmlOrg);
                sb.append("</html>");
                //content内容的网页加在这儿
                mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
                // After the page finishes, requestLayout is posted with an 888 ms delay so the
                // WebView is measured again once the content has rendered.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(final WebView view, String url) {
                        super.onPageFinished(view, url);
                        mWebView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.requestLayout();
                            }
                        }, 888);
                    }
                });

                mGridAdapter.setNewData(bean.getData().getGoods());
                // The response's type field sets the initial toggle: "1" shows favourited, any
                // other value shows not favourited.
                favourite(bean.getData().getType().equals("1"));

            }
        });

    }

    /**
     * Writes both the selected flag on mFavText's parent and the label together, so the two stay
     * in step; true shows 已收藏 and false shows 点击收藏.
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
}
