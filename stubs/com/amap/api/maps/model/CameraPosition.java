// Stand-in for the AMap 3D map SDK (a renderer, not usable off a device): where the map's camera
// is, as AMap.getCameraPosition() reports it.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
