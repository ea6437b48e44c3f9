/*
 * Shows a web page inside the app. The launching intent gives the URL to load and the toolbar
 * title. Every link followed in the page loads in the same WebView, and a progress bar with a
 * loading label tracks each load. The back key first walks back through the WebView history and
 * only then leaves the activity. An AndroidBridge object is exposed to the page's scripts under
 * the name "Android".
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

public class ServiceWebviewActivity extends BaseActivity {

  private WebView webView;
  private ProgressBar progressBar;
  private TextView loadingText;

  /**
   * These are the intent extra keys that a caller uses to pass the page URL and the toolbar title.
   */
  public static final String EXTRA_URL = "url";
  public static final String EXTRA_LINK_NAME = "linkName";

  private String url = "";
  private String linkName = "";

  @SuppressLint("JavascriptInterface")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_service_webview);
    Intent intent = getIntent();
    url = intent.getStringExtra(EXTRA_URL);
    linkName = intent.getStringExtra(EXTRA_LINK_NAME);
    initToolbarData(R.id.toolbar, linkName, true);

    loadingText = (TextView) findViewById(R.id.tV1);
    progressBar = (ProgressBar) findViewById(R.id.pB1);

    webView = (WebView) findViewById(R.id.web_webview);
    WebSettings webSetting = webView.getSettings();

    webSetting.setJavaScriptEnabled(true);

    // Mixed content mode and the third-party cookie switch exist only from API 21 (Lollipop), so
    // older devices keep the WebView defaults.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
    }

    webSetting.setBlockNetworkImage(false);
    // Loading the URL here and returning true keeps every link inside this WebView instead of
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
        // The bar and label are shown again when a new load starts after an earlier one hid them.
        // They are hidden again once progress reaches 100.
        if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
          progressBar.setVisibility(View.VISIBLE);
          loadingText.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(newProgress);
        if (newProgress == 100) {
          progressBar.setVisibility(View.GONE);
          loadingText.setVisibility(View.GONE);
        }
      }
    });
    webView.loadUrl(url);
    webView.addJavascriptInterface(new AndroidBridge(this), "Android"); // 映射到js的Android对象
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack(); // goBack()表示返回WebView的上一页面
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Holds the context of the activity that registers it. The class declares no methods of its own.
   */
  public class AndroidBridge {
    Context context;

    AndroidBridge(Context context) {
      this.context = context;
    }
  }

}
