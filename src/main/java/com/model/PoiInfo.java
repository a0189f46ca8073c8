package com.model;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A place: a position, the address of a shop or an address-book entry (province, city, county,
 * street text, contact name and phone).
 */
public class PoiInfo implements Serializable {

    String id;
    // the province ("province_name"), read as getName
    String name;
    // the city ("city_name"), read as getPhone
    String phone;
    // the county ("county_name"), read as getCity
    String city;
    // the contact's name ("name"), read as getAddressLine
    String addressLine;
    // the contact's phone ("tel"), read as getZipCode
    String zipCode;
    // the street address (the addr text), set/read as setImageUrl/getImageUrl and setAddress/getAddress
    String imageUrl;
    // read as getLatitude and getNickname
    double latitude;
    double longitude;
    String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvinceName(String provinceName) {
        this.name = provinceName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCityName(String cityName) {
        this.phone = cityName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountyName(String countyName) {
        this.city = countyName;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setContactName(String contactName) {
        this.addressLine = contactName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setTel(String tel) {
        this.zipCode = tel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddress() {
        return imageUrl;
    }

    public void setAddress(String address) {
        this.imageUrl = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getNickname() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
