// Stand-in for the AMap 3D map SDK (a renderer, not usable off a device): a marker added to the
// map, holding the options it was added with.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
