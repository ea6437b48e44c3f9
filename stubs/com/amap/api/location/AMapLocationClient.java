// Stand-in for the AMap location SDK (a device and remote service: GPS/network positioning and
// AMap's reverse geocoding, not usable off a device). startLocation() hands the listener a fix on
// the main looper, then again every interval until stopLocation(), or only once if the option says
// so. The fix is read from the system properties amap.lat / amap.lng, else it is the Zhengzhou city
// centre (34.7466, 113.6253); amap.error=<code> gives a failed fix with that error code instead.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(newFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
        BitmapDescriptorFactory.setContext(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation newFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String error = System.getProperty("amap.error");
        if (error != null) {
            location.setErrorCode(Integer.parseInt(error));
            location.setErrorInfo("location failed (amap.error=" + error + ")");
            return location;
        }
        location.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "34.7466")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "113.6253")));
        if (option.needAddress) {
            location.setProvince("河南省");
            location.setCity("郑州市");
            location.setDistrict("中原区");
            location.setStreet("中原路");
            location.setAddress("河南省郑州市中原区中原路");
        }
        return location;
    }
}
