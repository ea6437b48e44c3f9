/*
 * Shows the detail page for the opinion id passed in the "id" extra. The id is wrapped in JSON,
 * encrypted with DesEncryptor and appended to the detail address, which then goes through
 * BaseApplication.backendUrl before loading into a WebView. Every link the page tries to follow
 * reloads that same detail address instead. A progress bar and label show while loading.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.people;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.BaseApplication;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpinionCollectionDetailActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView loadingText;

    // 民意征集详情id
    private String id = "";

    /**
     * Encrypted request parameters, computed once in onCreate and shared by the first load and the
     * link handler.
     */
    private String encodedParams = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_collection_detail);
        initToolbarData(R.id.toolbar, "民意征集详情", true);

        id = getIntent().getStringExtra("id");

        try {
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("id", id);
            // If encryption throws, the exception is ignored and encodedParams keeps its initial
            // value.
            encodedParams = DesEncryptor.encrypt((new JSONObject(requestMap)).toString());
        } catch (Exception ignored) {
        }

        loadingText = (TextView) findViewById(R.id.tV1);
        progressBar = (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The clicked url is not used; the view is pointed back at the detail page.
                String aimUrl = "http://203.0.113.10:1226/cityFind/solicitOpinion/solicitOpinionDetail?" + encodedParams;
                view.loadUrl(BaseApplication.backendUrl(aimUrl));
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar and label are shown below 100 and both are hidden at 100.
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

        String aimUrl = "http://203.0.113.10:1226/cityFind/solicitOpinion/solicitOpinionDetail?" + encodedParams;
        // Loaded after both clients are set, so progress display and link handling apply from the
        // first page.
        webView.loadUrl(BaseApplication.backendUrl(aimUrl));

    }
}
