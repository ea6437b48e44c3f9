/*
 * Holds one shared LatLng constant, given as latitude then longitude and built once when the class
 * loads.
 */
package com.lordelia.zhzzclient.android.zhzzclient.constant;

import com.amap.api.maps.model.LatLng;

public class AppConstants {

    public static final LatLng cityCenterLatLng = new LatLng(34.7466, 113.6253);
}
