/*
 * Keeps a place's id, province, city, county, contact name, phone, street address, coordinates and
 * a tag. It is Serializable, and getLatLng turns the two coordinates into an AMap LatLng for map
 * code.
 */
package com.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A place: a position, the address of a shop or an address-book entry (province, city, county,
 * street address, contact name and phone).
 */
public class PoiInfo implements Serializable {

    String id;
    String province;
    String city;
    String county;
    String contactName;
    String tel;
    String address;
    /**
     * Both coordinates are doubles that start at 0.0, so a place whose position was never set maps
     * to latitude 0, longitude 0.
     */
    double latitude;
    double longitude;
    /**
     * Can only be set; no getter here reads it.
     */
    String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Builds a new LatLng on each call from the current fields, so a later setLatitude or
     * setLongitude shows up in the next call but not in a LatLng already returned.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
