/*
 * Opens the web address passed in the "url" extra inside a WebView, keeps followed links in the
 * same view, and shows a progress bar and label until loading reaches 100. The page loads only if
 * the address is an http or https URL; otherwise the view stays blank.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

/**
 * 市长在线 来往信件
 */
public class MayorOnLineDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView loadingText;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mayor_on_line_detail);
        initToolbarData(R.id.toolbar, "来往信件", true);

        // Null when the starting intent carries no "url" extra.
        url = getIntent().getStringExtra("url");

        initViews();
        initWebView();
    }

    private void initViews() {
        loadingText = (TextView) findViewById(R.id.tV1);
        progressBar = (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is on for the page, while the WebView's access to local files is off.
        webView.getSettings().setAllowFileAccess(false);

    }

    private void initWebView() {

        // 滚动条覆盖在内容区域内
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading into this view keeps navigation inside the app
                // rather than in a browser.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100, the bar and label are shown if hidden; at 100 both are hidden again.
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

        // isNetworkUrl is false for null, so a missing extra simply skips loading.
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
        }
    }


}
