package com.model;

/**
 * The query of a list request: where the page starts, how many rows it holds, and the filters
 * (search text, categories, area, position, sort order, type).
 */
public class UserProfile {

    // the 1-based row a page starts at ("start_id"), set as setEnabledFlag, setAlias or setStart
    String enabledFlag = "1";
    // the rows of a page ("sum"), read as getLevel and getRows
    int level = 10;
    String city;
    String zipCode;
    String summary;
    String status;
    String nickname;
    String phone;
    String address;
    String latitude;
    String longitude;
    String title;

    public String getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(String enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public void setAlias(String alias) {
        this.enabledFlag = alias;
    }

    public void setStart(String start) {
        this.enabledFlag = start;
    }

    /**
     * Whether the next request asks for the first page.
     */
    public boolean isEnabled() {
        return "1".equals(enabledFlag);
    }

    /**
     * Goes back to the first page.
     */
    public void resetEnabled() {
        enabledFlag = "1";
    }

    /**
     * Goes back to the first page.
     */
    public void reset() {
        enabledFlag = "1";
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRows() {
        return level;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
