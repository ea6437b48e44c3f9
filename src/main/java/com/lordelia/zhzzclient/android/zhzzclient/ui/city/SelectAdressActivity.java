/*
 * Lets the user pick a location and returns it to the caller as an activity result. Location
 * updates start in high-accuracy mode in onCreate. The first fix with nonzero coordinates stops
 * the updates, loads a backend geocoding page for that point into the WebView, and exposes a
 * WebAppInterface to the page as "Android". Tapping the toolbar's confirm text runs the page's
 * saveMap() script. When the page calls showToast on the interface, the chosen values are stored
 * and the activity finishes with RESULT_OK and the five EXTRA_ keys.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lordelia.zhzzclient.android.zhzzclient.BaseApplication;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;

public class SelectAdressActivity extends BaseActivity {

    private WebView webView;
    private TextView toolbarTextview;
    private WebAppInterface webAppInterface;

    /**
     * Intent extra keys under which finishWithResult returns the choice; callers read the result
     * by these names.
     */
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_DEPARTNAME = "deptName";
    public static final String EXTRA_DEPARTID = "deptId";

    /**
     * Boxed so that null can mean no fix yet; both the confirm click and the location callback
     * need non-null, nonzero values.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    private String deptName = "";
    private String deptId = "";

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adress);

        initToolbarData(R.id.toolbar, "选择位置", true);

        toolbarTextview = (TextView) findViewById(R.id.imgbtn_bar_confirm);
        toolbarTextview.setVisibility(View.VISIBLE);
        toolbarTextview.setText("完成");
        toolbarTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing until a usable fix has arrived, since the geocoding page is
                // loaded only after that.
                if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {
                    webView.loadUrl("javascript:saveMap()");
                }
            }
        });

        webAppInterface = new WebAppInterface(this);
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        // mLocationListener is already set at this point, because field initializers run before
        // onCreate.
        mLocationClient.setLocationListener(mLocationListener);
        initLocation();
        initView();
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Called at each location interval until stopped; error code 0 means a fix was
            // obtained, while any other code is only logged and the next update is awaited.
            if(null != aMapLocation){
                if (aMapLocation.getErrorCode() == 0) {
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    address = aMapLocation.getAddress();

                    // Zero coordinates count as no fix, so only a usable fix makes the confirm
                    // text fully opaque, stops updates and loads the page.
                    if (latitude!= 0 && longitude!=0) {
                        toolbarTextview.setAlpha(1);
                        mLocationClient.stopLocation();
                        // Here the coordinates go as plain query parameters, unlike the encrypted
                        // queries used by the other screens, and the URL is then passed through
                        // BaseApplication.backendUrl.
                        String webUrl = "http://203.0.113.10:1226/cityFind/gisGeocodeController/mobileGeocode?lat="+String.valueOf(latitude)+"&lon="+String.valueOf(longitude)+"&mobileType=android";
                        webView.loadUrl(BaseApplication.backendUrl(webUrl));
                        webView.addJavascriptInterface(new WebAppInterface(SelectAdressActivity.this), "Android");
                    }
                } else {
                    //定位失败
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    public void initView() {
        webView = (WebView) findViewById(R.id.address_web);
        // JavaScript must be on for saveMap() and the "Android" bridge to be usable by the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * 初始化定位参数
     */
    private void initLocation(){
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Continuous updates every 2000 ms with mock locations refused; the client is stopped on
        // the first usable fix and released in onDestroy.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Releases the location client before the activity itself is torn down.
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    public class WebAppInterface {
        Context context;

        WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showToast(String lng,String lat,String addr,String deptN,String deptI) {

            // Only a non-empty lng, lat and address together replace the stored location,
            // department name and id. Otherwise the values from the location fix, and the
            // department fields as they stand (empty unless set by an earlier call), are returned.
            // Either way the activity finishes.
            if (!lng.equals("")&&!lat.equals("")&&!addr.equals("")){
                latitude = Double.valueOf(lat);
                longitude = Double.valueOf(lng);
                address = addr;
                deptName = deptN;
                deptId = deptI;
            }
            finishWithResult();
        }

        /**
         * Puts the boxed Double coordinates and the strings into the result intent and closes the
         * activity with RESULT_OK.
         */
        private void finishWithResult(){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LATITUDE, latitude);
            intent.putExtra(EXTRA_LONGITUDE, longitude);
            intent.putExtra(EXTRA_ADDRESS, address);
            intent.putExtra(EXTRA_DEPARTNAME, deptName);
            intent.putExtra(EXTRA_DEPARTID, deptId);
            setResult(RESULT_OK, intent);
            SelectAdressActivity.this.finish();
        }
    }
}
