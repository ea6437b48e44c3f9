/*
 * Shows the social-security screen: five rows that open social-card query screens, and a map with
 * a card for the first returned service site. onCreate starts continuous high-accuracy location.
 * The first successful fix with nonzero coordinates stops location and runs WebsiteQueryTask,
 * which sends the encrypted coordinates to the service-site endpoint, decrypts and parses the
 * reply, and stores the site list in websites. The first site is then shown as a card and a
 * numbered marker. The stored list is later read by the 'all' link, which passes it to
 * WebsiteMapActivity, and by the navigation button, which routes to the first site.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.services;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.StringUtils;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.constant.AppConstants;
import com.lordelia.zhzzclient.android.zhzzclient.bean.WebsiteBean;
import com.lordelia.zhzzclient.android.zhzzclient.util.AmapNavigator;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.lordelia.zhzzclient.android.zhzzclient.util.TextMarkerFactory;
import com.lordelia.zhzzclient.android.zhzzclient.message.WebsiteListMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.WebsiteMapActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardBalanceActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardMedicalDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardOldAgedActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardStatusActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardUnemploymentActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 社保
 */
public class SocialSecurityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each of these five rows opens one social-card query screen from onClick.
     */
    private LinearLayout cardStateLayout; //卡状态查询
    private LinearLayout balanceLayout;//余额查询
    private LinearLayout unemploymentLayout;//失业津贴申办查询
    private LinearLayout medicalLayout;//查看医疗明细
    private LinearLayout oldAgeLayout;//养老金发放查询

    /**
     * onCreate, onResume, onPause and onDestroy are forwarded to it, as the map view requires.
     */
    private MapView mapView;
    /**
     * Fetched from mapView in initMap; null before that.
     */
    private AMap aMap = null;
    private UiSettings uiSettings;

    /**
     * Header label; showFirstWebsite writes the site count into it, e.g. 3 sites gives 办事网点(3).
     */
    private TextView numberText;
    private TextView allText;
    /**
     * Card for the first site; hidden when the query returns no sites.
     */
    private LinearLayout firstWebsiteLayout;
    private ImageView iconView;
    private TextView websiteNameText;
    private TextView addressText;
    private ImageButton navigationButton;

    //定位客户端
    public AMapLocationClient locationClient = null;
    /**
     * Built and applied to locationClient in initLocation.
     */
    public AMapLocationClientOption locationOption = null;
    /**
     * Written by locationListener on a successful fix and read on the background thread by
     * WebsiteQueryTask when it builds the request.
     */
    private double latitude;
    private double longitude;
    private String address;

    /**
     * Set to the app's version name in initMap and passed to AmapNavigator when navigation starts.
     */
    private String sourceApplication = "";
    /**
     * Null until a query returns code 200; both click handlers that use it check for null and
     * empty first.
     */
    private ArrayList<WebsiteBean> websites;
    /**
     * Created anew for each query in onPreExecute, dismissed in parseResponse and again in
     * onDestroy if set.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security);
        mapView = (MapView) findViewById(R.id.map);
        // The map view must get onCreate with the saved state before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initToolbarData(R.id.toolbar, "社保", true);

        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // locationListener is initialized where it is declared, so it is already set when
        // registered here, before initLocation starts updates.
        locationClient.setLocationListener(locationListener);
        initLocation();

        //绑定控件
        bindViews();
        //设置地图参数
        initMap();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        cardStateLayout = (LinearLayout) findViewById(R.id.liner_cardState);
        balanceLayout = (LinearLayout) findViewById(R.id.liner_balance);
        unemploymentLayout = (LinearLayout) findViewById(R.id.liner_unemployment);
        medicalLayout = (LinearLayout) findViewById(R.id.liner_medical);
        oldAgeLayout = (LinearLayout) findViewById(R.id.liner_oldage);

        numberText = (TextView) findViewById(R.id.tv_num);
        allText = (TextView) findViewById(R.id.tv_all);
        firstWebsiteLayout = (LinearLayout) findViewById(R.id.liner_first_website);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        websiteNameText = (TextView) findViewById(R.id.tv_website);
        addressText = (TextView) findViewById(R.id.tv_address);
        navigationButton = (ImageButton) findViewById(R.id.iv_navigation);

        cardStateLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        unemploymentLayout.setOnClickListener(this);
        medicalLayout.setOnClickListener(this);
        oldAgeLayout.setOnClickListener(this);
        allText.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
    }

    /**
     * 设置地图参数
     */
    private void initMap() {
        sourceApplication = AppUtils.getVersionName(this);
        // Only the first call fetches the map from mapView; a repeat call reuses it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        uiSettings = aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);//控制可否手势缩放
        uiSettings.setScaleControlsEnabled(true);//控制比例尺控件是否显示
        uiSettings.setZoomControlsEnabled(false);//放大缩小按钮控件
        uiSettings.setRotateGesturesEnabled(false);

        //点击marker时将镜头移到该marker的位置
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Centers on the tapped marker at zoom 12, closer than the initial city view at
                // 10.
                LatLng target = marker.getOptions().getPosition();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 12));
                // Returning false leaves the click unconsumed, so the map's default marker
                // handling still runs.
                return false;
            }
        });

        //地图初始显示城市中心
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppConstants.cityCenterLatLng, 10));//第一个参数是经纬度，第二个参数是缩放级别
    }

    /**
     * 设定定位参数
     */
    private void initLocation() {
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息
        locationOption.setNeedAddress(true);
        //关闭单次定位模式，持续定位
        locationOption.setOnceLocation(false);
        //强制刷新WIFI
        locationOption.setWifiActiveScan(true);
        //不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        // Location is stopped first, an open dialog is dismissed so it does not outlive the
        // activity's window, and the map view is destroyed before super.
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
        // The map view follows the activity's resume and pause.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    //声明AMapLocationListener接口对象
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is ignored. A nonzero error code is only logged, and updates keep
            // arriving every 2000 ms.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    address = aMapLocation.getAddress();
                    // A coordinate of exactly 0 counts as not located and polling continues; e.g.
                    // lat 0.0 is skipped, while lat 34.7 with lng 113.6 stops location.
                    if (latitude != 0 && longitude != 0) {
                        //已获取位置，则停止定位
                        locationClient.stopLocation();
                        // Passes an empty String array; the task ignores its parameters and reads
                        // latitude and longitude from the fields.
                        new WebsiteQueryTask().execute(new String[0]);
                    }
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 显示第一个办事网点
     */
    private void showFirstWebsite() {
        // A null or empty list hides the card.
        if (websites != null && websites.size() > 0) {
            firstWebsiteLayout.setVisibility(View.VISIBLE);
            WebsiteBean website = websites.get(0);
            numberText.setText("办事网点(" + websites.size() + ")");
            // The icon shows 1 to match the single marker added below.
            iconView.setImageBitmap(TextMarkerFactory.createTextMarker(this, R.drawable.dibiao, R.color.white, String.valueOf(1)));
            websiteNameText.setText(website.getName());
            addressText.setText(website.getDescription());

            //在地图上添加marker
            MarkerOptions markerOptions = new MarkerOptions();//在地图上标记位置的图标
            // Lat and lng arrive as strings. A non-numeric or null value throws here, which
            // parseResponse catches and only logs, leaving the card filled in but with no marker.
            markerOptions.position(new LatLng(Double.parseDouble(website.getLat()), Double.parseDouble(website.getLng())));//位置的经纬度
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(TextMarkerFactory.createTextMarker(this, R.drawable.dibiao, R.color.white, String.valueOf(1))));
            aMap.addMarker(markerOptions);
            //显示图层中心在第一个marker的位置上
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(website.getLat()), Double.parseDouble(website.getLng())), 12));
        } else {
            firstWebsiteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all:
                // Both site actions do nothing until a non-empty list has arrived.
                if (websites != null && websites.size() > 0) {
                    Intent intent = new Intent(this, WebsiteMapActivity.class);
                    // Hands over the whole list, which requires WebsiteBean to be Parcelable.
                    intent.putParcelableArrayListExtra(WebsiteMapActivity.EXTRA_LIST, websites);
                    startActivity(intent);
                }
                break;
            case R.id.iv_navigation:
                if (websites != null && websites.size() > 0) {
                    openNavigation(websites.get(0));
                }
                break;
            case R.id.liner_cardState:
                // IntentActivity comes from BaseActivity; each row maps to one query screen.
                IntentActivity(this,SocialCardStatusActivity.class);
                break;
            case R.id.liner_balance:
                IntentActivity(this,SocialCardBalanceActivity.class);
                break;
            case R.id.liner_unemployment:
                IntentActivity(this,SocialCardUnemploymentActivity.class);
                break;
            case R.id.liner_medical:
                IntentActivity(this,SocialCardMedicalDetailActivity.class);
                break;
            case R.id.liner_oldage:
                IntentActivity(this,SocialCardOldAgedActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * 调用导航功能
     */
    private void openNavigation(WebsiteBean website) {
        // Navigation starts only when the map app's package is installed; otherwise a toast
        // appears and the store page for that package opens.
        if (AmapNavigator.isPackageInstalled(this, "com.autonavi.minimap")) {
            AmapNavigator.startNavigation(this, sourceApplication, Double.parseDouble(website.getLat()), Double.parseDouble(website.getLng()));
        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }
    }

    /**
     * 请求服务器，查询网点数据
     */
    private class WebsiteQueryTask extends AsyncTask {

        /**
         * The raw AsyncTask passes the execute varargs array straight through, so the String[]
         * given in onLocationChanged survives the cast.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return requestWebsites((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread with the body string, or null when the request failed.
            parseResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background request; each query overwrites the field
            // with a new dialog.
            progressDialog = new ProgressDialog(SocialSecurityActivity.this);
            progressDialog.setMessage("正在获取数据，请稍候……");
            progressDialog.show();
        }

        /**
         * Runs on the background thread; returns the body only for HTTP 200, and null for any
         * other status or any exception.
         */
        protected String requestWebsites(String... requestParams) {
            String responseString = null;
            try {
                //获取参数列表
                HashMap<String, String> params = new HashMap<>();
                // The fixed siteType and both coordinates form the JSON request; e.g. latitude
                // 34.75 is sent as the string 34.75.
                params.put("siteType", "社保");
                params.put("lat", String.valueOf(latitude));
                params.put("lng", String.valueOf(longitude));

                //准备构造请求实体
                JSONObject jsonObject = new JSONObject(params);
                // The encrypted JSON is appended whole as the query string, with no parameter
                // name.
                String str = DesEncryptor.encrypt(jsonObject.toString());

                try {
                    // The inner catch covers the HTTP call and the outer one covers JSON building
                    // and encryption; either way responseString stays null.
                    HttpRequest request = HttpRequest.get("http://203.0.113.1:1226/government/serviceSiteApi/serviceSiteList?" + str);
                    if (request.code() == HttpURLConnection.HTTP_OK) {
                        responseString = request.body();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return responseString;
        }

        protected void parseResponse(String response) {
            // Dismissed first so the dialog closes on every outcome, errors included.
            if(progressDialog != null){
                progressDialog.dismiss();
            }

            // An empty response and a null decryption result show the same no-connection toast.
            if (!StringUtils.isEmpty(response)) {
                try {
                    String data = DesEncryptor.decrypt(response);
                    if (data != null) {
                        WebsiteListMessage message = new Gson().fromJson(data, WebsiteListMessage.class);
                        // Only code 200 stores the list; any other code shows the server's msg and
                        // leaves websites as it was.
                        if (message.code.equals("200")) {
                            websites = message.getData();
                            showFirstWebsite();
                        } else {
                            Toast.makeText(SocialSecurityActivity.this, message.msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SocialSecurityActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors, a null code, and errors thrown in showFirstWebsite end here
                    // and are only logged, with no toast.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SocialSecurityActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
