/*
 * Wraps the AMap SDK in one shared instance that prepares a map view, runs continuous
 * high-accuracy location, and configures the camera and markers. init must come first because it
 * creates the client, and that client already starts locating. setCallback comes after, since it
 * attaches the listener only when a client exists. When a fix arrives with no error code and
 * non-zero coordinates, the listener stops the client before handing the fix to the stored
 * callback.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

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

public class LocationMapManager {
	/**
	 * Public so callers can reach the client. It is set by init and stays null until then.
	 */
	public AMapLocationClient locationClient = null;
	public AMapLocationClientOption clientOption = null;
	private AMapLocationClient client;
	private LocationCallback callback;
	
	/**
	 * Holder idiom: the instance is created the first time getInstance touches this class, and
	 * class initialization makes that creation thread-safe.
	 */
	private static class SingletonHolder {
		private final static LocationMapManager INSTANCE = new LocationMapManager();
	}
	
	public static LocationMapManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Passes the saved state to the map view's onCreate, then builds a fresh client and starts it.
	 * Each call replaces locationClient.
	 */
	public void init(Context ctx, MapView mapView, Bundle bundle) {
		mapView.onCreate(bundle);
		locationClient = new AMapLocationClient(ctx);
		setupLocationOption();
	}
	
	private void setupLocationOption() {
		//初始化定位参数
        clientOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        clientOption.setNeedAddress(true);
        //设置持续定位，而非只定位一次
        clientOption.setOnceLocation(false);
        //设置强制刷新WIFI
        clientOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        clientOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        clientOption.setInterval(2000);
		// The options are applied before startLocation so this run uses the 2000 ms interval and
		// the other settings.
		locationClient.setLocationOption(clientOption);
		// 开始定位，按设定的间隔持续发起定位请求，直到拿到有效坐标后由监听器停止
		locationClient.startLocation();
	}
	
	/**
	 * 接口回调，主要用于返回定位信息
	 */
	public interface LocationCallback {
		void onLocation(AMapLocation location);
	}

	/**
	 * Shared by every client that setCallback registers it on. It reads locationClient at the time
	 * each fix arrives.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (null != location) {
				int code = location.getErrorCode();
				if (code == 0) {
					double lat = location.getLatitude();
					double lng = location.getLongitude();
					// A zero latitude or longitude counts as no fix yet, so the client keeps
					// requesting every 2000 ms.
					if(lat != 0 && lng != 0) {
						locationClient.stopLocation();
						callback.onLocation(location);
					}
				} else {
					// Errors are only logged. Location is not stopped, so later fixes can still
					// succeed.
					Log.e("AmapError", "location Error, ErrCode:"
							+ location.getErrorCode() + ", errInfo:"
							+ location.getErrorInfo());
				}
			}
		}
	};
	
	/**
	 * The listener can only be attached to an existing client, so call this after init. If it is
	 * called earlier, the callback is stored but no listener is registered.
	 */
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
		
		if(null != locationClient) {
			locationClient.setLocationListener(locationListener);
		}
	}
	
	public AMap getMap(MapView mapView) {
		AMap map = mapView.getMap();
		if(null == map) {
			return null;
		} else {
			return map;
		}
	}
	
	public UiSettings getUiSettings(MapView mapView) {
		AMap map = getMap(mapView);
		return map.getUiSettings();
	}
	
	/**
	 * Enables scroll and zoom gestures and the scale bar, hides the zoom buttons and disables
	 * rotation. Tapping a marker animates to it at zoom 12, and returning false leaves the click
	 * unconsumed. The camera then starts on the city center at zoom 10.
	 */
	public void setupMap(MapView mapView) {
		//地图设置
		UiSettings map_setting = getUiSettings(mapView);
		map_setting.setScrollGesturesEnabled(true);//设置滚动手势
		map_setting.setZoomGesturesEnabled(true);//设置缩放手势
		map_setting.setScaleControlsEnabled(true);//比例尺控件
		map_setting.setZoomControlsEnabled(false);//缩放控件
		map_setting.setRotateGesturesEnabled(false);//旋转手势
		final AMap map = getMap(mapView);
		map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				LatLng pos = marker.getOptions().getPosition();
				map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 12));
				return false;
			}
		});
		//设置地图中心点，使得城市显示在屏幕中央。
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(com.lordelia.zhzzclient.android.zhzzclient.constant.AppConstants.cityCenterLatLng, 10));
	}
	
	/**
	 * Uses the bitmap as the marker icon, then jumps the camera to the point at zoom 12 without
	 * animation.
	 */
	public void addMarker(MapView mapView, double latitude, double longitude, Bitmap bitmap) {
		AMap aMap = mapView.getMap();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude, longitude));
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		aMap.addMarker(markerOptions);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 12));
	}

}
