/*
 * Shows one link in a WebView, taking the page address and toolbar title from the url and linkName
 * extras set by the caller. Navigation stays inside the WebView, a progress bar tracks loading,
 * and the Back key walks the page history before leaving the screen.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

public class EducationDetailActivity extends BaseActivity {

    private String url = "";
    private String linkName = "";

    private TextView loadingText;
    private ProgressBar progressBar;
    private WebView webView;


    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_detail);

        Intent intent = getIntent();

        // If either extra is absent, getStringExtra returns null and the empty-string default is
        // replaced by null.
        url = intent.getStringExtra("url");
        linkName = intent.getStringExtra("linkName");

        initToolbarData(R.id.toolbar, linkName, true);

        loadingText = (TextView)findViewById(R.id.tV1);
        progressBar = (ProgressBar)findViewById(R.id.pB1);


        webView = (WebView)findViewById(R.id.web_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js解析
        webSettings.setBlockNetworkImage(false);//加载网络图片，true时屏蔽网络图片

        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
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

        webView.loadUrl(url);

        //Js 监听对象名称 Android
        webView.addJavascriptInterface(new JsBridge(this), "Android");
    }

    /**
     * js监听对象
     */
    public class JsBridge {
        Context context;
        JsBridge(Context context) {
            this.context = context;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
