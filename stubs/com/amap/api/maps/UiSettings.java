// Stand-in for the AMap 3D map SDK (a renderer, not usable off a device): the map's gesture and
// control switches. The stand-in map has no gestures or controls, so they are accepted and ignored.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
