/*
 * Holds eight plain string fields (mode, region, category, brand, color, size, source and
 * keyword), each with a getter and setter and no checks or conversion.
 */
package com.model;

/**
 * The user's real-name check: status, name, ID card number, the three ID photos and the reason of
 * a refusal.
 */
public class SearchOptions {

    /**
     * Every field is null until its setter runs, and the setters store null or empty strings just
     * as given.
     */
    String mode;
    String region;
    String category;
    String brand;
    String color;
    String size;
    String source;
    /**
     * keyword, like the other fields, is stored exactly as passed; nothing here trims or changes
     * it.
     */
    String keyword;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
