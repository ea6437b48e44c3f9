// Stand-in for the AMap location SDK (a device and remote service, not usable off a device): the
// callback that receives each fix from AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
