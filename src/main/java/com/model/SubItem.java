package com.model;

import java.io.Serializable;

/**
 * A sub-category (or business class): id, name and value.
 */
public class SubItem implements Serializable {

    String id;
    String name;
    String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The name, as a plain list (ArrayAdapter) shows it. */
    @Override
    public String toString() {
        return name;
    }
}
