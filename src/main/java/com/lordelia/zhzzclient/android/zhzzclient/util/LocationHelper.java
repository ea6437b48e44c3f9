/*
 * Process-wide singleton around an AMap client that asks for a single fix with address.
 * startLocation destroys any running client, clears the callback and any stored fix, then starts a
 * new client. Its listener destroys the client on the first result and drops null or failed
 * results. A good fix is either delivered at once or stored until setLocationCallback supplies a
 * receiver.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Gets one location fix. Callers start the location before they set their callback, so starting
 * drops the previous caller's callback, and a fix that comes before the new one is set is kept and
 * handed over when it is.
 */
public class LocationHelper {

    private static LocationHelper instance;

    private AMapLocationClient client;
    private LocationCallback callback;
    /**
     * Holds at most one good fix that arrived while callback was null; startLocation and the
     * hand-over below both clear it.
     */
    private AMapLocation pendingLocation;

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public interface LocationCallback {
        void onLocationReceived(AMapLocation location);
    }

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
        if (callback != null && pendingLocation != null) {
            // Cleared before the call, so the fix is delivered once even if the callback starts a
            // new location or sets itself again.
            AMapLocation location = pendingLocation;
            pendingLocation = null;
            callback.onLocationReceived(location);
        }
    }

    public void startLocation(Context context) {
        stopClient();
        callback = null;
        pendingLocation = null;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        // The application context keeps the client from holding on to the caller's activity.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Destroys the client on any result, null or failed included, so a once-location
                // client is never left running.
                stopClient();
                if (location == null) {
                    return;
                }
                // A nonzero error code marks a failed fix; it is logged and neither delivered nor
                // stored.
                if (location.getErrorCode() != 0) {
                    Log.e("LocationHelper", "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
                    return;
                }
                if (callback != null) {
                    callback.onLocationReceived(location);
                } else {
                    pendingLocation = location;
                }
            }
        });
        client.startLocation();
    }

    /**
     * Does nothing when no client is running; otherwise stops, destroys and forgets it, so the
     * next startLocation builds a fresh one.
     */
    private void stopClient() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}
