/*
 * Shows a map screen of nearby service sites and offers web-based service entries. On creation it
 * starts continuous high-accuracy location. The first fix with both coordinates non-zero stops
 * location and starts one background request for sites near that point. The encrypted reply is
 * decrypted and parsed into `websites`, which fills the summary card, places one numbered marker
 * and moves the camera to the first site. One debounced listener handles every click: it opens the
 * full site list on a map, navigates to the first site, or, for a logged-in user whose attest
 * state is "2", opens a service web page with the user's name and ID card added as query
 * parameters.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.zz_budongchan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.WebsiteBean;
import com.lordelia.zhzzclient.android.zhzzclient.util.AmapNavigator;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.TextMarkerFactory;
import com.lordelia.zhzzclient.android.zhzzclient.message.WebsiteListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.WebsiteMapActivity;
import com.lordelia.zhzzclient.android.zhzzclient.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZzBudongchanActivity extends BaseActivity {

    private final static String TAG = "ZzBudongchanActivity";
    private MapView mapView;
    private AMap aMap = null;
    private UiSettings uiSettings;

    /**
     * Created in onCreate and configured in initLocation; the location listener stops it after the
     * first usable fix, and onDestroy releases it.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Written by the location listener on each successful fix and read by LoadWebsitesTask when it
     * builds the request.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Starts empty and is replaced by the app's version name in initMap; navigateToSite passes it
     * on to the navigator.
     */
    private String sourceApplication = "";

    private LinearLayout zscyLayout;
    private LinearLayout zmcyLayout;
    private LinearLayout djyyLayout;
    private LinearLayout jdcxLayout;


    private TextView numText;  //网点数量
    private TextView allText;  //查看全部网点

    private LinearLayout firstWebsiteLayout;  //第一个网点
    private ImageView iconView;
    private TextView websiteNameText;
    private TextView addressText;
    private ImageButton navigationButton;

    /**
     * Stays null until a response with code "200" arrives, so every click branch that reads it
     * first checks for null and for an empty list.
     */
    private ArrayList<WebsiteBean> websites;
    private ProgressDialog progressDialog;


    /**
     * One shared handler for all views registered in initViews, dispatched on the clicked view's
     * id; an id without a case does nothing.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_all:
                    if (websites != null && websites.size() > 0) {
                        Intent i = new Intent(ZzBudongchanActivity.this, WebsiteMapActivity.class);
                        i.putParcelableArrayListExtra(WebsiteMapActivity.EXTRA_LIST, websites);
                        startActivity(i);
                    }
                    break;
                case R.id.iv_navigation:
                    if (websites != null && websites.size() > 0) {
                        navigateToSite(websites.get(0));
                    }
                    break;
                case R.id.ll_zscy:
                    // `isLogin`, `atteststate`, `realName` and `idCard` are inherited from
                    // BaseActivity; unless the user is logged in and the attest state equals "2",
                    // the click is silently ignored.
                    if (isLogin && !TextUtils.isEmpty(atteststate) && atteststate.equals("2")) {
                        Intent intent = new Intent(ZzBudongchanActivity.this, ServiceDetailActivity.class);
                        String webUrl = buildWebUrl(getString(R.string.url_zz_budongchan_zscy));
                        if (!TextUtils.isEmpty(webUrl))
                            intent.putExtra("url", webUrl);
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_zscy));
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_zmcy:
                    if (isLogin && !TextUtils.isEmpty(atteststate) && atteststate.equals("2")) {
                        Intent intent = new Intent(ZzBudongchanActivity.this, ServiceDetailActivity.class);
                        String webUrl = buildWebUrl(getString(R.string.url_zz_budongchan_zmcy));
                        if (!TextUtils.isEmpty(webUrl))
                            intent.putExtra("url", webUrl);
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_zmcy));
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_jdcx:
                    if (isLogin && !TextUtils.isEmpty(atteststate) && atteststate.equals("2")) {
                        Intent intent = new Intent(ZzBudongchanActivity.this, ServiceDetailActivity.class);
                        String webUrl = buildWebUrl(getString(R.string.url_zz_budongchan_jdcx));
                        if (!TextUtils.isEmpty(webUrl))
                            intent.putExtra("url", webUrl);
                        intent.putExtra("name", getString(R.string.service_hall_zzbdc_jdcx));
                        startActivity(intent);
                    }
                    break;
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zz_budongchan);
        initToolbarData(R.id.toolbar, getString(R.string.service_hall_zzbdc_title), true);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before initMap calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);

        // The listener is attached before initLocation calls startLocation, so the first fix is
        // delivered to it.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        initLocation();
        initViews();
        // initMap sets `aMap`, which showWebsites needs when it adds the first site's marker.
        initMap();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here because a task can still be running or showing it while the
        // activity is being torn down.
        locationClient.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void initMap() {

        sourceApplication = AppUtils.getVersionName(this);

        // getMap is only called the first time, so a map already obtained is reused.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        uiSettings = aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getOptions().getPosition();
                // A tapped marker centres the camera on its position at zoom 12; returning false
                // leaves the map's default marker handling in place.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12F));
                return false;
            }
        });

        // Before any site is loaded, the camera starts on the configured city centre at zoom 10.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(com.lordelia.zhzzclient.android.zhzzclient.constant.AppConstants.cityCenterLatLng, 10));
    }

    private void initViews() {
        zscyLayout = (LinearLayout) findViewById(R.id.ll_zscy);
        zmcyLayout = (LinearLayout) findViewById(R.id.ll_zmcy);
        djyyLayout = (LinearLayout) findViewById(R.id.ll_djyy);
        jdcxLayout = (LinearLayout) findViewById(R.id.ll_jdcx);
        zscyLayout.setOnClickListener(clickListener);
        zmcyLayout.setOnClickListener(clickListener);
        djyyLayout.setOnClickListener(clickListener);
        jdcxLayout.setOnClickListener(clickListener);

        numText = (TextView) findViewById(R.id.tv_num);
        allText = (TextView) findViewById(R.id.tv_all);
        firstWebsiteLayout = (LinearLayout) findViewById(R.id.liner_first_website);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        websiteNameText = (TextView) findViewById(R.id.tv_website);
        addressText = (TextView) findViewById(R.id.tv_address);
        navigationButton = (ImageButton) findViewById(R.id.iv_navigation);

        allText.setOnClickListener(clickListener);
        navigationButton.setOnClickListener(clickListener);
    }

    private void initLocation() {

        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // Location is continuous, with a fix every 2000 ms, and keeps running until the listener
        // stops it.
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }


    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (null != location) {
                if (location.getErrorCode() == 0) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    address = location.getAddress();

                    // A fix with either coordinate exactly 0 is ignored and location goes on.
                    // Location is stopped before the task starts, so later callbacks cannot start
                    // a second request. Example: a fix at (0, 113.6) is skipped, and the next fix
                    // at (34.7, 113.6) loads sites once.
                    if (latitude != 0 && longitude != 0) {
                        locationClient.stopLocation();
                        new LoadWebsitesTask().execute();
                    }

                } else {
                    // On an error code only a log line is written; location keeps polling at its
                    // interval and may still produce a usable fix later.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };


    private String buildWebUrl(String url) {
        StringBuilder builder = new StringBuilder(url);
        builder.append("?name=").append(realName).append("&idCard=").append(idCard);
        // 只记录基础地址，不记录姓名和身份证号
        Log.v(TAG, "webUrl=" + url);
        return builder.toString();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. So the dialog is shown before the request starts, and the views are only touched
     * after it ends.
     */
    private class LoadWebsitesTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ZzBudongchanActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return requestWebsites(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        /**
         * Builds a JSON object with the site type and the current latitude and longitude. The
         * whole object is encrypted and appended straight after "?" as the query string, with no
         * parameter name.
         */
        protected String requestWebsites(String... params) {
            String result = null;
            try {
                Map<String, String> map = new HashMap<>();
                map.put("siteType", "不动产");
                map.put("lat", String.valueOf(latitude));
                map.put("lng", String.valueOf(longitude));
                com.github.kevinsawicki.http.HttpRequest request = com.github.kevinsawicki.http.HttpRequest.get("http://203.0.113.10:1226/government/serviceSiteApi/serviceSiteList?" +
                        DesEncryptor.encrypt(new JSONObject(map).toString()));

                // Only an HTTP 200 body is returned. Any other status, or any exception while
                // connecting or encrypting, leaves `result` null, and handleResponse shows the
                // connection-failure toast.
                int code = request.code();
                if (code == 200) {
                    result = request.body();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void handleResponse(String result) {

            // The dialog is dismissed first, so it is gone on every outcome below, including a
            // caught exception.
            if (progressDialog != null)
                progressDialog.dismiss();

            if (!StringUtils.isEmpty(result)) {
                try {
                    // A null from decrypt is also treated as a connection failure. An exception
                    // from decrypting, parsing or showWebsites is only printed, with no toast.
                    String response = DesEncryptor.decrypt(result);
                    if (response != null) {
                        Gson gson = new Gson();
                        WebsiteListMessage msg = gson.fromJson(response, WebsiteListMessage.class);
                        // The server's code field is compared as the string "200"; for any other
                        // code, the server's own message is shown as a toast.
                        if (msg.code.equals("200")) {

                            // The list is replaced wholesale. showWebsites copes with a null or
                            // empty list by hiding the first-site card.
                            websites = msg.getData();
                            showWebsites();
                        } else {
                            Toast.makeText(ZzBudongchanActivity.this, msg.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ZzBudongchanActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ZzBudongchanActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the card from the first site only. The count shows the full list size, so three sites
     * give "办事网点(3)". The card icon and the single map marker are both drawn by TextMarkerFactory
     * with the label "1".
     */
    private void showWebsites() {

        if (websites != null && websites.size() > 0) {
            firstWebsiteLayout.setVisibility(View.VISIBLE);
            WebsiteBean website = websites.get(0);
            numText.setText("办事网点(" + websites.size() + ")");
            iconView.setImageBitmap(TextMarkerFactory.createTextMarker(this, R.drawable.dibiao, R.color.white, String.valueOf(1)));
            websiteNameText.setText(website.getName());
            addressText.setText(website.getDescription());
            //在地图上标出第一个网点
            MarkerOptions markerOption = new MarkerOptions();
            // The site's latitude and longitude are strings parsed with Double.parseDouble. A
            // malformed value throws here and is caught and printed by handleResponse's try block,
            // which called this method.
            markerOption.position(new LatLng(Double.parseDouble(website.getLat()), Double.parseDouble(website.getLng())));
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(
                    TextMarkerFactory.createTextMarker(this, R.drawable.dibiao, R.color.white, String.valueOf(1))));
            aMap.addMarker(markerOption);
            // The camera jumps to the first site at zoom 12, the same zoom used when a marker is
            // tapped.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(website.getLat()), Double.parseDouble(website.getLng())), 12));
        } else {
            firstWebsiteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * If AmapNavigator reports the navigation package as installed, navigation starts to the
     * site's parsed coordinates, tagged with `sourceApplication`. Otherwise a toast is shown and
     * the app-store details page for that package is opened.
     */
    private void navigateToSite(WebsiteBean website) {

        if (AmapNavigator.isPackageInstalled(this, "com.autonavi.minimap")) {
            AmapNavigator.startNavigation(this, sourceApplication,
                    Double.parseDouble(website.getLat()), Double.parseDouble(website.getLng()));
        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
