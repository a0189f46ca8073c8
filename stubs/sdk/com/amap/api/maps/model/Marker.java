/*
 * Stand-in for the AMap map SDK (com.amap.api.maps): a marker placed on the map by AMap.addMarker.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private Object object;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Without an info window adapter nothing opens here, unlike AMap, which shows a default
     * title-and-snippet window.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void setToTop() {
        map.bringToTop(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
