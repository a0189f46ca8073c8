/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): the map's controls. The stand-in map draws
 * no controls and knows no gesture but a tap, so these switches are accepted and not used.
 */
package com.amap.api.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
