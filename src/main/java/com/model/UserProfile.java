package com.model;

/**
 * The query of a list request: where the page starts, how many rows it holds, and the filters
 * (search text, categories, area, position, sort order, type).
 */
public class UserProfile {

    // the 1-based row a page starts at ("start_id")
    String start = "1";
    // the rows of a page ("sum")
    int rows = 10;
    String searchKey;
    String categoryId;
    String subcategoryId;
    String sortType;
    String province;
    String city;
    String county;
    String longitude;
    String latitude;
    String type;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    /**
     * Whether the next request asks for the first page.
     */
    public boolean isFirstPage() {
        return "1".equals(start);
    }

    /**
     * Goes back to the first page.
     */
    public void reset() {
        start = "1";
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(String subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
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

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
