/*
 * Builds the page in initData: a WebView and a progress indicator are created in code inside the
 * layout's container, the indicator is shown, and the intent's url is loaded. When a page
 * finishes, the WebViewClient hides the indicator and copies the page title into the header. Back
 * steps through the web history before leaving, and onDestroy releases the WebView.
 */
package com.daldevel.f4c.view.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page in the X5 WebView: extra "url", posted with extra "data" (bytes) when there is some.
 */
public class WebviewActivity extends BaseActivity {

    protected WebView webView;
    private CoolIndicatorLayout indicator;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView title = findViewById(R.id.tv_title);
        FrameLayout container = findViewById(R.id.web_container);
        webView = new WebView(this);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new CoolIndicatorLayout(this);
        // Added after the WebView, so the FrameLayout draws it on top of the page.
        container.addView(indicator);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                indicator.hide();
                title.setText(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra("url");
        byte[] data = getIntent().getByteArrayExtra("data");
        indicator.show();
        // With data the request is a POST that carries those bytes as its body; otherwise it is a
        // plain GET.
        if (data != null) {
            webView.postUrl(url, data);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
