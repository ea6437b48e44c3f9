/*
 * Runs AMap location updates for as long as the service exists. onCreate creates the client,
 * attaches the listener, and configures and starts continuous high-accuracy updates every two
 * seconds; onDestroy releases the client. The listener only logs fixes whose error code is
 * non-zero, and successful fixes are not used here.
 */
package com.lordelia.zhzzclient.android.zhzzclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationService extends Service {

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOptions = null;
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                // The code treats error code 0 as success and logs only other codes, together with
                // their error info.
                if (aMapLocation.getErrorCode() != 0) {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        // initLocation must run after the client exists and the listener is attached, because it
        // applies the options to locationClient and then starts it.
        initLocation();
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        locationOptions = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        locationOptions.setNeedAddress(true);
        //设置持续定位
        locationOptions.setOnceLocation(false);
        //设置强制刷新WIFI
        locationOptions.setWifiActiveScan(true);
        //设置不允许模拟位置
        locationOptions.setMockEnable(false);
        //设置定位间隔,单位毫秒
        locationOptions.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOptions);
        //启动定位
        locationClient.startLocation();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onDestroy() {
        // onCreate always creates the client, so it is non-null here. Releasing it ends the
        // updates before the service is torn down.
        locationClient.onDestroy();
        super.onDestroy();
    }
}
