/*
 * Shows one news article by id in a WebView and lets the user share its link to the three WEIXIN
 * targets. onCreate reads the "id" extra, builds newsUrl from it, loads that address through
 * BaseApplication.backendUrl and then calls initShare, whose ShareAction the toolbar share button
 * opens as a centered board. The page title captured in onPageFinished becomes the shared title
 * and description, so sharing before any titled page has finished sends an empty title. Share
 * outcomes come back through ShareResultListener as toasts, and onActivityResult and onDestroy
 * pass control to UMShareAPI.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.news;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelia.zhzzclient.android.zhzzclient.BaseApplication;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

public class NewsDetailActivity extends BaseActivity {
    private ProgressBar progressBar;
    private TextView progressText;
    private String newsId = "";
    private String newsTitle = "";
    private WebView webView;
    private ShareAction shareAction;
    private UMShareListener shareListener;
    private String newsUrl;
    private String pendingText = "";

    /**
     * Turns each share outcome into a short toast, holding the activity through a WeakReference so
     * the listener itself does not keep the activity reachable.
     */
    private static class ShareResultListener implements UMShareListener {
        private WeakReference<NewsDetailActivity> activityRef;

        private ShareResultListener(NewsDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favorite target is reported with its own message, while the two share targets
            // get the common success message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityRef.get(), "分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activityRef.get(), "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activityRef.get(), "分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // This runs when the toolbar share action is tapped and uses shareAction, which initShare
        // assigns at the end of onCreate.
        initToolbarDataWithShare(R.id.toolbar, "新闻详情", true, true, () -> {
            ShareBoardConfig config = new ShareBoardConfig();
            config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setIndicatorVisibility(false);
            shareAction.open(config);
        });
        // getStringExtra gives null when no "id" extra was sent, and string concatenation then
        // puts the text null into newsUrl.
        this.newsId = getIntent().getStringExtra("id");
        this.progressText = (TextView) findViewById(R.id.tV1);
        this.progressBar = (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Keeps the most recent non-empty page title, so a page without a title leaves the
                // earlier value in place, and the initial empty string stays if none arrives.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    newsTitle = title;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Shows the bar and text again when a new load starts after an earlier one hid
                // them; for example, progress 40 makes them visible and sets 40, then 100 sets 100
                // and hides both.
                if (progress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                }
            }
        });
        // The raw newsUrl is kept for sharing, while the WebView loads the form returned by
        // BaseApplication.backendUrl.
        this.newsUrl = "http://203.0.113.10:1226/cityFind/newsApi/newsDetail?id=" + newsId;
        webView.loadUrl(BaseApplication.backendUrl(newsUrl));
        initShare();
    }

    /**
     * Builds the board that the toolbar button opens; picking a platform creates a second
     * ShareAction that sends a web card for newsUrl, with newsTitle as both title and description
     * and the logo drawable as thumbnail, and reports the result through shareListener.
     */
    private void initShare() {
        shareListener = new ShareResultListener(this);
        shareAction = new ShareAction(NewsDetailActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb(newsUrl);
                        web.setTitle(newsTitle);//标题
                        web.setDescription(newsTitle);
                        web.setThumb(new UMImage(NewsDetailActivity.this, R.drawable.logo));
                        new ShareAction(NewsDetailActivity.this).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(shareListener)
                                .share();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands returning activity results to the share SDK, which the share callbacks depend on
        // to be delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismisses an open share board whenever this activity receives a configuration change.
        shareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK resources held for this activity.
        UMShareAPI.get(this).release();
    }


}
