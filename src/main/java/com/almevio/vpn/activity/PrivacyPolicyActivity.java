/*
 * Shows the privacy policy or the terms page in a WebView, chosen by the "type" extra: 1 or a
 * missing extra loads the policy, and any other value, such as the 2 the home screen sends, loads
 * the terms. The toolbar's up button finishes the activity.
 */
package com.almevio.vpn.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.almevio.vpn.base.BaseActivity;
import com.almevio.vpn.secure.free.R;

public class PrivacyPolicyActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);  //设定支持viewport
        webSettings.setLoadWithOverviewMode(true);   //自适应屏幕
        webSettings.setSupportZoom(true);   //设定支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // This mode is overwritten by the LOAD_NO_CACHE call below, so pages are always fetched
        // from the network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setDefaultTextEncodingName("utf-8");  //设置编码格式

        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //设置 缓存模式


        // With a WebViewClient set, links open inside this WebView rather than in another app;
        // each override in the client only calls super.
        webView.setWebViewClient(new PolicyWebViewClient());
        // A missing extra defaults to 1, the privacy policy.
        final int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            webView.loadUrl("https://apps.example/home/privacypolicy");
            getSupportActionBar().setTitle(R.string.sanp_menu_item_privacy);
        } else {
            webView.loadUrl("https://apps.example/home/terms");
            getSupportActionBar().setTitle(R.string.team_services);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity; the result of super is still returned for every item.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(webView, request);
        }
    }
}
