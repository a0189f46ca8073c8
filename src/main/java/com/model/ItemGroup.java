/*
 * Holds an id, a subtitle and a list of KeyValueItem entries. The id can only be set.
 */
package com.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the area list, with its districts.
 */
public class ItemGroup {

    String id;
    String subtitle;
    /**
     * Starts empty and has no setter, so callers fill it through getItems.
     */
    List<KeyValueItem> items = new ArrayList<KeyValueItem>();

    public void setId(String id) {
        this.id = id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public List<KeyValueItem> getItems() {
        return items;
    }
}
