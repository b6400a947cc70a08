/*
 * Shows one item, identified by the "id" intent extra, in a WebView, with share, favourite and
 * like buttons. onCreate sets up the WebView and starts the detail request. It then fills the
 * screen straight away from the extras the list screen sent. The detail reply arrives later and
 * supplies the share url, remark, image and like count that share() and zan() use. Favouriting and
 * liking both need a logged-in account; otherwise the login screen opens instead.
 */
package com.branezo.ui.home.lcxinxi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.AppConfig;
import com.branezo.R;
import com.branezo.common.BaseShareActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.FavouriteHttpDao;
import com.branezo.net.dao.NewsHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LcxinxiDetailsActivity extends BaseShareActivity {
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.title_content)
    TextView mTitleContent;
    @ViewInject(R.id.time)
    TextView mTVTime;
    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.zan)
    View mZan;
    @ViewInject(R.id.zan_tv)
    TextView mTVZan;
    @ViewInject(R.id.fav)
    View mFav;

    /**
     * Item id from the intent. The detail, favourite and like requests all send it.
     */
    private String mId;

    /**
     * mRemark and mShareUrl stay null, and mShareImg stays empty, until the detail reply sets
     * them. A share tapped before then passes those values.
     */
    private String mRemark;
    private String mShareUrl;
    private String mShareImg = "";

    /**
     * Like count from the detail reply. zan() displays this plus one but never stores the new
     * value: a server count of 7 shows as 8 after a tap.
     */
    private int mZanCount;

    @Event({R.id.back, R.id.share, R.id.zan, R.id.fav})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                share(mShareUrl, mTitleContent.getText().toString(), mRemark, mShareImg);
                break;
            case R.id.fav:
                // With no account, the login screen opens and the handler returns before any state
                // or request changes.
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                    return;
                }

                // Flips the star at once. The server reply then sets the final state: data "0"
                // means unfavourited, anything else means favourited. A refusal, or no reply, puts
                // the star back.
                final boolean wasFavourite = v.isSelected();
                favourite(!wasFavourite);
                // "3" is sent to the server exactly as written, alongside the item id.
                FavouriteHttpDao.getInstance().addFav(mId, "3",
                        new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean commonBean) {
                                if (commonBean == null) {
                                    favourite(wasFavourite);
                                    return;
                                }
                                if (commonBean.getCode() != 200) {
                                    ToastUtils.showShort(commonBean.getMessage());
                                    favourite(wasFavourite);
                                }
                                if(commonBean.getCode()==200) {
                                    if(commonBean.getData().equals("0")) {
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
            case R.id.zan:
                if (AccountUtils.getAccount() == null) {
                    LoginActivity.start(this);
                    return;
                }

                // Disabling the like button stops a second tap. Nothing in this screen enables it
                // again, so a like can be sent once per opening of the screen.
                v.setEnabled(false);
                zan();
                FavouriteHttpDao.getInstance().zan(mId, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                        }

                        // The like count and selected state set by zan() stay as shown whatever
                        // the reply; only the toast differs.
                        if (bean.getCode() == 200) {
                            ToastUtils.showShort("点赞成功");
                        }
                    }
                });

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lcxinxi_details);
        x.view().inject(this);

        mTitle.setText("信息详情");
        mId = getIntent().getStringExtra("id");

        // A fixed 100% text zoom keeps the body from growing or shrinking with the system font
        // size setting.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each page load ignore cached resources and fetch from the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);

        //Android 默认关闭 JavaScript，需手动开启
        mWebView.getSettings().setJavaScriptEnabled(true);

        //缩放操作
        mWebView.getSettings().setUseWideViewPort(true);
        //调整到适合webview大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

        // Intent extras fill the screen while this request is in flight. The response replaces the
        // title, body and favourite state, and adds the date, like count and share data; an error
        // code shows the server's message and leaves the extras.
        NewsHttpDao.getInstance().getNewsDetails(mId, new HttpCallback<LcxinxiDetailsBean>() {
            @Override
            public void onSuccess(LcxinxiDetailsBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }

                mTitleContent.setText(bean.getData().getTitle());

                String body = "<body> " + bean.getData().getContent() + "</body>";
                String html = "<html>" + AppConfig.head + body + "</html>";
                // Wraps the body between AppConfig.head and closing tags. The null base URL means
                // relative links in the content have no origin to resolve against.
                mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

                // "1".equals tolerates a null type, which then reads as not favourited.
                favourite("1".equals(bean.getData().getType()));

                mZanCount = bean.getData().getZan();

                // The reply time is in seconds. The long literal makes the product long, so a
                // value above 2,147,483 seconds cannot wrap around int range when converted to
                // milliseconds.
                long timestamp = bean.getData().getUpdate_time() * 1000L;
                // The formatter uses the device's default time zone and locale, so the shown day
                // can differ between devices for the same timestamp.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = sdf.format(new Date(timestamp));
                mTVTime.setText(dateString);

                mShareUrl = bean.getData().getShare_url();
                mRemark = bean.getData().getRemark();
                mShareImg = bean.getData().getPhoto();

                mTVZan.setText("" + mZanCount);

            }
        });

        // This runs right after the request is sent and before its reply, so the reply overwrites
        // these values. getStringExtra returns null for a missing "type", and calling equals on it
        // then throws. The catch swallows that exception after the title and body are already set.
        try {
            mTitleContent.setText(getIntent().getStringExtra("title"));

            String body = "<body> " + getIntent().getStringExtra("content") + "</body>";
            String html = "<html>" + AppConfig.head + body + "</html>";
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            favourite(getIntent().getStringExtra("type").equals("1"));

        } catch (Exception e) {

        }
    }

    /**
     * Only the view's selected state changes; the star's look follows from its state-based
     * drawable.
     */
    private void favourite(boolean isFavourite) {
        if (isFavourite) {
            mFav.setSelected(true);
        } else {
            mFav.setSelected(false);
        }
    }

    /**
     * Marks the like button selected and shows mZanCount plus one, leaving mZanCount unchanged.
     */
    private void zan() {
        mZan.setSelected(true);
        mTVZan.setText("" + (mZanCount + 1));
    }
}
