/*
 * Shows the customer-service web page in a WebView, loaded with the cache turned off so it always
 * comes from the network.
 */
package com.galvofen.gaokao.Mine;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.galvofen.gaokao.Base.BaseActivity;
import com.galvofen.gaokao.R;

/**
 * 我的--客服
 *
 */
public class ServerActiviry extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_server);

        setupWebView();
    }

    /**
     * 设置webview
     */
    public final void setupWebView() {
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("https://www.exam-portal.example/GaoKao/gaokao-service.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
