/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): how the own position is shown. The stand-in
 * map draws the own position as a plain dot, so the style's settings are accepted and not used.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
