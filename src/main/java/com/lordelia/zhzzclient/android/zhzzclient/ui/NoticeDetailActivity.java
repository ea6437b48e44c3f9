/*
 * Shows a news item in a WebView and lets the user share it. onCreate reads the item id from the
 * intent, builds the detail address, loads it through BaseApplication.backendUrl and drives a
 * progress bar from load progress. Each finished page with a non-empty title replaces newsTitle.
 * setupShare builds a share board whose click callback shares detailUrl with the current newsTitle
 * and the logo, so sharing before any page finishes uses the empty default title. Share results
 * arrive through ShareResultListener, and the share SDK receives onActivityResult and is released
 * in onDestroy.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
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

public class NoticeDetailActivity extends BaseActivity {
    private WebView webView;
    private String detailUrl;
    private UMShareListener shareListener;
    /**
     * Starts empty and is overwritten by each loaded page's title, then used as both the share
     * title and the description.
     */
    private String newsTitle = "";
    private String newsSummary = "";
    private ShareAction shareAction;
    private TextView loadingText;
    private ProgressBar progressBar;
    /**
     * Taken from the "id" extra. A missing extra is concatenated as the text "null" into the
     * detail address.
     */
    private String newsId;
    private String extraTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        // The click handler reads shareAction when tapped, and setupShare assigns it at the end of
        // onCreate.
        initToolbarDataWithShare(R.id.toolbar, "新闻详情", true,true,new ShareClickListener() {
            @Override
            public void onShareClick() {
                // The board is centered, with circular item backgrounds and no indicator.
                ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                config.setIndicatorVisibility(false);
                shareAction.open(config);
            }
        });
        Intent intent = getIntent();
        newsId = intent.getStringExtra("id");
        loadingText = (TextView) findViewById(R.id.tV1);
        progressBar = (ProgressBar) findViewById(R.id.pB1);
        webView = (WebView) findViewById(R.id.web_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            // Every navigation is loaded in this same WebView, and returning true tells the
            // WebView the URL has been handled.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // Empty titles are skipped, so the last non-empty title is kept.
                if (!TextUtils.isEmpty(title)){
                    newsTitle = title;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar and label are shown again if hidden; for example, 30 shows the
                // bar at 30, while 100 sets the bar full and then hides both.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE){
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
        // The raw address is kept for sharing, while only the loaded copy passes through
        // backendUrl.
        detailUrl = "http://203.0.113.10:1226/cityFind/newsFlashApi/newsFlashDetail?id=" + newsId;
        webView.loadUrl(BaseApplication.backendUrl(detailUrl));
        setupShare();
    }


    /**
     * 初始化分享相关
     */
    private void setupShare() {
        shareListener = new ShareResultListener(this);
        // The board offers three platforms, and its click callback performs the actual share.
        shareAction = new ShareAction(NoticeDetailActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .setShareboardclickCallback(new ShareBoardlistener() {

                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Each board click builds a new web share object, so the title captured is
                        // whatever newsTitle holds at that moment.
                        UMWeb wb = new UMWeb(detailUrl);
                        wb.setTitle(newsTitle);
                        wb.setDescription(newsTitle);
                        wb.setThumb(new UMImage(NoticeDetailActivity.this, R.drawable.logo));

                        // A second ShareAction, separate from the board, carries the media and the
                        // chosen platform, and reports through shareListener.
                        new ShareAction(NoticeDetailActivity.this).withMedia(wb)
                                .setPlatform(share_media)
                                .setCallback(shareListener).share();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can finish any flow that returned through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 配置改变，关闭分享Dialog
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the open share board whenever the configuration changes.
        shareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the base teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * 分享结果监听
     */
    private static class ShareResultListener implements UMShareListener {
        /**
         * Holds the activity weakly, so the share SDK's reference to this listener does not keep
         * the activity alive.
         */
        private WeakReference<NoticeDetailActivity> activityRef;

        private ShareResultListener(NoticeDetailActivity activity) {
            this.activityRef = new WeakReference<NoticeDetailActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // The platform is identified by its enum name: a favorite gets a "saved" toast, and
            // every other platform gets a "shared" toast.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), "收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityRef.get(), "分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activityRef.get(), "分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(activityRef.get(), "分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
