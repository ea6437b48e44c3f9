/*
 * Shows service sites passed in the intent as numbered markers on an AMap map and as a list below
 * it. The list rows, the markers and the websites field share one order, so list position i
 * matches the marker labelled i + 1. Tapping a row moves the camera to that site, and the
 * adapter's navigate action hands the site to an external navigation app. The location button runs
 * a single location fix and animates the camera to it. The MapView and location client get the
 * activity's lifecycle calls through the overrides at the end.
 */
package com.lordelia.zhzzclient.android.zhzzclient.ui.govservices;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.base.BaseActivity;
import com.lordelia.zhzzclient.android.zhzzclient.bean.WebsiteBean;
import com.lordelia.zhzzclient.android.zhzzclient.constant.AppConstants;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.WebsiteAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.util.AmapNavigator;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.TextMarkerFactory;

import java.util.ArrayList;

/**
 * 办事网点
 */

public class WebsiteMapActivity extends BaseActivity {
    private LinearLayout locationButton;
    private ListView listView;
    /**
     * Created once from mapView in initMap; all camera moves and markers go through it.
     */
    private AMap aMap = null;
    private MapView mapView;
    private UiSettings uiSettings;
    /**
     * Filled from EXTRA_LIST in addMarkers; its index order is shared by markers, list rows and
     * both click handlers.
     */
    private ArrayList<WebsiteBean> websites;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * This app's version name, passed to AmapNavigator when navigating.
     */
    private String sourceApplication = "";

    /**
     * Intent extra key under which callers supply the parcelable ArrayList of WebsiteBean.
     */
    public static final String EXTRA_LIST = "list";
    private WebsiteAdapter websiteAdapter;
    /**
     * Latest successful location fix, written by locationListener.
     */
    private double latitude;
    private double longitude;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_map);
        initToolbarData(R.id.toolbar, "办事网点", true);
        locationButton = (LinearLayout) findViewById(R.id.locat);
        listView = (ListView) findViewById(R.id.lv_website);
        mapView = (MapView) findViewById(R.id.map);
        // Receives savedInstanceState before getMap() is called in initMap, pairing with
        // onSaveInstanceState below.
        mapView.onCreate(savedInstanceState);
        initMap();
        // Runs after initMap because it adds markers to aMap.
        addMarkers();
    }

    private void initMap(){
        sourceApplication = AppUtils.getVersionName(this);
        // Camera starts on AppConstants.cityCenterLatLng at zoom 10, wider than the zoom 12 used
        // when focusing a site or a location.
        if (aMap==null) {
            aMap=mapView.getMap();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AppConstants.cityCenterLatLng, 10));
            MyLocationStyle myLocationStyle;
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(0);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
        }
        uiSettings=aMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        // Built with the application context; it is stopped in onStop and released in onDestroy.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(locationListener);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng latLng = marker.getOptions().getPosition();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                // Returning false leaves the event unconsumed, so the map's default marker
                // handling still runs after the animation.
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes websites directly because the adapter was built from the same
                // list; lat and lng are strings, and a non-numeric one makes Double.parseDouble
                // throw NumberFormatException.
                WebsiteBean bean = websites.get(position);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(bean.getLat()),
                        Double.parseDouble(bean.getLng())), 12));
            }
        });
    }

    private void addMarkers(){
        websites = getIntent().getParcelableArrayListExtra(EXTRA_LIST);
        // A null or empty extra leaves the map without markers and the list without an adapter.
        if (websites!=null&&websites.size()>0) {
            for(int i=0; i<websites.size(); i++) {
                WebsiteBean bean = websites.get(i);
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng())));
                // The label is i + 1, so the first site shows "1" and matches list position 0.
                options.icon(BitmapDescriptorFactory.fromBitmap(TextMarkerFactory.createTextMarker(this, R.drawable.dibiao,
                        R.color.white, String.valueOf(i+1))));
                aMap.addMarker(options);
            }
            websiteAdapter = new WebsiteAdapter(this, websites, new WebsiteAdapter.OnNavigateListener() {
                @Override
                public void onNavigate(int position) {
                    navigateTo(websites.get(position));
                }
            });
            listView.setAdapter(websiteAdapter);
        }
    }

    private void navigateTo(WebsiteBean bean){
        if (AmapNavigator.isPackageInstalled(this, "com.autonavi.minimap")) {
            AmapNavigator.startNavigation(this, sourceApplication,
                    Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
        } else {
            Toast.makeText(this, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void startLocation(){
        // A new option on each tap: a single high-accuracy fix with address lookup, and mock
        // locations refused.
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public AMapLocationListener locationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means success: the fix is stored and the camera animates to it at
                // zoom 12; other codes are only logged.
                if (amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    address = amapLocation.getAddress();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new com.amap.api.maps.model.LatLng(latitude,longitude), 12));
                } else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is forwarded the destroy call and the location client is released with it.
        mapView.onDestroy();
        locationClient.onDestroy();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any fix still in progress once the activity is no longer visible.
        locationClient.stopLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state saved here is handed back to mapView.onCreate when the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);
    }
}
