package com.model;

/**
 * A district of the area list, or the status a query answers.
 */
public class KeyValueItem {

    String id;
    // the district's name, or a query's status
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
