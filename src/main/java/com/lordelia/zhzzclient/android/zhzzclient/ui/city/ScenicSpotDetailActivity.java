/*
 * Displays a scenic spot's detail page in a WebView. The spot id from the intent is encrypted into
 * the query string of a backend page request. The query is built once in onCreate and reused both
 * by the first load and by every link navigation the WebViewClient intercepts, so such links
 * reopen that same detail page. A WebChromeClient mirrors load progress into a progress bar and a
 * loading text.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.os.Bundle;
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

public class ScenicSpotDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView loadingText;

    private String spotId = "";
    private String queryString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_spot_detail);
        initToolbarData(R.id.toolbar, "景区详情", true);

        spotId = getIntent().getStringExtra("id");
        try {
            Map<String, Object> paramsMap = new HashMap<String, Object>();
            paramsMap.put("id", spotId);
            JSONObject paramsObject = new JSONObject(paramsMap);
            // If building or encrypting the parameters throws, the exception is swallowed and
            // queryString stays empty, so the page is requested with nothing after the '?'.
            queryString = DesEncryptor.encrypt(paramsObject.toString());
        } catch (Exception e) {
        }

        loadingText = (TextView) findViewById(R.id.tV1);
        progressBar = (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);
        // JavaScript is enabled so the backend page can run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the navigation was handled; the clicked
                // url is ignored and the detail page is loaded instead.
                view.loadUrl(BaseApplication.backendUrl("http://203.0.113.10:1226/cityFind/beautySpot/beautySpotDetail?" + queryString));
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar and text reappear when a new load starts after a finished one, and both
                // hide again once progress reaches 100.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    loadingText.setVisibility(loadingText.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    loadingText.setVisibility(loadingText.GONE);
                }
            }
        });
        webView.loadUrl(BaseApplication.backendUrl("http://203.0.113.10:1226/cityFind/beautySpot/beautySpotDetail?" + queryString));
    }

}
