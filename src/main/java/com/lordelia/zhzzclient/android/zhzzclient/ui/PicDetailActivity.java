/*
 * Shows a carousel item's detail page in a WebView and lets the user share it. onCreate reads the
 * "id" extra, builds the detail URL from it, loads that URL through BaseApplication.backendUrl,
 * and then calls setupShare to prepare the share board that the toolbar's share button opens. As
 * pages finish loading, the WebViewClient copies each non-empty page title into pageTitle. At
 * share time that title becomes the link's title and description, and the link itself is detailUrl
 * as built, not the value passed through backendUrl. ShareResultListener reports each share
 * outcome with a toast.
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

/**
 * 轮播图片详情页面
 */

public class PicDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView loadingText;

    private String paramsUrl;
    private String carouselId;
    private String detailUrl;


    /**
     * Starts as "" so that a share made before any page finishes loading sends an empty title and
     * description instead of null.
     */
    private String pageTitle="";
    private String url = "";

    /**
     * Both share fields are assigned in setupShare, at the end of onCreate; the toolbar click
     * handler and onConfigurationChanged use shareAction and need that to have run first.
     */
    private UMShareListener shareListener;
    private ShareAction shareAction;

    private static class ShareResultListener implements UMShareListener {

        /**
         * Held weakly so that this listener does not by itself keep the activity reachable after
         * it closes.
         */
        private WeakReference<PicDetailActivity> activityRef;

        private ShareResultListener(PicDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favorites target saves the link rather than sharing it, so it gets a "saved"
            // toast; every other platform gets the share-success message.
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
        setContentView(R.layout.activity_pic_detail);


        Intent intent = getIntent();
        carouselId=intent.getStringExtra("id");

        // 二次分享
        BaseActivity.ShareClickListener shareClickListener = new BaseActivity.ShareClickListener() {
            @Override
            public void onShareClick() {
                // A fresh board configuration is built on each click: centered on screen, circular
                // item backgrounds, no indicator.
                final ShareBoardConfig config = new ShareBoardConfig();
                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                config.setIndicatorVisibility(false);
                // Opens the board prepared in setupShare; the platform the user picks there is
                // handled by the board listener, not here.
                shareAction.open(config);
            }
        };

        initToolbarDataWithShare(R.id.toolbar, intent.getStringExtra("title"), true, true, shareClickListener);//加载顶部信息

        loadingText = (TextView)findViewById(R.id.tV1);
        progressBar= (ProgressBar) findViewById(R.id.pB1);
        webView= (WebView) findViewById(R.id.web_webview);

        webView.getSettings().setJavaScriptEnabled(true);//启用js
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // Empty titles are ignored, so pageTitle keeps the last non-empty title seen, or
                // "" if there has been none.
                if (TextUtils.isEmpty(title) == false) {
                    pageTitle = title;
                }
            }


        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Re-shows the bar and text whenever a load is below 100 and they were hidden, for
                // example after following a link to a second page; at 100 both are hidden again.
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
        // carouselId is concatenated as is; if the "id" extra is missing, Java string
        // concatenation produces "?id=null".
        detailUrl="http://203.0.113.10:1226/cityFind/carouselApi/carouselDetail"+"?id="+carouselId;
        webView.loadUrl(BaseApplication.backendUrl(detailUrl));

        setupShare();
    }

    private void setupShare() {

        shareListener = new PicDetailActivity.ShareResultListener(this);

        final ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(final SnsPlatform snsPlatform,
                                final SHARE_MEDIA share_media) {
                // Read at click time, so the shared title is whatever page finished last.
                UMWeb web = new UMWeb(detailUrl);
                web.setTitle(pageTitle);
                web.setDescription(pageTitle);
                web.setThumb(new UMImage(PicDetailActivity.this, R.drawable.logo));

                // A new ShareAction is built for the chosen platform; the shareAction field only
                // displays the board.
                new ShareAction(PicDetailActivity.this).withMedia(web).setPlatform(share_media)
                        .setCallback(shareListener).share();
            }
        };

        // The board offers exactly three targets: chat, moments and favorites.
        shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE).setShareboardclickCallback(shareBoardlistener);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API so it can finish shares that returned
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board when the configuration changes.
        shareAction.close();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's resources for this activity.
        UMShareAPI.get(this).release();
    }
}
