/*
 * The layout is set first, then xUtils injects the views, and only then does the bean from the
 * intent fill the title and the WebView.
 */
package com.branezo.ui.me.realTimeMonitor;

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
 * Shows the monitor page of the RealTimeMonitorBean passed as "bean".
 */
public class RealTimeMonitorWebViewActivity extends BaseActivity {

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
        setContentView(R.layout.activity_real_time_monitor_webview);
        // Must follow setContentView so injection finds title and webView; until it runs, mTitle
        // and mWebView are null.
        x.view().inject(this);

        // A missing or differently typed extra makes the cast or the next call throw, so callers
        // must put a RealTimeMonitorBean under "bean".
        RealTimeMonitorBean bean = (RealTimeMonitorBean) getIntent().getSerializableExtra("bean");
        mTitle.setText(bean.getMonitoringName());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Keeps page navigation inside this WebView instead of handing links to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(bean.getMonitoringUrlPath());
    }
}
