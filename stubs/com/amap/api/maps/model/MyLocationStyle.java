// Stand-in for the AMap 3D map SDK (a renderer, not usable off a device): how the my-location dot
// is drawn. The stand-in map draws nothing, so the type is accepted and ignored.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
