/*
 * Shows a fixed web page in an embedded WebView with JavaScript enabled, keeping every followed
 * link inside the view. A progress bar and label are shown while a page loads. The back key first
 * walks back through the page history, and the screen is left only when there is nothing to go
 * back to.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 市长信息箱
 */
public class MayorOnLineActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView loadingText;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mayor_on_line);
        initToolbarData(R.id.toolbar, "市长信息箱", true);
        loadingText = (TextView) findViewById(R.id.tV1);
        progressBar = (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);
        // Scripts on the page need JavaScript, and setBlockNetworkImage(false) lets images from
        // the network load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the app instead of handing it to a browser.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value under 100 reveals the bar and label if they are hidden, e.g. 30 shows
                // them at 30%; 100 hides both again.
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

        webView.loadUrl("http://mayor-mailbox.example/mailbox/write.jspx?id=80");
        webView.addJavascriptInterface(new JsBridge(this), "Android");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时网页可后退则回到上一页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true after goBack so the activity is not finished. With no history, the key
            // goes to the default handling.
            if (webView.canGoBack()) {
                webView.goBack();// 返回上一个页面
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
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
