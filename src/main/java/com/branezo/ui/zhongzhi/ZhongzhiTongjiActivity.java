/*
 * Opens a titled screen whose WebView loads the page address passed in the "url" Intent extra,
 * with a back control that closes it.
 */
package com.branezo.ui.zhongzhi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.common.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 种植统计: the statistics page named by the "url" extra.
 */
public class ZhongzhiTongjiActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.webView)
    WebView mWebView;

    @Event(R.id.back)
    private void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzhi_tongji);
        x.view().inject(this);

        mTitle.setText("种植统计");
        // JavaScript and DOM storage are turned on for pages that need scripts and web storage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
