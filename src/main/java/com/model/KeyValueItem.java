package com.model;

/**
 * A district of the area list.
 */
public class KeyValueItem {

    String id;
    String value;

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
