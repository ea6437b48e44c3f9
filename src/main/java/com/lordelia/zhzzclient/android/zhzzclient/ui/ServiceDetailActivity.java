/*
 * Shows a service introduction page in a WebView. The page address and name come from the
 * launching intent's "url" and "name" extras; the name becomes the toolbar title, and the address
 * is passed through BaseApplication.backendUrl before loading. Links open inside the same WebView.
 * The back key steps back through the WebView's history before it leaves the screen. A JsBridge
 * instance is exposed to page scripts under the name "Android".
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.BaseApplication;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 服务简介
 */


public class ServiceDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView loadingText;

    /**
     * Replaced in onCreate by the "name" extra, which becomes the toolbar title.
     */
    private String pageTitle="";

    /**
     * Replaced in onCreate by the "url" extra.
     */
    private String detailUrl = "";


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);

        Intent intent = getIntent();
        detailUrl = intent.getStringExtra("url");
        pageTitle = intent.getStringExtra("name");
        initToolbarData(R.id.toolbar, pageTitle, true);
        loadingText = (TextView)findViewById(R.id.tV1);
        progressBar= (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);
        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Images are loaded from the network along with the page.
        webView.getSettings().setBlockNetworkImage(false);//允许加载图片
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this WebView, which builds the history that onKeyDown
                // walks back through.
                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the bar and text while a page loads below 100 and hides both once progress
                // reaches 100.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                }
            }
        });



        webView.loadUrl(BaseApplication.backendUrl(detailUrl));

        webView.addJavascriptInterface(new JsBridge(this), "Android");


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; otherwise the default
        // back handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            // 返回键退回
            webView.goBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class JsBridge {
        Context context;
        JsBridge(Context context) {
            this.context = context;
        }
    }

}
