/*
 * Shows a hospital registration web page in an embedded WebView below the toolbar set up by
 * BaseActivity. onCreate turns on JavaScript and wires the progress bar and loading label to the
 * page's load progress. It keeps every link navigation inside the same view and loads a fixed
 * start page, the same one RegistrationActivity uses. onKeyDown lets the back key walk the
 * WebView's history before the activity's own back handling.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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

/**
 * 医院挂号
 */
public class MedicalInsuranceActivity extends BaseActivity {

    /**
     * Assigned in onCreate; onKeyDown reads it later to step back through page history.
     */
    private WebView webView;

    private ProgressBar progressBar;

    /**
     * Loading label that is shown and hidden together with progressBar.
     */
    private TextView loadingText;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_insurance);

        initToolbarData(R.id.toolbar, "医院挂号", true);

        loadingText = findViewById(R.id.tV1);

        progressBar = (ProgressBar) findViewById(R.id.pB1);

        webView = (WebView) findViewById(R.id.web_webview);
        WebSettings settings = webView.getSettings();
        // WebView starts with JavaScript off, so the page's scripts run only because of this call.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL into this same view and returning true keeps each link inside
                // the app instead of handing it to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The indicators are re-shown only when a new load starts while they are GONE,
                // e.g. progress 15 after the last page reached 100; later updates below 100 skip
                // this.
                if (newProgress < 100 && View.GONE == progressBar.getVisibility()){
                    progressBar.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                // At 100 the load is done, so both indicators hide until a later load reports less
                // than 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingText.setVisibility(View.GONE);
                }
            }
        });



        webView.loadUrl("https://wy.guahao.com/consult/hospital?hospitalId=986d718f-c720-11e1-913c-5cf9dd2e7135000&consult=3");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes a JsBridge to page scripts under the name Android, and only on API 17
            // (JELLY_BEAN_MR1) and above.
            webView.addJavascriptInterface(new JsBridge(this), "Android");
        }

    }

    /**
     * Holds only the Context it is built with; this is the object the page sees as Android.
     */
    public class JsBridge{
        Context context;
        JsBridge(Context context) {
            this.context=context;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history while any remains; e.g. after two link clicks, two
        // presses return to the start page and a third goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
